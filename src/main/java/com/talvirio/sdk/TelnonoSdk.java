/*
 * Declares the public ad SDK contract: start-up and shutdown, display calls per placement for
 * interstitial, rewarded video, audio, banner and native formats, readiness and wait queries,
 * cache control, and click and show reporting. In the shown implementation, the banner, native and
 * reward-callback methods and both context setters do nothing until init has built its context, so
 * they should be called after init.
 */
package com.talvirio.sdk;

import android.content.Context;

import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.listener.OnAudioShowListener;
import com.talvirio.sdk.export.listener.OnAdRevenueListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;

/**
 * Public SDK surface. TelnonoSdkImpl.getInstance returns the shared implementation.
 */
public interface TelnonoSdk {

    /**
     * Sets the stopped flag, after which getInstance in the shown implementation stops forwarding
     * new contexts to the SDK.
     */
    void stop();

    void reportAdClick(NoxAd noxAd);

    void reportAdClick(NoxAd noxAd, OnAdClickOpenListener adClickOpenListener);

    void setAdRevenueListener(OnAdRevenueListener adRevenueListener);

    void checkPlacement(String placementId);

    void playAudio(String Placement, OnAudioShowListener audioListener);


    void setBannerShowListener(String placementId, OnBannerShowListener listener);

    void showInterstitial(String placementId, OnInterstitialShowListener onShowListener);

    void setNativeListener(String placementId, OnNativeShowListener listener);

    void showRewardedVideo(String placementId, OnRewardedVideoShowListener listener);

    void waitForAd(String placementId, OnWaitListener listener);

    /**
     * Takes no callback; the implementation's three-argument init accepts one. Must run on the main thread.
     */
    void init(String token, String appKey);

    void useTestServer(boolean useTestServer);

    void setRewardCallback(boolean open, String secretKey);

    void setContext(Context context);

    void reportAdShow(NoxAd noxAd);

    boolean isStopped();

    /**
     * getInstance calls this when the context it receives is an Application, and calls setContext
     * for any other context.
     */
    void setApplicationContext(Context context);

    void clearCache(String sdkPlacementId);

    boolean isInitialized();

    String getVersion();

    int getVersionCode();

    void removeCache(String sdkPlacementId);

    void removeBannerListener(String placementId);

    void removeNativeListener(String placementId);

    void release();

    /**
     * In the shown implementation this maps the placement id and returns true if mediation, the
     * cache, bidding, offline ads or the interstitial registry holds an ad for it.
     */
    boolean isAdReady(String placementId);

    void cancelWait(String placementId);

    void clearPlacement(String placementId);
}
