/*
 * A NoxAd for video, with the same read-only impression id and VideoAdEntity as the rewarded kind.
 */
package com.talvirio.sdk.ads.entity;

public class VideoAd extends NoxAd {
    private String impId;
    private VideoAdEntity entity;

    public String getImpId() {
        return impId;
    }

    public VideoAdEntity getEntity() {
        return entity;
    }
}
