package com.talvirio.sdk;

import android.content.Context;

import com.talvirio.sdk.ads.cache.listener.CacheListener;
import com.talvirio.sdk.ads.cache2.PromoCacheManager;
import com.talvirio.sdk.ads.entity.PromoAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.web.PostBackContext;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.common.util.ErrorUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.List;

/**
 * Promo Ads for sdk.
 */
public class PromoAds {
    private static final String TAG = "[PromoAds]";


    /**
     * Promo Ads clicked event,
     *
     * @param context Context used to open the click link;
     * @param promoAd PromoAd object;
     */
    public static void adClick(Context context, PromoAd promoAd) {
        // A null ad is ignored and no event is tracked.
        if (promoAd == null) return;
        final String placementId = promoAd.getPlacementId();
        final String adId = promoAd.getAdId();
        // The click is tracked before the link opens, whether or not opening succeeds.
        FirebaseLog.getInstance().trackPromoClick(placementId, adId);
        AppUtils.openUrl(context, new OnAdClickOpenListener() {
            @Override
            public void openFailed(int i, String s) {
                // The open result is only logged; the caller is not told.
                AdLogger.debug(TAG, "ad click open failed code:" + i + ",message:" + s);
            }

            @Override
            public void openSuccess() {
                AdLogger.debug(TAG, "ad click open success");
            }
        }, 10, promoAd.getClickTrackLink());
    }

    /**
     * Promo Ads impression event,
     *
     * @param context Context;
     * @param promoAd PromoAd object;
     */
    public static void adImpression(Context context, PromoAd promoAd) {
        if (promoAd == null) return;
        final String placementId = promoAd.getPlacementId();
        final String adId = promoAd.getAdId();
        // The show event is tracked even when no postback context is registered.
        FirebaseLog.getInstance().trackPromoShow(placementId, adId);
        PostBackContext postBackContext = (PostBackContext) ContextProxy.getNoxContext("aiad_postback_context");
        if (postBackContext == null) return;
        List<String> impressionTracks = promoAd.getImpressionTracks();
        // Postbacks are sent only for a non-empty tracking list.
        if (impressionTracks != null && impressionTracks.size() > 0) {
            postBackContext.postbackTracking(impressionTracks);
        }
    }

    /**
     * if your ads have cached, you can get it .
     *
     * @param placementId The placement of you ads;
     * @return the cached PromoAd object;
     */
    public static PromoAd getPromoAd(String placementId) {
        return PromoCacheManager.getInstance().getCachedAd(placementId);
    }

    /**
     * Promo Ads cache status, whether there are ads that can be loaded.
     * <p>
     * if your ads have cached, you can get it through {@link #getPromoAd(String)}.
     *
     * @param placementId The placement of you ads;
     * @return true if ads have cached, otherwise false
     */
    public static boolean hasAvailableAd(String placementId) {
        return PromoCacheManager.getInstance().hasCachedAd(placementId);
    }


    /**
     * Only this overload checks SDK availability; on failure it logs and returns without calling
     * the listener. Size defaults to 300x300.
     */
    public static void loadPromoAds(final String placementId, final CacheListener listener) {
        if (!Telnono.getInstance().isSDKAvailable()) {
            ErrorUtils.logException("Telnono.getInstance().init() must be called before load ads!");
            return;
        }
        AdSize adSize = new AdSize();
        adSize.setWidth(300);
        adSize.setHeight(300);
        PromoAds.loadPromoAds(placementId, adSize, listener);
    }

    /**
     * load promo ads.
     *
     * @param placementId your placement
     * @param adSize      your banner size ,if you don`t need show promo ads with size ,please use {@link #loadPromoAds(String, CacheListener)}
     * @param listener    the cache listener,you will know the result of the current request;
     */
    public static void loadPromoAds(final String placementId, final AdSize adSize, final CacheListener listener) {
        // No availability check here, unlike the two-argument overload.
        PromoCacheManager.getInstance().requestAds(placementId, adSize, listener);

    }
}
