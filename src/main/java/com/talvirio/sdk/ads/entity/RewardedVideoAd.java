/*
 * A NoxAd for rewarded video, exposing its impression id and VideoAdEntity tracking data
 * read-only.
 */
package com.talvirio.sdk.ads.entity;

public class RewardedVideoAd extends NoxAd {
    private String impId;
    private VideoAdEntity entity;

    public String getImpId() {
        return impId;
    }

    public VideoAdEntity getEntity() {
        return entity;
    }
}
