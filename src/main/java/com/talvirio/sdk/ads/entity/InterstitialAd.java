/*
 * An interstitial ad: NoxAd's shared fields plus an impression id, a video creative entity and a
 * nested native ad.
 */
package com.talvirio.sdk.ads.entity;

public class InterstitialAd extends NoxAd {
    private String impId;
    private VideoAdEntity videoSource;
    private NativeAd nativeSource;

    public String getImpId() {
        return impId;
    }

    public VideoAdEntity getVideoSource() {
        return videoSource;
    }

    public NativeAd getNativeSource() {
        return nativeSource;
    }
}
