/*
 * A banner ad: NoxAd's shared fields plus an impression id, a click-through target, impression and
 * click tracker lists, a size, and a third-party auto-refresh flag. Only the size and that flag
 * have setters here.
 */
package com.talvirio.sdk.ads.entity;

import com.talvirio.sdk.export.entity.AdSize;
import java.util.ArrayList;

public class BannerAd extends NoxAd {
    private String impId;
    private String clickThrough;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clickTrackings;
    private AdSize adSize;
    private boolean thirdAutoRefreshSupport;

    public String getImpId() {
        return impId;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this ad.
     */
    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public boolean isThirdAutoRefreshSupport() {
        return thirdAutoRefreshSupport;
    }

    public void setThirdAutoRefreshSupport(boolean thirdAutoRefreshSupport) {
        this.thirdAutoRefreshSupport = thirdAutoRefreshSupport;
    }
}
