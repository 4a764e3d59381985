package com.talvirio.sdk.ads.entity;

public class VideoAd extends NoxAd {
    private String bidRequestId;
    private String impId;
    private VideoAdEntity entity;

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getImpId() {
        return impId;
    }

    public VideoAdEntity getEntity() {
        return entity;
    }
}
