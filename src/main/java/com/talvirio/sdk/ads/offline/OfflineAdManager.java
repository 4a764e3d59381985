/*
 * Keeps a per-placement list of offline ads filled by prepare from the bid context's response, and
 * hands them out through next, which prunes expired or shown entries as it scans. showInterstitial
 * and showBanner take data type 1 ads, showRewardedVideo takes type 2; each marks the ad shown in
 * InterstitialListenerRegistry before displaying it. Failures reach the caller's listener as error
 * callbacks, parse failures posted to the main thread.
 */
package com.talvirio.sdk.ads.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.talvirio.sdk.ads.bid.BidContext;
import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.ads.web.DspHtmlWebView;
import com.talvirio.sdk.ads.web.DspHtmlWebViewFactory;
import com.talvirio.sdk.ads.web.OfflineAdShowListener;
import com.talvirio.sdk.agreement.AgreementAdSize;
import com.talvirio.sdk.agreement.AgreementManager;
import com.talvirio.sdk.agreement.AgreementParseListener;
import com.talvirio.sdk.agreement.AgreementShowListener;
import com.talvirio.sdk.agreement.vast.VastEntity;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.CacheWaitManager;
import com.talvirio.sdk.entity.OfflineAd;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.rcconfig.RCConfigManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Offline ads: ads fetched from the ad server ahead of time (for placements whose Remote Config
 * enables offline ads) and shown without a live auction. An HTML ad is shown in
 * OfflineShowActivity, a VAST ad in the VAST player. Expired and already shown ads are skipped;
 * taking a registered placement's last ad to show it fetches its next ones.
 */
public class OfflineAdManager {
    private static volatile OfflineAdManager instance;
    /**
     * Placement id to its offline ads; CopyOnWriteArrayList lets next remove entries while
     * iterating, since its iterator walks a snapshot.
     */
    private final Map<String, List<OfflineAd>> ads = new ConcurrentHashMap<>();
    /**
     * Used only by fail, to deliver parse errors on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OfflineAdManager getInstance() {
        if (instance == null) {
            synchronized (OfflineAdManager.class) {
                if (instance == null) {
                    instance = new OfflineAdManager();
                }
            }
        }
        return instance;
    }

    public void prepare(InterstitialListenerRegistry.AdFormat format, AdSize size, final String placementId) {
        // Skips when there is no placement id or when Remote Config disables offline ads for it.
        if (placementId == null || !RCConfigManager.getInstance().isOfflineEnable(placementId)) {
            return;
        }
        // The bid context is looked up by key through ContextProxy; if none is registered, prepare
        // does nothing.
        BidContext bidContext = (BidContext) ContextProxy.getNoxContext("aiad_bid_context");
        if (bidContext == null) {
            return;
        }
        // Only REWARD asks for a video response; BANNER, INTERSTITIAL and NATIVE all request
        // non-video.
        boolean video = format == InterstitialListenerRegistry.AdFormat.REWARD;
        bidContext.getBidResponse(video, placementId, size, new OnBidResponseListener() {
            @Override
            public void onSuccess(SDKBidResponseEntity response) {
                // Appends to any ads already held, so a second prepare adds to the list instead of
                // replacing it.
                List<OfflineAd> list = ads.computeIfAbsent(placementId, k -> new CopyOnWriteArrayList<>());
                for (OfflineAd ad : response.getAdDatas()) {
                    // Entries without ad data are dropped; e.g. a response of three ads, one with
                    // null data, adds two.
                    if (ad.getAdData() != null) {
                        list.add(ad);
                    }
                }
                AdLogger.log("[Offline] " + placementId + " offline ads:" + list.size());
                // Waiters are notified only when the placement's list, old entries plus new, is
                // non-empty.
                if (!list.isEmpty()) {
                    CacheWaitManager.getInstance().notifyAdReady(placementId);
                }
            }

            @Override
            public void onFailed(SDKBidResponseEntity response, int errorCode, String errorMessage) {
                // A failure is only logged; the list stays as it was.
                AdLogger.log("[Offline] " + placementId + " prepare failed " + errorCode + ":" + errorMessage);
            }
        });
    }

    /**
     * dataType 0 matches any type; take removes the returned ad from the list.
     */
    private OfflineAd next(String placementId, int dataType, boolean take) {
        List<OfflineAd> list = placementId == null ? null : ads.get(placementId);
        if (list == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (OfflineAd ad : list) {
            // An expire time of 0 or less means no expiry; e.g. expireTime 1000 with now 2000
            // counts as expired and is removed.
            boolean expired = ad.getExpireTime() > 0 && ad.getExpireTime() < now;
            // Pruning happens on every scan, including the read-only one behind hasAvailableAd, so
            // checking availability also drops stale ads.
            if (expired || InterstitialListenerRegistry.getInstance().isShown(ad.getAdId())) {
                // The removal does not disturb this loop, which iterates a snapshot of the list.
                list.remove(ad);
                continue;
            }
            // Example: with dataType 2 a valid type-1 ad is skipped and stays in the list while
            // the scan continues.
            if (dataType == 0 || ad.getDataType() == dataType) {
                if (take) {
                    // Removed before refreshAd runs, so refreshAd's own availability check no
                    // longer sees it; e.g. taking the only ad leaves none, and a registered
                    // placement fetches again.
                    list.remove(ad);
                    // the next ad of the placement loads once the last one is taken to be shown
                    InterstitialListenerRegistry.getInstance().refreshAd(placementId);
                }
                // Without take the ad stays listed, so the next call can return the same ad.
                return ad;
            }
        }
        // Null when the list is missing or empty, or holds only stale ads or ads of other types.
        return null;
    }

    public boolean hasAvailableAd(String placementId) {
        // Any type counts, so a placement holding only a type-2 ad reports available although
        // showInterstitial looks for type 1.
        return next(placementId, 0, false) != null;
    }

    public boolean isReadyToShow(String placementId) {
        return hasAvailableAd(placementId);
    }

    private Context context() {
        // Null when no default context is registered; the show methods then report an error.
        return ContextProxy.getDefaultContext() == null ? null : ContextProxy.getDefaultContext().getContext();
    }

    public void showInterstitial(String placementId, OnInterstitialShowListener listener) {
        // The ad is taken, and any refresh triggered, before the context is checked.
        OfflineAd ad = next(placementId, 1, true);
        Context context = context();
        // Either case reports error -1 to the listener, if one was given.
        if (ad == null || context == null) {
            if (listener != null) {
                listener.onInterstitialError(-1, "no offline ad");
            }
            return;
        }
        // Stored so OfflineShowActivity can fetch the listener by placement id; a null listener
        // leaves any earlier one in place.
        InterstitialListenerRegistry.getInstance().registerListener(placementId, listener);
        // Marked shown before launch, so later scans drop any other entry with the same ad id.
        InterstitialListenerRegistry.getInstance().cacheShownAd(ad);
        Intent intent = new Intent(context, OfflineShowActivity.class);
        // Required to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras handed to OfflineShowActivity: request id, HTML body, placement id and deep link.
        intent.putExtra("is_offline", true);
        intent.putExtra("request_id", ad.getRequestId());
        intent.putExtra("ad_html", ad.getAdData());
        intent.putExtra("placementId", placementId);
        intent.putExtra("ad_deep_link", ad.getDeeplink());
        context.startActivity(intent);
    }

    public void showRewardedVideo(final String placementId, final OnRewardedVideoShowListener listener) {
        // Type 2 ad data is parsed as VAST below before playing.
        final OfflineAd ad = next(placementId, 2, true);
        final Context context = context();
        if (ad == null || context == null) {
            if (listener != null) {
                listener.onRewardedVideoError(-1, "no offline video ad");
            }
            return;
        }
        // Marked shown before parsing, so a failed parse still excludes this ad id.
        InterstitialListenerRegistry.getInstance().cacheShownAd(ad);
        AgreementManager.getInstance().parseAgreementData(new AgreementAdSize(0, 0), ad.getAdData(), new AgreementParseListener() {
            @Override
            public void onStartParse() {
            }

            @Override
            public void onParseCanceled() {
                // Cancel and failure both go through fail, which posts error -1 to the main
                // thread.
                fail(listener, "vast parse canceled");
            }

            @Override
            public void onParseFailed() {
                fail(listener, "vast parse failed");
            }

            @Override
            public void onParseSuccess(VastEntity vastEntity) {
                // Plays with the default context captured before parsing began.
                AgreementManager.getInstance().show(context, vastEntity, new AgreementShowListener() {
                    @Override
                    public void onImpression() {
                        if (listener != null) {
                            // The VAST impression is reported as the video start.
                            listener.onRewardedVideoStart();
                        }
                    }

                    @Override
                    public void onClick(String url) {
                        if (listener != null) {
                            listener.onRewardedVideoClick();
                        }
                    }

                    @Override
                    public void onMediaFinish() {
                        if (listener != null) {
                            // Finishing the media both ends and rewards; the reward callback
                            // receives the placement id.
                            listener.onRewardedVideoFinish();
                            listener.onRewardedVideoRewarded(placementId);
                        }
                    }

                    @Override
                    public void onEndCardShow() {
                    }

                    @Override
                    public void onClose() {
                        if (listener != null) {
                            listener.onRewardedVideoClose();
                        }
                    }

                    @Override
                    public void onShowError(int code, String message) {
                        if (listener != null) {
                            // Player errors pass through with the player's own code, unlike parse
                            // errors, which use -1.
                            listener.onRewardedVideoError(code, message);
                        }
                    }
                });
            }
        });
    }

    /** Shows the placement's next HTML offline ad in a banner container. */
    public void showBanner(String placementId, ViewGroup container, final OnBannerShowListener listener) {
        // Takes from the same type-1 ads as showInterstitial.
        final OfflineAd ad = next(placementId, 1, true);
        // With no ad no web view is built, and container.getContext is not called.
        DspHtmlWebView webView = ad == null ? null : DspHtmlWebViewFactory.createWebView(container.getContext(),
                placementId, ad.getRequestId(), ad.getDeeplink(), false, "show");
        // Covers both a missing ad and a factory that returns no view.
        if (webView == null) {
            if (listener != null) {
                listener.onBannerError(-1, "no offline ad");
            }
            return;
        }
        // Marked shown only once a view exists.
        InterstitialListenerRegistry.getInstance().cacheShownAd(ad);
        webView.setOfflineAdShowListener(new OfflineAdShowListener() {
            @Override
            public void onAdClicked(String link) {
                if (listener != null) {
                    listener.onBannerClick();
                }
            }

            @Override
            public void onAdLoaded() {
                // The HTML finishing loading counts as the banner impression.
                if (listener != null) {
                    listener.onBannerImpression();
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onBannerError(errorCode, errorMsg);
                }
            }
        });
        // Full width with height wrapping the content; added before the HTML loads.
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        webView.loadHtmlContent(true, ad.getAdData());
    }

    private void fail(OnRewardedVideoShowListener listener, String message) {
        if (listener != null) {
            // Posted to the main looper whatever thread the parser calls back on; a null listener
            // skips posting.
            mainHandler.post(() -> listener.onRewardedVideoError(-1, message));
        }
    }
}
