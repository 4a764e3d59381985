package com.talvirio.sdk.crazycache;

import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loaded-ad cache, by placement id, and the "caching" mark that keeps a placement from being
 * fetched twice at once. Adding an ad tells CacheWaitManager, so those waiting for the placement
 * are called back.
 */
public class AdCacheManager {
    private static volatile AdCacheManager instance;
    private final Map<String, Boolean> caching = new ConcurrentHashMap<>();
    private final Map<String, List<NoxAd>> ads = new ConcurrentHashMap<>();

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    public boolean isCaching(String placementId) {
        Boolean mark = caching.get(placementId);
        return mark != null && mark;
    }

    public void markCaching(String placementId) {
        caching.put(placementId, true);
    }

    /** Ends the placement's fetch (its caching mark); the cached ads stay. */
    public void clearCache(String placementId) {
        caching.remove(placementId);
    }

    /** Forgets the placement: its cached ads and its caching mark. */
    public void clearPlacement(String placementId) {
        ads.remove(placementId);
        caching.remove(placementId);
    }

    public void addAd(String placementId, NoxAd ad) {
        if (placementId == null || ad == null) {
            return;
        }
        ads.computeIfAbsent(placementId, k -> new CopyOnWriteArrayList<>()).add(ad);
        CacheWaitManager.getInstance().notifyAdReady(placementId);
    }

    private final Map<String, int[]> poolCounts = new ConcurrentHashMap<>();

    /**
     * A mediation-loaded ad: counted in its pool (cachePoolFlag 1 high, 0 low) and cached under
     * its placement.
     */
    public void addAd(int cachePoolFlag, AdSize adSize, PlacementEntity placement, int position, int sortPosition, NoxAd ad) {
        if (placement == null || placement.getPlacementId() == null || ad == null) {
            return;
        }
        int[] counts = poolCounts.computeIfAbsent(placement.getPlacementId(), k -> new int[2]);
        counts[cachePoolFlag == 1 ? 0 : 1]++;
        addAd(placement.getPlacementId(), ad);
    }

    /** As above, for an ad cached without a position (a native ad loaded directly). */
    public void addAd(int cachePoolFlag, AdSize adSize, PlacementEntity placement, int sortPosition, NoxAd ad) {
        addAd(cachePoolFlag, adSize, placement, -1, sortPosition, ad);
    }

    public int getHighCacheCount(String placementId) {
        int[] counts = placementId == null ? null : poolCounts.get(placementId);
        return counts == null ? 0 : counts[0];
    }

    public int getLowCacheCount(String placementId) {
        int[] counts = placementId == null ? null : poolCounts.get(placementId);
        return counts == null ? 0 : counts[1];
    }

    public boolean hasAd(String placementId) {
        List<NoxAd> list = placementId == null ? null : ads.get(placementId);
        return list != null && !list.isEmpty();
    }

    /** Takes the placement's oldest cached ad out of the cache (to show it); null if none. */
    public NoxAd pollAd(String placementId) {
        List<NoxAd> list = placementId == null ? null : ads.get(placementId);
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.remove(0);
    }

    /** A cached ad by its placement id or its ad id. */
    public NoxAd findAd(String key) {
        if (key == null) {
            return null;
        }
        List<NoxAd> list = ads.get(key);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        for (List<NoxAd> each : ads.values()) {
            for (NoxAd ad : each) {
                if (key.equals(ad.getAdId())) {
                    return ad;
                }
            }
        }
        return null;
    }

    private <T extends NoxAd> T first(String placementId, Class<T> type, int skip) {
        List<NoxAd> list = placementId == null ? null : ads.get(placementId);
        if (list == null) {
            return null;
        }
        for (NoxAd ad : list) {
            if (type.isInstance(ad) && skip-- <= 0) {
                return type.cast(ad);
            }
        }
        return null;
    }

    public InterstitialAd getInterstitialAd(String placementId) {
        return first(placementId, InterstitialAd.class, 0);
    }

    public RewardedVideoAd getRewardedVideoAd(String placementId) {
        return first(placementId, RewardedVideoAd.class, 0);
    }

    /** The placement's native ad at position num (0 or a negative number: the first). */
    public NativeAd getNativeAd(String placementId, int num) {
        return first(placementId, NativeAd.class, Math.max(num, 0));
    }
}
