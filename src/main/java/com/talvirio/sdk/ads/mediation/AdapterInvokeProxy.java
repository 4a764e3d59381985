/*
 * Routes each ad format's load request to the adapter AdUnitManager holds for the unit's ad
 * source. Every public load method funnels through withAdapter, which either runs the format's
 * failure callback with code -1 and a message naming the source, or initialises the adapter with
 * the placement id and then runs the format-specific load lambda. One shared instance is created
 * lazily and handed out by getInstance.
 */
package com.talvirio.sdk.ads.mediation;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.listener.OnAudioLoadListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsLoadListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

/**
 * Loads an ad unit through its source's adapter: the adapter is initialised for the unit first,
 * then asked to load. A unit without an adapter fails the load.
 */
public class AdapterInvokeProxy {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdapterInvokeProxy instance;

    public static AdapterInvokeProxy getInstance() {
        // The outer check skips the lock once the instance exists; the inner check under the lock
        // stops two racing threads from each building one.
        if (instance == null) {
            synchronized (AdapterInvokeProxy.class) {
                if (instance == null) {
                    instance = new AdapterInvokeProxy();
                }
            }
        }
        return instance;
    }

    /**
     * The format-specific load step, run only after the adapter has been found and initialised.
     */
    private interface Load {
        void run(AbstractAdapter adapter);
    }

    private void withAdapter(MainContext context, PlacementEntity placement, AdUnitEntity unit, Load load, Runnable failed) {
        // A null unit is treated like an unknown source: no lookup happens and the failure
        // callback runs.
        final AbstractAdapter adapter = unit == null ? null : AdUnitManager.getInstance().getAvailableAdapter(unit.getAdSource());
        if (adapter == null) {
            failed.run();
            return;
        }
        // as AdRequestExecutor does for natives: the adapter is set up once (its network's init), then
        // asked to load; initAdapterForResult would never answer for an adapter that has only init
        adapter.initAdapter(placement == null ? null : placement.getPlacementId(), context, unit, null);
        // Runs right after initAdapter returns; the load result reaches the caller only through
        // the listener captured in the lambda.
        load.run(adapter);
    }

    public void loadInterstitialAd(MainContext context, PlacementEntity placement, AdUnitEntity unit, OnInterstitialLoadListener listener) {
        // Example: a unit whose source has no adapter yields onInterstitialLoadFailed(-1, "no
        // adapter for " + source); a null unit yields the message "no adapter for null".
        withAdapter(context, placement, unit, a -> a.loadAdapterInterstitialAd(unit, null, placement, listener),
                () -> listener.onInterstitialLoadFailed(-1, "no adapter for " + (unit == null ? null : unit.getAdSource())));
    }

    public void loadRewardedVideoAd(MainContext context, PlacementEntity placement, AdUnitEntity unit, OnRewardedVideoLoadListener listener) {
        // Like the interstitial path, passes null where the banner, audio and app-open loads pass
        // an AdSize.
        withAdapter(context, placement, unit, a -> a.loadAdapterRewardedVideo(unit, null, placement, listener),
                () -> listener.onLoadFailed(-1, "no adapter for " + (unit == null ? null : unit.getAdSource())));
    }

    public void loadBannerAd(MainContext context, AdSize adSize, PlacementEntity placement, AdUnitEntity unit, OnBannerAdListener listener) {
        // The null between placement and listener fills an adapter parameter this proxy does not
        // supply.
        withAdapter(context, placement, unit, a -> a.loadAdapterBannerAd(unit, adSize, placement, null, listener),
                () -> listener.onAdError(-1, "no adapter for " + (unit == null ? null : unit.getAdSource())));
    }

    public void loadAudioAd(MainContext context, PlacementEntity placement, AdUnitEntity unit, AdSize adSize, OnAudioLoadListener listener) {
        // Unlike loadBannerAd, the AdSize comes after the unit in this signature, as in
        // loadAppOpenAd; the adapter receives it ahead of the placement either way.
        withAdapter(context, placement, unit, a -> a.loadAdapterAudioAd(unit, adSize, placement, listener),
                () -> listener.onLoadFailed(-1, "no adapter for " + (unit == null ? null : unit.getAdSource())));
    }

    public void loadAppOpenAd(MainContext context, PlacementEntity placement, AdUnitEntity unit, AdSize adSize, OnAppOpenAdsLoadListener listener) {
        withAdapter(context, placement, unit, a -> a.loadAdapterAppOpenAd(unit, adSize, placement, listener),
                () -> listener.onAppOpenAdsLoadFailed(-1, "no adapter for " + (unit == null ? null : unit.getAdSource())));
    }
}
