/*
 * Singleton over per-placement state kept in memory. Placement configs are read through
 * AdConfigManager, the first-load and native-shown flags sit in maps, and loaded ads sit in one
 * shared map keyed by placement id or ad id. Lookups check that map first, then AdCacheManager,
 * and return an ad only if it is of the requested kind. Only the capping start time is written to
 * preferences.
 */
package com.talvirio.sdk.ads.configration;

import android.content.Context;

import com.talvirio.sdk.ads.entity.AppOpenAd;
import com.talvirio.sdk.ads.entity.AudioAd;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.crazycache.AdCacheManager;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.utils.PrefsHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-placement state: its config (from AdConfigManager), whether its config was loaded yet, which
 * native ads were already shown, and the loaded ad that is its current source (by placement or ad
 * id, as the mediation waterfall records them; else the cached one).
 */
public class AdPlacementManager {
    private static volatile AdPlacementManager instance;
    /**
     * A missing entry counts as a first load, so every placement starts as a first load until it
     * is set to false.
     */
    private final Map<String, Boolean> firstLoad = new ConcurrentHashMap<>();
    /**
     * A missing entry counts as not shown.
     */
    private final Map<String, Boolean> nativeShowed = new ConcurrentHashMap<>();

    public static AdPlacementManager getInstance() {
        if (instance == null) {
            synchronized (AdPlacementManager.class) {
                if (instance == null) {
                    instance = new AdPlacementManager();
                }
            }
        }
        return instance;
    }

    public PlacementEntity getPlacement(String placementId) {
        return AdConfigManager.getInstance().getPlacement(placementId);
    }

    /** The placement's ad type (1 video, 2 native, 3 rewarded, 4 banner, 5 interstitial), -1 if unknown. */
    public int getPlacementType(String placementId) {
        PlacementEntity placement = getPlacement(placementId);
        // A missing placement and a placement with no ad type both give -1.
        return placement == null || placement.getAdType() == null ? -1 : placement.getAdType();
    }

    public boolean isPlacementFirstLoad(String placementId) {
        // The id must not be null: ConcurrentHashMap get and put throw NullPointerException on a
        // null key, and the same holds for the methods below.
        Boolean first = firstLoad.get(placementId);
        return first == null || first;
    }

    public void setPlacementFirstLoad(String placementId, boolean first) {
        firstLoad.put(placementId, first);
    }

    /** Records when the placement's config was stored (the start of its capping period). */
    public void saveCappingData(Context context, String placementId) {
        if (context != null && placementId != null) {
            // The value is the current time in milliseconds as text, stored asynchronously under a
            // per-placement key; for id p1 the key is capping_start_p1.
            PrefsHelper.putStringAsync(context, "capping_start_" + placementId, String.valueOf(System.currentTimeMillis()));
        }
    }

    public boolean getNativeShowedState(String adId) {
        Boolean showed = nativeShowed.get(adId);
        return showed != null && showed;
    }

    public void changeNativeSourceShowedState(String adId, boolean showed) {
        nativeShowed.put(adId, showed);
    }

    /**
     * One map holds every ad kind, so a later add under the same key replaces the earlier ad, even
     * one of another kind.
     */
    private final Map<String, NoxAd> sources = new ConcurrentHashMap<>();

    private void addSource(String key, NoxAd ad) {
        if (key != null && ad != null) {
            sources.put(key, ad);
        }
    }

    public void addBannerPlacementSourceByAdId(String key, BannerAd ad) {
        addSource(key, ad);
    }

    public void addInterstitialPlacementSourceByAdId(String key, InterstitialAd ad) {
        addSource(key, ad);
    }

    public void addNativePlacementSourceByAdId(String key, NativeAd ad) {
        addSource(key, ad);
    }

    public void addRewardedVideoPlacementSource(String key, RewardedVideoAd ad) {
        addSource(key, ad);
    }

    public void addAppOpenAdPlacementSourceByAdId(String key, AppOpenAd ad) {
        addSource(key, ad);
    }

    public void addAudioAdPlacementSourceByAdId(String key, AudioAd ad) {
        addSource(key, ad);
    }

    private <T extends NoxAd> T source(String key, Class<T> type) {
        // A null key skips the map and goes straight to the cache lookup.
        NoxAd ad = key == null ? null : sources.get(key);
        if (ad == null) {
            ad = AdCacheManager.getInstance().findAd(key);
        }
        // The cache is asked only when the map has nothing under the key. For example, if p1 maps
        // to a BannerAd, asking for a NativeAd under p1 gives null without trying the cache.
        return type.isInstance(ad) ? type.cast(ad) : null;
    }

    public BannerAd getCurrentBannerPlacementSource(String placementId) {
        return source(placementId, BannerAd.class);
    }

    /**
     * Same lookup as getCurrentBannerPlacementSource.
     */
    public BannerAd getCurrentImpressionBannerAd(String placementId) {
        return source(placementId, BannerAd.class);
    }

    public VideoAd getCurrentVideoPlacementSource(String placementId) {
        return source(placementId, VideoAd.class);
    }

    public InterstitialAd getCurrentInterstitialPlacementSource(String adId) {
        return source(adId, InterstitialAd.class);
    }

    public NativeAd getCurrentNativePlacementSource(String adId) {
        return source(adId, NativeAd.class);
    }

    public RewardedVideoAd getCurrentRewardVideoPlacementSource(String adId) {
        return source(adId, RewardedVideoAd.class);
    }
}
