/*
 * A plain mutable holder for an offline ad's URL, integer type and AdSize; each getter returns the
 * last value set, or null or 0 if its setter was never called.
 */
package com.talvirio.sdk.ads.offline;

import com.talvirio.sdk.export.entity.AdSize;

public class OfflineAdInfo {
    private String url;
    private int type;
    private AdSize adSize;

    public String getUrl() {
        return this.url;
    }

    public void setType(int adType) {
        this.type = adType;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return this.type;
    }

    public AdSize getAdSize() {
        return this.adSize;
    }
}
