package com.talvirio.sdk.ads.entity;

import java.util.ArrayList;

public class NativeAd extends NoxAd {
    private String bidRequestId;
    private String impId;
    private String linkUrl;
    private ArrayList<String> imptrackers;
    private ArrayList<String> clicktrackers;

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getImpId() {
        return impId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public ArrayList<String> getClicktrackers() {
        return clicktrackers;
    }
}
