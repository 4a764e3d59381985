package com.draratix.android.presentation;

import com.draratix.android.sdk.placement.Placement;

/**
 * Provides access to placement objects.
 */
public interface PlacementProvider {

    /**
     * Returns the Placement for the given base ad identifier.
     */
    Placement getPlacement(String baseAdId);
}
