/*
 * Looks up a cached ad for a placement, choosing the AdCacheManager accessor by the placement's
 * configured type.
 */
package com.talvirio.sdk.ads.bidding;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.crazycache.AdCacheManager;

/**
 * 竞价广告Provider
 */
public class BiddingAdProvider {

    private static BiddingAdProvider INSTANCE;

    /**
     * Lazily creates one shared instance on the first call and returns it on every later call.
     */
    public static BiddingAdProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BiddingAdProvider();
        }

        return INSTANCE;
    }

    /**
     * Any other type value returns null; num is passed on only for native placements.
     */
    public NoxAd getAd(String placementId, int num) {
        int adsType = AdPlacementManager.getInstance().getPlacementType(placementId);

        NoxAd result = null;

        // 5: rewarded video, 4: native, 3: interstitial
        if (adsType == 5) {
            result = AdCacheManager.getInstance().getRewardedVideoAd(placementId);
        } else if (adsType == 4) {
            result = AdCacheManager.getInstance().getNativeAd(placementId,num);
        } else if (adsType == 3) {
            result = AdCacheManager.getInstance().getInterstitialAd(placementId);
        }
        return result;
    }
}
