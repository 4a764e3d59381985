/*
 * Interstitial contract for a network adapter: availability by ad source id, load with ids and
 * unit reporting through OnInterstitialLoadListener, and show of an InterstitialAd reporting
 * through OnInterstitialShowListener; no size is taken.
 */
package com.talvirio.sdk.ads.mediation.base;

import android.content.Context;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.entity.AdUnitEntity;

public interface MediationInterstitialAd {
    boolean isInterstitialAvailable(String adSourceId);
    void loadInterstitialAd(Context context, String placementId, String sourceId, String adId, AdUnitEntity adSource, OnInterstitialLoadListener interstitialLoadListener);
    void showInterstitialAd(Context context, InterstitialAd interstitialAd, OnInterstitialShowListener interstitialShowListener);
}
