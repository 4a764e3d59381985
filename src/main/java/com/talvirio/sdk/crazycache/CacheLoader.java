/*
 * request turns the placement's high and low request pools into one ordered list of units, with a
 * parallel list of pool flags. next then walks that list one unit at a time, from each load
 * callback, until a unit loads or the list runs out. Every path ends in finish, which lifts the
 * placement's caching mark and tells the OnAdCacheStartListener. The show methods take the oldest
 * cached ad out of AdCacheManager, find the adapter for its network in AdUnitManager and pass the
 * adapter's callbacks on to the exported listener.
 */
package com.talvirio.sdk.crazycache;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.AppOpenAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.ads.listener.OnAudioShowListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsShowListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.AdLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation cache: loads a placement's ads through the ad units of its config (high request
 * pool first, then low; each unit naming its network) with AdRequestExecutor, which caches a
 * loaded ad in AdCacheManager; shows them from there. The network SDKs in this build are
 * stand-ins that load nothing, so a load ends with startFailed and there is never a cached ad to
 * show; the SDK's bidding and offline paths serve the ads instead (for app-open ads, from here).
 */
public class CacheLoader {
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CacheLoader instance;

    public static CacheLoader getInstance() {
        if (instance == null) {
            synchronized (CacheLoader.class) {
                if (instance == null) {
                    instance = new CacheLoader();
                }
            }
        }
        return instance;
    }

    public void load(AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        // Passes -1 as the native type.
        load(adSize, placementId, -1, listener);
    }

    public void load(int nativeType, AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        // The same as the four-argument form, with the native type moved to the front.
        load(adSize, placementId, nativeType, listener);
    }

    public void load(AdSize adSize, String placementId, int nativeType, OnAdCacheStartListener listener) {
        // Stores the size and native type in Scene, because next reads the size back from there
        // for each unit of the waterfall.
        Scene.getInstance().putRequestTemp(placementId, adSize, nativeType);
        request(placementId, listener);
    }

    public void loadInterstitial(String placementId, OnAdCacheStartListener listener) {
        // Unlike load, stores nothing in Scene, so next uses whatever size an earlier load left
        // for the placement, or none.
        request(placementId, listener);
    }

    public void loadVideo(String placementId, OnAdCacheStartListener listener) {
        request(placementId, listener);
    }

    public void loadAppOpenAds(AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        // adSize is not passed on; as with interstitials, next takes the size from Scene.
        request(placementId, listener);
    }

    private void request(final String placementId, final OnAdCacheStartListener listener) {
        final List<AdUnitEntity> units = new ArrayList<>();
        // Runs parallel to units, with 1 for a high-pool unit and 0 for a low-pool one. Each flag
        // is handed to AdRequestExecutor as its first argument.
        final List<Integer> pools = new ArrayList<>();
        List<AdUnitEntity> high = CrazyCacheConfig.getInstance().getHighRequestPool(placementId);
        List<AdUnitEntity> low = CrazyCacheConfig.getInstance().getLowRequestPool(placementId);
        // High-pool units are queued before low-pool ones, and a null pool adds nothing. For
        // example, high [A, B] and low [C] give units [A, B, C] and pools [1, 1, 0].
        if (high != null) {
            for (AdUnitEntity unit : high) {
                units.add(unit);
                pools.add(1);
            }
        }
        if (low != null) {
            for (AdUnitEntity unit : low) {
                units.add(unit);
                pools.add(0);
            }
        }
        PlacementEntity placement = AdPlacementManager.getInstance().getPlacement(placementId);
        MainContext context = (MainContext) ContextProxy.getDefaultContext();
        // An empty unit list is reported as such even when the placement or context is also
        // missing; otherwise the message is "not initialised". finish still reports success if the
        // placement already holds a cached ad.
        if (units.isEmpty() || placement == null || context == null) {
            finish(placementId, listener, units.isEmpty() ? "no ad unit configured" : "not initialised");
            return;
        }
        next(0, units, pools, context, placement, listener);
    }

    /** The waterfall: units in order (high pool first), each through its network adapter, until one loads. */
    private void next(final int index, final List<AdUnitEntity> units, final List<Integer> pools, final MainContext context,
                      final PlacementEntity placement, final OnAdCacheStartListener listener) {
        // Only a failure callback calls next again, with index + 1, so within one request the
        // units are tried one after another, never in parallel.
        final String placementId = placement.getPlacementId();
        // Past the last unit. For example, three units that all fail end here with "no fill from 3
        // ad unit(s)".
        if (index >= units.size()) {
            finish(placementId, listener, "no fill from " + units.size() + " ad unit(s)");
            return;
        }
        AdSize adSize = null;
        // The size is read from Scene again for each unit, and is null when nothing was stored for
        // the placement.
        AdRequestTempEntity temp = Scene.getInstance().getRequestTemp(placementId);
        if (temp != null) {
            adSize = temp.getAdSize();
        }
        // A success stops the waterfall at this unit; a failure moves on to the next one.
        new AdRequestExecutor().load(pools.get(index), context, units.get(index), adSize, placement, index, new LoadCallback() {
            @Override
            public void onLoadSuccess() {
                finish(placementId, listener, null);
            }

            @Override
            public void onLoadFailed() {
                next(index + 1, units, pools, context, placement, listener);
            }
        });
    }

    /**
     * The caching mark is cleared first, so the placement can be fetched again whatever the
     * outcome. A failure still counts as success when the placement already holds a cached ad, for
     * example one from an earlier load.
     */
    private void finish(String placementId, OnAdCacheStartListener listener, String failure) {
        AdCacheManager.getInstance().clearCache(placementId);
        if (failure == null || AdCacheManager.getInstance().hasAd(placementId)) {
            if (listener != null) {
                listener.startSuccess();
            }
            return;
        }
        AdLogger.log("[CacheLoader] " + placementId + ": " + failure);
        if (listener != null) {
            // -1 is the only error code reported here; the text says which case ended the load.
            listener.startFailed(-1, failure);
        }
    }

    public boolean hasAvailableAd(String placementId) {
        return AdCacheManager.getInstance().hasAd(placementId);
    }

    /** An app-open ad to show: a cached one, else a bid-won or an offline ad, as for interstitials. */
    public boolean isAppOpenAdsAvailable(String placementId) {
        // Any one of the three sources is enough. Showing tries them in the order cache, bidding,
        // offline.
        return hasAvailableAd(placementId) || BiddingManager.getInstance().isReadyToShow(placementId)
                || OfflineAdManager.getInstance().isReadyToShow(placementId);
    }

    private String noAdMessage(NoxAd ad) {
        // Error text for a failed show: "no cached ad" when the poll found nothing, otherwise one
        // naming the network of the polled ad.
        return ad == null ? "no cached ad" : "no adapter for " + ad.getNetworkSourceName();
    }

    private AbstractAdapter adapterOf(NoxAd ad) {
        // Adapters are looked up by the ad's network source name; a null ad gives a null adapter.
        return ad == null ? null : AdUnitManager.getInstance().getAvailableAdapter(ad.getNetworkSourceName());
    }

    /** Shows the placement's oldest cached interstitial through the adapter of its network. */
    public void showInterstitial(String placementId, final OnInterstitialShowListener listener) {
        // pollAd removes the ad before the checks, so an ad of the wrong type, or one without an
        // adapter, leaves the cache without being shown.
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        AbstractAdapter adapter = adapterOf(ad);
        if (!(ad instanceof InterstitialAd) || adapter == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, noAdMessage(ad));
            }
            return;
        }
        // Passes each of the adapter's internal events on to the exported listener, one for one;
        // each call allows a null listener.
        adapter.showAdapterInterstitialAd((InterstitialAd) ad, new com.talvirio.sdk.ads.listener.OnInterstitialShowListener() {
            @Override
            public void onInterstitialClick() {
                if (listener != null) {
                    listener.onInterstitialClick();
                }
            }

            @Override
            public void onInterstitialClose() {
                if (listener != null) {
                    listener.onInterstitialClose();
                }
            }

            @Override
            public void onInterstitialError(int errorCode, String message) {
                if (listener != null) {
                    listener.onInterstitialError(errorCode, message);
                }
            }

            @Override
            public void onInterstitialImpression() {
                if (listener != null) {
                    listener.onInterstitialImpression();
                }
            }
        });
    }

    /** Shows the placement's oldest cached rewarded video through the adapter of its network. */
    public void showRewardedVideo(final String placementId, final OnRewardedVideoShowListener listener) {
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        AbstractAdapter adapter = adapterOf(ad);
        if (!(ad instanceof RewardedVideoAd) || adapter == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, noAdMessage(ad));
            }
            return;
        }
        // As for interstitials, each adapter video event is passed on to the exported
        // rewarded-video listener.
        adapter.showAdapterRewardedVideo((RewardedVideoAd) ad, new OnAdapterVideoShowListener() {
            @Override
            public void onVideoClick() {
                if (listener != null) {
                    listener.onRewardedVideoClick();
                }
            }

            @Override
            public void onVideoClose() {
                if (listener != null) {
                    listener.onRewardedVideoClose();
                }
            }

            @Override
            public void onVideoError(int errorCode, String message) {
                if (listener != null) {
                    listener.onRewardedVideoError(errorCode, message);
                }
            }

            @Override
            public void onVideoFinish() {
                if (listener != null) {
                    listener.onRewardedVideoFinish();
                }
            }

            @Override
            public void onVideoPlaying() {
                if (listener != null) {
                    listener.onRewardedVideoPlaying();
                }
            }

            @Override
            public void onVideoRewarded(String rewardAmount, String rewardItem) {
                // The reward amount and item are not passed on; the exported callback gets the
                // placement id instead.
                if (listener != null) {
                    listener.onRewardedVideoRewarded(placementId);
                }
            }

            @Override
            public void onVideoStart() {
                if (listener != null) {
                    listener.onRewardedVideoStart();
                }
            }
        });
    }

    /**
     * Shows the placement's oldest cached app-open ad through the adapter of its network; with none
     * cached, its bid-won ad, else its offline ad, full screen as an interstitial is.
     */
    public void showAppOpenAds(String placementId, final OnAppOpenAdsShowListener listener) {
        // The fallbacks apply only when the cache is empty: first the bid-won ad, then the offline
        // ad, each shown through its interstitial path.
        if (!hasAvailableAd(placementId)) {
            // Maps the four interstitial events onto the app-open listener.
            OnInterstitialShowListener shown = new OnInterstitialShowListener() {
                @Override
                public void onInterstitialClick() {
                    if (listener != null) {
                        listener.onAppOpenAdsClick();
                    }
                }

                @Override
                public void onInterstitialClose() {
                    if (listener != null) {
                        listener.onAppOpenAdsClose();
                    }
                }

                @Override
                public void onInterstitialError(int errorCode, String message) {
                    if (listener != null) {
                        listener.onAppOpenAdsError(errorCode, message);
                    }
                }

                @Override
                public void onInterstitialImpression() {
                    if (listener != null) {
                        listener.onAppOpenAdsImpression();
                    }
                }
            };
            if (BiddingManager.getInstance().isReadyToShow(placementId)) {
                BiddingManager.getInstance().showInterstitial(placementId, shown);
                // Returning here keeps the cache path below from also being tried for the same
                // show.
                return;
            }
            if (OfflineAdManager.getInstance().isReadyToShow(placementId)) {
                OfflineAdManager.getInstance().showInterstitial(placementId, shown);
                return;
            }
        }
        // Reached with a cached ad, or with no source at all; in the second case pollAd returns
        // null and the error says "no cached ad".
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        AbstractAdapter adapter = adapterOf(ad);
        if (!(ad instanceof AppOpenAd) || adapter == null) {
            if (listener != null) {
                listener.onAppOpenAdsError(-1, noAdMessage(ad));
            }
            return;
        }
        // The app-open listener goes to the adapter as it is, so no bridging is needed.
        adapter.showAdapterAppOpenAd((AppOpenAd) ad, listener);
    }

    public void playAudio(String placementId, OnAudioShowListener listener) {
        // Removes the placement's oldest cached ad, if there is one, and reports an audio error
        // naming it or the empty cache.
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        if (listener != null) {
            listener.onAudioError(-1, noAdMessage(ad));
        }
    }

    public void clearCache(String placementId) {
        // Drops the placement's cached ads and caching mark; anyone waiting in CacheWaitManager
        // keeps waiting.
        AdCacheManager.getInstance().clearPlacement(placementId);
    }

    public void removeCache(String placementId) {
        AdCacheManager.getInstance().clearPlacement(placementId);
        // Unlike clearCache, also cancels the waits registered for the placement.
        CacheWaitManager.getInstance().cancelWait(placementId);
    }
}
