package com.talvirio.sdk.crazycache;

import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAudioShowListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsShowListener;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.AdLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation cache: loads a placement's ads through the ad units of its config (high and low
 * request pools, each unit naming its network) into AdCacheManager and shows them from there.
 * No mediation network adapter is linked into this build, so a load ends with startFailed naming
 * the units' networks, the placement's fetch mark is cleared, and there is never a cached ad to
 * show; the SDK's bidding and offline paths serve the ads instead.
 */
public class CacheLoader {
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
        load(adSize, placementId, -1, listener);
    }

    public void load(int nativeType, AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        load(adSize, placementId, nativeType, listener);
    }

    public void load(AdSize adSize, String placementId, int nativeType, OnAdCacheStartListener listener) {
        Scene.getInstance().putRequestTemp(placementId, adSize, nativeType);
        request(placementId, listener);
    }

    public void loadInterstitial(String placementId, OnAdCacheStartListener listener) {
        request(placementId, listener);
    }

    public void loadVideo(String placementId, OnAdCacheStartListener listener) {
        request(placementId, listener);
    }

    public void loadAppOpenAds(AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        request(placementId, listener);
    }

    private void request(String placementId, OnAdCacheStartListener listener) {
        List<AdUnitEntity> units = new ArrayList<>();
        List<AdUnitEntity> high = CrazyCacheConfig.getInstance().getHighRequestPool(placementId);
        List<AdUnitEntity> low = CrazyCacheConfig.getInstance().getLowRequestPool(placementId);
        if (high != null) {
            units.addAll(high);
        }
        if (low != null) {
            units.addAll(low);
        }
        StringBuilder sources = new StringBuilder();
        for (AdUnitEntity unit : units) {
            sources.append(sources.length() == 0 ? "" : ",").append(unit.getAdSource());
        }
        AdCacheManager.getInstance().clearCache(placementId);
        if (AdCacheManager.getInstance().hasAd(placementId)) {
            if (listener != null) {
                listener.startSuccess();
            }
            return;
        }
        String message = units.isEmpty() ? "no ad unit configured" : "no adapter for " + sources;
        AdLogger.log("[CacheLoader] " + placementId + ": " + message);
        if (listener != null) {
            listener.startFailed(-1, message);
        }
    }

    public boolean hasAvailableAd(String placementId) {
        return AdCacheManager.getInstance().hasAd(placementId);
    }

    public boolean isAppOpenAdsAvailable(String placementId) {
        return hasAvailableAd(placementId);
    }

    private String noAdMessage(NoxAd ad) {
        return ad == null ? "no cached ad" : "no adapter for " + ad.getNetworkSourceName();
    }

    public void showInterstitial(String placementId, OnInterstitialShowListener listener) {
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        if (listener != null) {
            listener.onInterstitialError(-1, noAdMessage(ad));
        }
    }

    public void showRewardedVideo(String placementId, OnRewardedVideoShowListener listener) {
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        if (listener != null) {
            listener.onRewardedVideoError(-1, noAdMessage(ad));
        }
    }

    public void showAppOpenAds(String placementId, OnAppOpenAdsShowListener listener) {
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        if (listener != null) {
            listener.onAppOpenAdsError(-1, noAdMessage(ad));
        }
    }

    public void playAudio(String placementId, OnAudioShowListener listener) {
        NoxAd ad = AdCacheManager.getInstance().pollAd(placementId);
        if (listener != null) {
            listener.onAudioError(-1, noAdMessage(ad));
        }
    }

    public void clearCache(String placementId) {
        AdCacheManager.getInstance().clearPlacement(placementId);
    }

    public void removeCache(String placementId) {
        AdCacheManager.getInstance().clearPlacement(placementId);
        CacheWaitManager.getInstance().cancelWait(placementId);
    }
}
