/*
 * App-open contract for an adapter: init against the Application with a listener, a per-placement
 * availability check, load with placement, source and ad ids plus unit and size, and show of an
 * AppOpenAd.
 */
package com.talvirio.sdk.ads.mediation.base;

import android.app.Application;
import android.content.Context;

import com.talvirio.sdk.ads.entity.AppOpenAd;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsInitListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsLoadListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsShowListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;

/** A network adapter that loads and shows app-open ads. */
public interface MediationAppOpenAd {
    void initAppOpenAds(Application application, String placementId, OnAppOpenAdsInitListener listener);

    /**
     * Keyed by placement id, whereas the audio availability check takes an ad id.
     */
    boolean isAppOpenAdAvailable(String placementId);

    void loadAppOpenAds(Context context, String placementId, String sourceId, String adId, AdUnitEntity adSource, AdSize adSize, OnAppOpenAdsLoadListener listener);

    void showAppOpenAds(Context context, AppOpenAd appOpenAd, OnAppOpenAdsShowListener listener);
}
