/*
 * Mutable holder for one config request's inputs: the placement, the size, the ad type, the native
 * type and the listener to tell when caching starts. Every field has a setter and none is checked,
 * so unset ints read 0 and unset references read null.
 */
package com.talvirio.sdk.crazycache.entity;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;

public class ConfigRequestTempEntity {
    private String placementId;
    private AdSize adSize;
    private int adType;
    private int nativeType;
    /**
     * Holding the listener here keeps it reachable for as long as this entity is reachable.
     */
    private OnAdCacheStartListener startListener;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getNativeType() {
        return nativeType;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public OnAdCacheStartListener getStartListener() {
        return startListener;
    }

    public void setStartListener(OnAdCacheStartListener startListener) {
        this.startListener = startListener;
    }
}
