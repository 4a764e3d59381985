package com.draratix.android.presentation;

import com.draratix.android.sdk.annotation.RetainMethodSignature;

/**
 * Implemented by AdStateController and extended by PlacementPresenter.
 */
public interface AdStateReceiver {

    /**
     * Sets the current ad state.
     */
    void setAdState(AdState adState);

    /**
     * Returns the name of the current ad state.
     */
    @RetainMethodSignature
    String getPresentationStatus();
}
