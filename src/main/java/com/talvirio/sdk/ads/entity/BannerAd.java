package com.talvirio.sdk.ads.entity;

import java.util.ArrayList;

public class BannerAd extends NoxAd {
    private String bidRequestId;
    private String impId;
    private String clickThrough;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clickTrackings;

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getImpId() {
        return impId;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }
}
