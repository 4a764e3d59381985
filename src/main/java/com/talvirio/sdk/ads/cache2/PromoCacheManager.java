/*
 * Runs a promo round for a placement. requestAds asks the bid context for a response, PromoParser
 * turns it into a list of PromoAds, and cacheAds downloads each ad's video in turn through
 * VideoCacheTask. Every ad whose download succeeds goes into PromoAdCache, which hasCachedAd and
 * getCachedAd read. The listener hears onCacheSuccess as soon as the first ad of a list is cached.
 * It hears onCacheFailed when an earlier step fails or when no ad in the list could be cached.
 */
package com.talvirio.sdk.ads.cache2;

import android.content.Context;

import com.talvirio.sdk.ads.bid.BidContext;
import com.talvirio.sdk.ads.cache.PairListener;
import com.talvirio.sdk.ads.cache.listener.CacheListener;
import com.talvirio.sdk.ads.entity.PromoAd;
import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Set;

public class PromoCacheManager {

    private static PromoCacheManager instance;

    public static PromoCacheManager getInstance() {
        if (instance == null) instance = new PromoCacheManager();
        return instance;
    }

    /**
     * The index cacheAds starts from; at 0 every ad in the list is tried.
     */
    int startIndex = 0;

    /**
     * Ad lists, one per request, whose round has already reported success. Compared by identity.
     */
    private final Set<LinkedList<PromoAd>> reportedLists =
            Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<LinkedList<PromoAd>, Boolean>()));

    /**
     * cache ads from the given index
     * @param index ad index
     * @param context context
     * @param placementId placementId
     * @param lst list of ads
     */
    private void cacheFrom(int index, Context context, String placementId, LinkedList<PromoAd> lst, CacheListener listener){

        // check if the given index reaches the end
        if (index >= lst.size()){
            // Reaching the end removes the list's marker. remove returns true only if some ad
            // succeeded, so failure is reported only when every download failed. Example: with
            // three ads where only the second caches, success is reported after the second, and at
            // index 3 the marker is removed without a failure report.
            if (!reportedLists.remove(lst)){
                FirebaseLog.getInstance().trackPromoRequestCache(placementId, 0, "cache failed");
                if (listener != null) {
                    listener.onCacheFailed(-1, "cache failed");
                }
            }
            return;
        }

        final PromoAd ad = lst.get(index);

        String url =ad.getAdSourceUrl();

        // Downloads run one after another, because the next index is started from this callback.
        // str1 is the download result as text, with "-1" marking failure, and str2 is the cache
        // path.
        new VideoCacheTask(placementId).execute(context, url, new PairListener() {
            @Override
            public void onResult(String str1, String str2) {
                // Any other result counts as success; the ad gets its cache path and placement
                // before it is handed to PromoAdCache.
                if (!"-1".equals(str1)){
                    // success
                    ad.setAdSourceCachePath(str2);
                    ad.setCacheSuccess(true);
                    ad.setPlacementId(placementId);
                    PromoAdCache.getInstance().addAd(placementId, ad);

                    // add returns true only for the first success on this list, so onCacheSuccess
                    // fires once per list even when several ads cache.
                    if (reportedLists.add(lst)){
                        FirebaseLog.getInstance().trackPromoRequestCache(placementId, 1, "");
                        if (listener != null) {
                            listener.onCacheSuccess();
                        }
                    }
                }
                // continue with the next index
                cacheFrom(index + 1, context, placementId, lst, listener);
            }
        });

    }

    /**
     * Logs the start of the cache step and then begins the download chain; the listener is called
     * later from the download callbacks.
     */
    final void cacheAds(final Context context, final String placementId, LinkedList<PromoAd> lst, CacheListener listener) {

        FirebaseLog.getInstance().trackPromoRequestCache(placementId, -1, "");

        cacheFrom(startIndex, context, placementId, lst, listener);

    }

    /**
     * initiate a bidrequest to get a list of ads for current placementId
     * @param placementId
     * @param listener
     */
    public void requestAds(String placementId, AdSize size, CacheListener listener){

        // Without the registered bid context nothing can be requested, so the round ends with
        // onCacheFailed(-1, "params error").
        BidContext noxContext = (BidContext) ContextProxy.getNoxContext("aiad_bid_context");
        if (noxContext == null){
            if (listener != null)listener.onCacheFailed(-1, "params error");
            return;
        }

        FirebaseLog.getInstance().trackPromoRequest(placementId, -1);

        noxContext.getBidResponse(false, placementId, size, 10, null, new OnBidResponseListener() {
            @Override
            public void onFailed(SDKBidResponseEntity sdkBidResponseEntity, int code, String msg) {
                FirebaseLog.getInstance().trackPromoRequest(placementId, 0, code + msg);
                if (listener != null)listener.onCacheFailed(code, msg);
            }

            @Override
            public void onSuccess(SDKBidResponseEntity sdkBidResponseEntity) {

                FirebaseLog.getInstance().trackPromoRequest(placementId, 1);

                // transform the response into ad list
                PromoParser parser = new PromoParser();
                // A new parser is made for each response, since PromoParser keeps its counts in
                // instance fields.
                parser.parseBidResponse(sdkBidResponseEntity, new PromoParser.ParseCallback() {
                    @Override
                    public void onParseSuccess2(LinkedList<PromoAd> lst) {
                        // cache
                        FirebaseLog.getInstance().trackPromoRequestParse(placementId, 1, "");
                        Context context = noxContext.getContext();
                        cacheAds(context, placementId, lst, listener);
                    }

                    @Override
                    public void onParseFailed2() {
                        // transform failed
                        FirebaseLog.getInstance().trackPromoRequestParse(placementId, 0, "");
                        if (listener != null)listener.onCacheFailed(-1, "transform failed");
                    }
                });

            }
        });

    }

    /**
     * Tell if we already have any cached ads
     * @param placementId
     * @return true if the cache is not empty
     */
    public boolean hasCachedAd(String placementId){
        // Uses peekAd, so checking does not move the rotation that getCachedAd advances.
        PromoAd ad = PromoAdCache.getInstance().peekAd(placementId);
        return ad != null;
    }

    /**
     * get a cached promoAd
     * @param placementId
     * @return the cached ad
     */
    public PromoAd getCachedAd(String placementId){
        PromoAd ad = PromoAdCache.getInstance().nextAd(placementId);
        return ad;
    }

}
