/*
 * Pairs a placement id with an AdSize; both are set once in the constructor, and only the size has
 * a getter.
 */
package com.talvirio.sdk.ads.bidding.info;

import com.talvirio.sdk.export.entity.AdSize;

public class PlacementSize {

    private String placementId;
    private AdSize size;

    public PlacementSize(String placementId, AdSize adSize) {
        this.placementId = placementId;
        this.size = adSize;
    }

    public AdSize getSize() {
        return size;
    }

}
