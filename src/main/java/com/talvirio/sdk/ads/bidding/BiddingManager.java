/*
 * Coordinates per-placement bidding between a DSP bid, an ad from BiddingAdProvider and a
 * third-party ad, and shows the DSP ad when it wins. requestPrebid asks the BidContext for a bid.
 * handleBidResponse keeps the first returned ad as the DSP result in DspSourceRegistry, parsing
 * VAST data first or starting HTML asset preloads. selectWinner compares the three prices and
 * records a BiddingInfo per placement. The show methods take the stored DSP result, remove it and
 * render it as a centred banner WebView, an HTML interstitial activity or a VAST player, then
 * start the next prebid at once or on close or after 30 seconds. Per-placement state lives in
 * plain maps on the singleton: an in-flight flag that blocks duplicate requests, the last
 * requested size, pending refresh timers and the last bid result.
 */
package com.talvirio.sdk.ads.bidding;

import com.talvirio.sdk.setting.server.api.AdUrls;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.talvirio.sdk.ads.AdImpressionTracker;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.bid.BidContext;
import com.talvirio.sdk.ads.bidding.dsp.DspBidResult;
import com.talvirio.sdk.ads.bidding.dsp.DspSourceRegistry;
import com.talvirio.sdk.ads.bidding.info.BiddingInfo;
import com.talvirio.sdk.ads.bidding.info.PlacementSize;
import com.talvirio.sdk.ads.cache.FileCache;
import com.talvirio.sdk.ads.cache.PairListener;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnBidResponseListener;
import com.talvirio.sdk.ads.offline.InterstitialListenerRegistry;
import com.talvirio.sdk.ads.offline.OfflineShowActivity;
import com.talvirio.sdk.ads.web.DspHtmlWebView;
import com.talvirio.sdk.ads.web.DspHtmlWebViewFactory;
import com.talvirio.sdk.ads.web.OfflineAdShowListener;
import com.talvirio.sdk.agreement.AgreementAdSize;
import com.talvirio.sdk.agreement.AgreementManager;
import com.talvirio.sdk.agreement.AgreementParseListener;
import com.talvirio.sdk.agreement.AgreementShowListener;
import com.talvirio.sdk.agreement.vast.VastEntity;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.util.DensityUtils2;
import com.talvirio.sdk.common.util.HashUtils;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.common.util.ThreadPools;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.OfflineAd;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.entity.SDKDeviceEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.rcconfig.RCConfigManager;
import com.talvirio.sdk.rcconfig.ThirdSpecialMediationManagerHelper;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.PrefsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton; every per-placement map below is keyed by the placement id string and
 * shared by the request, bidding and show paths.
 */
public class BiddingManager {

    private static BiddingManager instance;

    private boolean preloadInProgress = false;
    /**
     * Number of asset download callbacks received in the current preload batch; compared with the
     * size of htmlCacheStatus to tell when the batch is done, then reset to 0.
     */
    private int htmlCacheCount = 0;
    /**
     * Asset URL to downloaded flag for the current preload batch, filled by preloadDspResources
     * before downloads start and cleared when the batch ends.
     */
    private Map<String, Boolean> htmlCacheStatus = new HashMap<>();
    /**
     * Placement id to whether a prebid request is in flight; requestPrebid refuses a new request
     * while this is true, so each path that ends a request sets it back to false.
     */
    private Map<String, Boolean> requestingMap = new HashMap<>();
    /**
     * Placement id to the pending 30-second refresh task posted by scheduleTimeout; a missing key
     * is what isTimeoutCleared reports as cleared.
     */
    private Map<String, Runnable> timeoutTasks = new HashMap<>();
    /**
     * Posts the delayed refresh tasks; a Handler built with no arguments binds to the looper of
     * the thread that creates this singleton.
     */
    private Handler handler = new Handler();

    /**
     * Last BiddingInfo built by selectWinner for each placement, read back through getBidResult.
     */
    private Map<String, BiddingInfo> bidResults = new HashMap<>();

    /**
     * Parameters of the last accepted request per placement, so later refreshes reuse the same ad
     * size.
     */
    private Map<String, PlacementSize> prebidRequests = new HashMap<>();

    /**
     * 构建竞价结果
     */
    @NonNull
    private BiddingInfo buildBidResult(String placementId, NoxAd noxAd, float noxCpm, float dspCpm, DspBidResult dspBidResult,
                                       NoxAd thirdAd, float thirdCpm, String winner, String winnerPlacementId, float winnerPrice, Object source) {
        // Packs the three compared bids and the chosen winner into a BiddingInfo and stores it
        // under the placement. The request id is reused from the winner only when the winner is a
        // DspBidResult with a non-empty id and bidding is enabled for the placement; in that case
        // the registry is also told the DSP won. Otherwise a random UUID with its dashes removed
        // is used, which is 32 hex characters.
        String amoAdRequestId = "";

        // Only a DSP winner carries a request id; a null source or a NoxAd winner falls through to
        // the generated id.
        if (source instanceof DspBidResult) {
            amoAdRequestId = ((DspBidResult) source).getRequestId();
        }

        if (TextUtils.isEmpty(amoAdRequestId) || !RCConfigManager.getInstance().isRCConfigNoxBiddingEnable(placementId)) {
            amoAdRequestId = UUID.randomUUID().toString();
            if (!TextUtils.isEmpty(amoAdRequestId)) {
                amoAdRequestId = amoAdRequestId.replace("-", "");
            }
        } else {
            DspSourceRegistry.getInstance().markWin(placementId);
        }

        BiddingInfo bidResult = new BiddingInfo();
        bidResult.setType(1);
        //qa_请求id
        bidResult.setAdId(amoAdRequestId);
        //pid
        bidResult.setName(placementId);
        //竞胜来源
        bidResult.setAdUnitId(winner);
        //竞胜真实来源
        bidResult.setPlacementId(winnerPlacementId);
        //竞胜价格
        bidResult.setPrice(winnerPrice);
        //竞胜对象
        bidResult.setExtra(source);

        //dsp比价
        if (dspBidResult != null) {
            //dsp来源
            bidResult.setAdMarkup(dspBidResult.getSourceName());
            //dsp比价价格
            bidResult.setBidWeight(dspCpm);
        }

        //noxmobi比价
        if (noxAd != null) {
            bidResult.setSource(noxAd.getNetworkSourceName());
            bidResult.setToken(noxAd.getSourceId());
        }
        //noxmobi比价价格
        bidResult.setTimeout(noxCpm);

        //第三方高价
        if (thirdAd != null) {
            bidResult.setSecret(thirdAd.getRealSourceName());
            bidResult.setLoadUrl(thirdAd.getRealSourceId());
        }
        //第三方高价价格
        bidResult.setExpireTime(thirdCpm);

        // Stored before returning, so getBidResult for this placement reflects this comparison
        // even when nothing won.
        putBidResult(placementId, bidResult);

        return bidResult;
    }


    /**
     * Not synchronized: the first call creates the instance and later calls return that same
     * object.
     */
    public static BiddingManager getInstance() {
        if (null == instance) {
            instance = new BiddingManager();
        }
        return instance;
    }

    /**
     * 构建ad广告数据
     */
    private NoxAd buildOfflineNoxAd(String pid, InterstitialListenerRegistry.AdFormat format, OfflineAd offlineAd) {
        // Builds the NoxAd handed to AdImpressionTracker for a shown DSP ad. The source id and
        // real source id are both the placement id, and the format maps BANNER to "MREC",
        // INTERSTITIAL to "INTERSTITIAL" and anything else to an empty string.
        NoxAd ad = new NoxAd();
        ad.setPlacementId(pid);
        ad.setAdId(offlineAd.getAdId());
        ad.setNetworkSourceName("Telnono");
        ad.setRealSourceName("Telnono");
        String realFormat = "";
        if (format == InterstitialListenerRegistry.AdFormat.BANNER) {
            realFormat = "MREC";
        } else if (format == InterstitialListenerRegistry.AdFormat.INTERSTITIAL) {
            realFormat = "INTERSTITIAL";
        }
        ad.setAdFormat(realFormat);
        // The offer price is per thousand impressions, so revenue per impression is price / 1000:
        // a price of "2.5" gives 0.0025. A null or non-numeric price throws inside the try and the
        // revenue becomes 0.
        try {
            //价格解析失败时收益记为0
            ad.setRevenue(Double.parseDouble(offlineAd.getPrice()) / 1000);
        } catch (Exception e) {
            e.printStackTrace();
            ad.setRevenue(0.0);
        }
        ad.setSourceId(pid);
        ad.setRealSourceId(pid);
        ad.setPrecisionType("DSPRETURN");
        ad.setCurrency("USD");
        return ad;
    }


    /**
     * Compiles the pattern on each call and returns the whole text of the first match, or null
     * when nothing matches.
     */
    private String matchPattern(String str, String content) {
        String patternString = str;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }

    /**
     * 网络连接状态
     */
    private void trackDspNetState(Context context, String pid, OfflineAd offlineAd) {
        // Reports network state for a DSP show on a pool thread, since the probe is a blocking
        // HTTP call. A response code of 200 from the test URL counts as reachable, and that flag
        // is sent with the connectivity state and connection type under the ad's request id.
        String requestId = offlineAd.getRequestId();
        Runnable trackTask = new Runnable() {
            @Override
            public void run() {
                int code = NetworkManager.getInstance().getResponseCode(AdUrls.DSP_TEST_URL);
                String deviceType = DeviceUtils.getConnectionTypeString(context);
                FirebaseLog.getInstance().trackDspShowNetState(pid, requestId, code == 200, NetworkUtils.isNetworkConnected(context), deviceType, false);
            }
        };
        ThreadPools.getThreadPoolExecutor().execute(trackTask);
    }

    /**
     * show内部方法
     */
    private void showDspInterstitialHtml(Context context, String pid, OfflineAd offlineAd, OnInterstitialShowListener listener) {
        // Shows an HTML DSP interstitial in OfflineShowActivity. The wrapping listener is
        // registered under the placement id before the activity is started, so it is in place
        // before any show callback can arrive. Its impression handler records revenue and caches
        // the shown ad, and its close handler may start the next prebid before the caller's
        // listener runs.
        AdLogger.log("[Bidding] for " + pid + ",show dsp interstitial ad by telnono with html");
        //注册监听
        InterstitialListenerRegistry.getInstance().registerListener(pid, new OnInterstitialShowListener() {
            @Override
            public void onInterstitialImpression() {
                //ImpressionTracker
                AdImpressionTracker.getInstance().trackImpression(buildOfflineNoxAd(pid, InterstitialListenerRegistry.AdFormat.INTERSTITIAL, offlineAd));
                FirebaseLog.getInstance().trackBiddingShow(pid, pid);
                //缓存已经展示的数据
                InterstitialListenerRegistry.getInstance().cacheShownAd(offlineAd);
                AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialImpression");
                if (null != listener) {
                    listener.onInterstitialImpression();
                }
            }

            @Override
            public void onInterstitialClick() {
                FirebaseLog.getInstance().trackBiddingClick(pid, pid);
                AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialClick");
                if (null != listener) {
                    listener.onInterstitialClick();
                }
            }

            @Override
            public void onInterstitialClose() {
                AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialClose");
                // When load-before-show is off, the next prebid waits for close. A pending timeout
                // means the 30-second task has not fired, so it is cancelled and the request made
                // now; if the timeout already ran, its request was already made and none is
                // repeated here.
                if (!RCConfigManager.getInstance().isBiddingLoadBeforeShow()) {
                    if (!isTimeoutCleared(pid)) {
                        cancelTimeout(pid);
                        requestPrebidAsync(pid, getPrebidAdSize(pid));
                    }
                }
                if (null != listener) {
                    listener.onInterstitialClose();
                }
            }

            @Override
            public void onInterstitialError(int code, String message) {
                FirebaseLog.getInstance().trackBiddingShowError(pid, pid, code + message);
                AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialError code:" + code + ",message:" + message);
                if (null != listener) {
                    listener.onInterstitialError(code, message);
                }
            }
        });

        String html = offlineAd.getAdData();
        String link = offlineAd.getDeeplink();
        String requestId = offlineAd.getRequestId();
        // The HTML, request id, placement id and deep link reach the activity as Intent extras,
        // with is_offline set to false for this path.
        Intent intent = new Intent(context, OfflineShowActivity.class);
        intent.putExtra("is_offline", false);
        intent.putExtra("request_id", requestId);
        intent.putExtra("ad_html", html);
        intent.putExtra("placementId", pid);
        intent.putExtra("ad_deep_link", link);
        context.startActivity(intent);

    }

    /**
     * 处理竞价响应
     */
    private void handleBidResponse(Context context, String pid, SDKBidResponseEntity response) {
        // Turns a bid response into the stored DSP result, using only the first ad in the list.
        // Type 2 ads are VAST: they are parsed and saved only on parse success, so the in-flight
        // flag is cleared in the parse callbacks. Other types are saved at once, then the
        // placement's asset cache is trimmed and preloading starts. An empty list or an exception
        // clears the flag and tracks a failure.
        String requestId = response.getRequestId();
        //解析数据
        try {
            List<OfflineAd> offlineAdList = response.getAdDatas();
            if (offlineAdList != null && offlineAdList.size() > 0) {
                OfflineAd ad = offlineAdList.get(0);
                // The response-level request id is copied onto the ad so saveBidWinner and later
                // tracking can read it from the ad.
                ad.setRequestId(requestId);
                if (ad.getDataType() == 2) {
                    SDKDeviceEntity entity = DeviceUtils.getDeviceEntity(context);
                    // The VAST creative is parsed against the full device width and height, not
                    // the placement's requested size.
                    AgreementAdSize size = new AgreementAdSize(entity.getW(), entity.getH());
                    AgreementManager.getInstance().parseAgreementData(size, ad.getAdData(), new AgreementParseListener() {
                        @Override
                        public void onStartParse() {

                        }

                        @Override
                        public void onParseCanceled() {

                        }

                        @Override
                        public void onParseSuccess(VastEntity vastEntity) {
                            ad.setVastEntity(vastEntity);
                            //竞胜
                            saveBidWinner(pid, ad, response);
                            putRequesting(pid, false);

                            FirebaseLog.getInstance().trackBiddingRequest(1, pid, requestId, "dsp got vast");
                        }

                        @Override
                        public void onParseFailed() {
                            putRequesting(pid, false);
                            FirebaseLog.getInstance().trackBiddingRequest(0, pid, requestId, "dsp parse failed,-1" + "parse vast failed");
                        }
                    });

                } else {
                    //竞胜
                    saveBidWinner(pid, ad, response);
                    // Cleared right after saving and before the preload work below, so slow
                    // downloads do not block a new request.
                    putRequesting(pid, false);

                    FirebaseLog.getInstance().trackBiddingRequest(1, pid, requestId, "dsp got html");
                    //检测文件个数
                    String folderPath = "Telnono/cache/dsp_" + pid;
                    // When the placement's cache folder holds 40 or more files, the folder is
                    // deleted and the file-size preferences cleared before new assets are
                    // downloaded; with 39 files the folder is kept and added to.
                    int count = FileCache.getInstance(context).countFiles(folderPath);
                    if (count >= 40) {
                        deleteDspCache(pid);
                        PrefsHelper.clearPrefs(context, "dsp_file_size_sp");
                    }
                    preloadDspResources(context, pid, response);
                }

            } else {
                //无数据
                putRequesting(pid, false);
                FirebaseLog.getInstance().trackBiddingRequest(0, pid, requestId, "dsp parse failed,-1" + "parse failed or null");
            }
        } catch (Exception e) {
            // On the non-VAST path this also catches a price that saveBidWinner cannot parse as a
            // float, ending the request as failed.
            e.printStackTrace();
            putRequesting(pid, false);
            FirebaseLog.getInstance().trackBiddingRequest(0, pid, requestId, "dsp parse failed,-1" + "parse failed or null");
        }
    }

    /**
     * Downloads one preload asset into the placement's dsp cache folder; URLs that fail
     * URLUtil.isValidUrl are ignored. The file is named by the URL's hash plus the text after the
     * last dot, so ".../img/a.png" becomes the hash followed by ".png" and the same URL maps to
     * the same file name.
     */
    private void loadHtmlResource(Context context, final String pid, final String url, final OfflineAd offlineAd) {
        AdLogger.log("BiddingManageronLoadResource url:" + url);
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        try {
            String fileName = url.substring(url.lastIndexOf(".") + 1);
            if (!TextUtils.isEmpty(fileName)) {
                fileName = HashUtils.hash(url) + "." + fileName;
            } else {
                fileName = HashUtils.hash(url);
            }

            NetworkManager.getInstance().downloadFile(context, url, fileName, "Telnono/cache/dsp_" + pid, "dsp", new PairListener() {
                @Override
                public void onResult(String result, String fileName) {
                    AdLogger.log("BiddingManageronLoadResource result:" + result);
                    // Each callback, success or failure, adds one; when the count reaches the
                    // number of URLs in htmlCacheStatus the batch is over and both are reset. Only
                    // a successful final callback sends load_finish. With three URLs, the third
                    // callback ends the batch.
                    htmlCacheCount++;
                    if (!"-1".equals(result)) {
                        if (htmlCacheCount >= htmlCacheStatus.size()) {
                            trackDspPreload(pid, offlineAd, context, "load_finish", "");
                            //重置
                            htmlCacheCount = 0;
                            htmlCacheStatus.clear();
                            AdLogger.log("BiddingManagerWow html cache success");
                        }
                        if (htmlCacheStatus.containsKey(url)) {
                            htmlCacheStatus.put(url, true);
                        }
                    } else {
                        if (htmlCacheCount >= htmlCacheStatus.size()) {
                            //重置
                            htmlCacheCount = 0;
                            htmlCacheStatus.clear();
                            AdLogger.log("BiddingManagerWow html cache failed");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites any earlier result for the placement.
     */
    private void putBidResult(String pid, BiddingInfo result) {
        bidResults.put(pid, result);
    }

    /**
     * Like trackDspNetState, probes the test URL on a pool thread and reports a preload stage such
     * as load_start or load_finish, with the connectivity details, under the ad's request id.
     */
    private void trackDspPreload(String pid, OfflineAd offlineAd, Context context, String status, String msg) {
        String requestId = offlineAd.getRequestId();
        Runnable resourceTask = new Runnable() {
            @Override
            public void run() {
                int code = NetworkManager.getInstance().getResponseCode(AdUrls.DSP_TEST_URL);
                String deviceType = DeviceUtils.getConnectionTypeString(context);
                FirebaseLog.getInstance().trackDspResourcePreLoad(pid, requestId, code == 200, NetworkUtils.isNetworkConnected(context), deviceType, status, msg);
            }
        };
        ThreadPools.getThreadPoolExecutor().execute(resourceTask);
    }

    /**
     * Wraps the whole response as the placement's DSP bid in DspSourceRegistry, replacing whatever
     * was stored. The price string is parsed as a float and throws on a non-numeric value. The ad
     * id hashes the placement id joined with the current time in milliseconds, so saves in
     * different milliseconds hash different inputs.
     */
    private void saveBidWinner(String pid, OfflineAd ad, SDKBidResponseEntity entity) {
        DspBidResult dspResult = new DspBidResult<>();
        // The full response, not just the ad, is kept so the show paths can cast getData back to
        // SDKBidResponseEntity.
        dspResult.setData(entity);
        dspResult.setPrice(Float.parseFloat(ad.getPrice()));
        dspResult.setRequestId(ad.getRequestId());
        dspResult.setSourceName(ad.getBidderName());
        String adId = HashUtils.hash(pid + System.currentTimeMillis());
        dspResult.setAdId(adId);
        DspSourceRegistry.getInstance().putBidResult(pid, dspResult);
    }

    /**
     * Plays a parsed VAST interstitial through AgreementManager with the default context. A
     * missing context or a missing VastEntity reports error -1 to the listener and nothing is
     * shown. The wrapping listener mirrors the HTML path: impression records revenue, close may
     * start the next prebid, and media-finish and end-card events are only tracked.
     */
    private void showDspInterstitialVast(final String pid, final OfflineAd offlineAd, final OnInterstitialShowListener listener) {
        AdLogger.log("[Bidding] for " + pid + ",show dsp interstitial ad by telnono with vast");

        // A null default context passes the cast and is caught by the check below; a default
        // context of another BaseContext type would throw ClassCastException here.
        BaseContext envContext = (MainContext) ContextProxy.getDefaultContext();
        if (envContext != null && envContext.getContext() != null) {
            final VastEntity vastEntity = offlineAd.getVastEntity();
            if (vastEntity == null) {
                //触发失败
                AdLogger.log("[Bidding] for " + pid + ",show dsp interstitial ad by telnono with vast,error:ad data null");
                if (listener != null) {
                    listener.onInterstitialError(-1, "ad data null");
                }
                return;
            }

            FirebaseLog.getInstance().trackBiddingVastShowStart(pid, vastEntity.getCreateId());

            AgreementManager.getInstance().show(envContext.getContext(), vastEntity, new AgreementShowListener() {
                @Override
                public void onImpression() {
                    //ImpressionTracker
                    AdImpressionTracker.getInstance().trackImpression(buildOfflineNoxAd(pid, InterstitialListenerRegistry.AdFormat.INTERSTITIAL, offlineAd));
                    FirebaseLog.getInstance().trackBiddingShow(pid, pid);
                    FirebaseLog.getInstance().trackBiddingVastImpression(pid, vastEntity.getCreateId());

                    AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialImpression");
                    if (null != listener) {
                        listener.onInterstitialImpression();
                    }
                }

                @Override
                public void onClick(String url) {
                    FirebaseLog.getInstance().trackBiddingClick(pid, pid);
                    FirebaseLog.getInstance().trackVastClick(pid, url, "bidding");
                    AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialClick");
                    if (null != listener) {
                        listener.onInterstitialClick();
                    }
                }

                @Override
                public void onClose() {
                    AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialClose");
                    // Same refresh rule as the HTML close: make the pending timeout's request now,
                    // or skip it if the timeout already fired.
                    if (!RCConfigManager.getInstance().isBiddingLoadBeforeShow()) {
                        if (!isTimeoutCleared(pid)) {
                            cancelTimeout(pid);
                            requestPrebidAsync(pid, getPrebidAdSize(pid));
                        }
                    }
                    if (null != listener) {
                        listener.onInterstitialClose();
                    }
                }

                @Override
                public void onShowError(int code, String message) {
                    FirebaseLog.getInstance().trackBiddingShowError(pid, pid, code + message);
                    AdLogger.log("[Bidding] for " + pid + ",telnono show bidding ad interstitial onInterstitialError code:" + code + ",message:" + message);
                    if (null != listener) {
                        listener.onInterstitialError(code, message);
                    }
                }

                @Override
                public void onMediaFinish() {
                    FirebaseLog.getInstance().trackVastMediaFinish(pid, "bidding");
                }

                @Override
                public void onEndCardShow() {
                    FirebaseLog.getInstance().trackVastEndCardShow(pid, "bidding");
                }
            });
        } else {
            AdLogger.log("[Bidding] for " + pid + ",show dsp interstitial ad by telnono with vast,error:env error");
            if (listener != null) {
                listener.onInterstitialError(-1, "env error");
            }
        }
    }

    /**
     * show内部方法
     */
    private void showDspBannerView(String pid, SDKBidResponseEntity entity, NoxBannerView bannerView, final OnBannerShowListener listener) {
        // Renders the first ad of a DSP response as HTML in a WebView added to the banner view and
        // centred in it. Width and height default to -2, the WRAP_CONTENT value of LayoutParams,
        // and are replaced by the placement's last requested size passed through
        // DensityUtils2.dpToPx when one is known. Any exception, including a null or empty ad
        // list, reports error -1 "show exception".
        AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad by telnono");

        try {

            int width = -2;
            int height = -2;
            AdSize size = getPrebidAdSize(pid);
            if (size != null) {
                width = (int) DensityUtils2.dpToPx(bannerView.getContext(), size.getWidth());
                height = (int) DensityUtils2.dpToPx(bannerView.getContext(), size.getHeight());
            }

            final OfflineAd offlineAd = entity.getAdDatas().get(0);
            String requestId = entity.getRequestId();
            offlineAd.setRequestId(requestId);
            String link = offlineAd.getDeeplink();

            final DspHtmlWebView nativeAdWebView = DspHtmlWebViewFactory.createWebView(
                    bannerView.getContext(),
                    pid,
                    requestId,
                    link,
                    false,
                    "show");

            // A null WebView ends the show with error -1 before anything is added to the banner.
            if (nativeAdWebView == null) {
                if (listener != null) {
                    listener.onBannerError(-1, "create webview failed");
                }
                return;
            }

            // Attached before the HTML is loaded so the load and error callbacks already have a
            // receiver.
            nativeAdWebView.setOfflineAdShowListener(new OfflineAdShowListener() {

                @Override
                public void onAdClicked(String link) {
                    AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad,onAdClick");
                    if (null != listener) {
                        listener.onBannerClick();
                    }
                }

                @Override
                public void onAdLoaded() {
                    AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad,onAdImpression");
                    // Here the impression is counted when the HTML finishes loading; revenue is
                    // recorded with the BANNER format, which buildOfflineNoxAd reports as MREC.
                    AdImpressionTracker.getInstance().trackImpression(buildOfflineNoxAd(pid, InterstitialListenerRegistry.AdFormat.BANNER, offlineAd));
                    InterstitialListenerRegistry.getInstance().cacheShownAd(offlineAd);
                    if (null != listener) {
                        listener.onBannerImpression();
                    }
                }

                @Override
                public void onAdError(int errorCode, String errorMsg) {
                    AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad,onAdError code:" + errorCode + ",message:" + errorMsg);
                    if (null != listener) {
                        listener.onBannerError(errorCode, errorMsg);
                    }
                }
            });


            String adHtml = offlineAd.getAdData();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            bannerView.addView(nativeAdWebView, params);

            nativeAdWebView.loadHtmlContent(false, adHtml);
        } catch (Exception e) {
            if (listener != null) {
                listener.onBannerError(-1, "show exception");
            }
        }
    }

    /**
     * 展示数据
     */
    private void showDspInterstitial(final String pid, final SDKBidResponseEntity entity, final OnInterstitialShowListener listener) {
        // Shows a DSP interstitial from a stored response. After the context and ad-list checks it
        // removes the placement's DSP result so the same bid is not shown again from the registry.
        // It then requests the next prebid at once or schedules the 30-second timeout, and a data
        // type of 2 is played as VAST and anything else as HTML.
        AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad by telnono");

        BaseContext envContext = (MainContext) ContextProxy.getDefaultContext();
        if (envContext == null || envContext.getContext() == null) {
            AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad by telnono,error:env error");
            //触发失败
            if (listener != null) {
                listener.onInterstitialError(-1, "env error");
            }
            return;
        }

        if (entity.getAdDatas() == null || entity.getAdDatas().size() == 0) {
            AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad by telnono,error:ad data null");
            //触发失败
            if (listener != null) {
                listener.onInterstitialError(-1, "ad data null");
            }
            return;
        }

        OfflineAd offlineAd = entity.getAdDatas().get(0);
        // The response request id is copied to the ad so the show tracking and the activity extras
        // carry it.
        offlineAd.setRequestId(entity.getRequestId());
        //清空当前来源
        DspSourceRegistry.getInstance().removeBidResult(pid);

        // With load-before-show on, the next bid is fetched while this one shows; otherwise the
        // refresh waits for close or 30 seconds, whichever comes first.
        if (RCConfigManager.getInstance().isBiddingLoadBeforeShow()) {
            requestPrebidAsync(pid, getPrebidAdSize(pid));
        } else {
            scheduleTimeout(pid);
        }

        Context context = envContext.getContext();

        //trackDspNetState
        trackDspNetState(context, pid, offlineAd);
        if (offlineAd.getDataType() == 2) {
            //vast数据
            showDspInterstitialVast(pid, offlineAd, listener);
        } else {
            showDspInterstitialHtml(context, pid, offlineAd, listener);
        }
    }

    /**
     * A missing key and a null value both count as not requesting.
     */
    private boolean isRequesting(String pid) {
        if (requestingMap.containsKey(pid)) {
            Boolean result = requestingMap.get(pid);
            if (null != result) {
                return result;
            }
        }
        return false;
    }

    /**
     * Set true when requestPrebid accepts a request and back to false on the response and failure
     * paths.
     */
    private void putRequesting(String pid, boolean isRequesting) {
        requestingMap.put(pid, isRequesting);
    }

    /**
     * Downloads the assets an HTML ad lists for preloading. Only data type 1 is handled; VAST ads
     * and responses without ads return at once. The URLs come from the content attribute of a meta
     * tag named preLoad in the ad HTML, split on commas. Each is marked pending in htmlCacheStatus
     * before any download starts, so the batch size is known before callbacks count against it. No
     * such tag means nothing is preloaded.
     */
    private void preloadDspResources(Context context, String pid, SDKBidResponseEntity entity) {
        if (entity == null) {
            //数据有问题
            return;
        }

        if (entity.getAdDatas() == null || entity.getAdDatas().size() == 0) {
            //无数据
            AdLogger.logWithTag("BiddingManager", "preload dsp error,no data");
            return;
        }
        OfflineAd offlineAd = entity.getAdDatas().get(0);
        // 暂时只解析html
        int adType = offlineAd.getDataType();
        // 2 Vast 1 Html
        if (adType == 1) {
            String htmlString = offlineAd.getAdData();
            try {
                // The lookbehind and lookahead keep the quotes out of the match, and each \s?
                // allows one optional whitespace character between meta and name and before
                // content.
                String pattern = "(?<=meta\\s?name=\\\"preLoad\\\"\\s?content=\\\").*?(?=\\\")";
                String imagesStr = matchPattern(pattern, htmlString);
                if (imagesStr == null) {
                    return;
                }
                String cutStr = "\"";
                imagesStr = imagesStr.substring(cutStr.length(), imagesStr.length() - cutStr.length());
                // A value like "a.png,b.js" yields two entries; a space after a comma stays part
                // of the next URL.
                String[] imagesArray = imagesStr.split(",");

                trackDspPreload(pid, offlineAd, context, "load_start", "");
                for (int i = 0; i < imagesArray.length; i++) {
                    if (!preloadInProgress) {
                        htmlCacheStatus.put(imagesArray[i], false);
                    }
                }
                for (int i = 0; i < imagesArray.length; i++) {
                    loadHtmlResource(context, pid, imagesArray[i], offlineAd);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the placement's dsp cache folder under the FileCache cache directory; with no
     * default context nothing is deleted.
     */
    private void deleteDspCache(String pid) {
        BaseContext envContext = (MainContext) ContextProxy.getDefaultContext();
        if (envContext != null && envContext.getContext() != null) {
            Context context = envContext.getContext();
            FileCache.getInstance(context).deleteDirectory(FileCache.getInstance(context).getCacheDir() + "Telnono/cache/dsp_" + pid);
        }
    }

    /**
     * Remote-config switch checked by requestPrebid and isReadyToShow before they do any work.
     */
    private boolean isNoxBiddingEnabled(String placementId) {
        return RCConfigManager.getInstance().isRCConfigNoxBiddingEnable(placementId);
    }

    /**
     * Compares three bids for a placement: the Telnono ad's CPM, the stored DSP result's price and
     * the third-party ad's revenue scaled to CPM. Negative prices count as 0. The result is stored
     * under the placement id and also returned.
     */
    public BiddingInfo selectWinner(String pid, int adType) {
        // adType is passed through to BiddingAdProvider; getDefaultWinner uses -1.
        NoxAd noxAd = BiddingAdProvider.getInstance().getAd(pid, adType);
        String noxBidWinner = null;
        float priceNoxAi = 0;
        // 获取Noxmobi 出价
        if (noxAd != null) {
            BaseContext envContext = (MainContext) ContextProxy.getDefaultContext();
            // Telnono's price counts only if the bidding limit is not over. With no default
            // context, the limit is not checked and the price counts.
            if (envContext == null || !RCConfigManager.getInstance().isBiddingLimitOver(envContext.getContext(), pid)) {
                priceNoxAi = (float) noxAd.getCpm();
                noxBidWinner = noxAd.getNetworkSourceName();
                if (priceNoxAi < 0) {
                    priceNoxAi = 0;
                }
            }
        }
        // 获取DSP 出价
        DspBidResult dspResult = DspSourceRegistry.getInstance().getBidResult(pid);
        float priceDsp = 0;
        String dspBidWinner = null;
        if (dspResult != null) {
            priceDsp = dspResult.getPrice();
            if (priceDsp < 0) {
                priceDsp = 0;
            }
            dspBidWinner = dspResult.getSourceName();
        }
        // 获取第三方高价
        NoxAd thirdNoxAd = ThirdSpecialMediationManagerHelper.getInstance().getAvailableThirdAd(pid);
        float priceThird = 0;
        String thirdBidWinner = null;
        if (thirdNoxAd != null) {
            // For example, revenue 0.0015 becomes 1.5, comparable with a DSP price of 1.2.
            priceThird = (float) (thirdNoxAd.getRevenue() * 1000);
            if (priceThird < 0) {
                priceThird = 0;
            }
            thirdBidWinner = thirdNoxAd.getRealSourceName();
            // Telnono's price is zeroed by the limit only when a third-party ad exists. Without
            // one, the limit setting has no effect here.
            boolean limited = RCConfigManager.getInstance().isTelnoNoBiddingLimited(pid);
            if (limited) {
                AdLogger.log("BiddingManager 200 bidding limited");
                priceNoxAi = 0;
            } else {
                AdLogger.log("BiddingManager 200 bidding not limited");
            }
        }

        String candidate = null;
        String candidateSource = null;
        float candidatePrice = 0;
        // The DSP wins every tie it is part of, since both its comparisons use >=. DSP 1.2, own ad
        // 0.8 and third 1.5 gives the third party; DSP 1.5 with the same others gives the DSP.
        Object win = null;
        //判定胜者
        if (priceDsp >= priceNoxAi) {
            if (priceDsp >= priceThird) {
                win = dspResult;
                candidate = "TelnonoDsp";
                candidateSource = dspBidWinner;
                candidatePrice = priceDsp;
            } else {
                win = thirdNoxAd;
                // For a third-party win, the winner label is the source name from remote config,
                // while the network name goes into candidateSource.
                candidate = RCConfigManager.getInstance().getRCConfigSource(pid);
                candidateSource = thirdBidWinner;
                candidatePrice = priceThird;
            }
        } else {
            // Between Telnono and the third party, a tie goes to the third party because the
            // comparison is strict. For example, DSP 0.5, Telnono 2.0 and third 2.0 gives the
            // third party.
            if (priceNoxAi > priceThird) {
                win = noxAd;
                candidate = "Telnono";
                candidateSource = noxBidWinner;
                candidatePrice = priceNoxAi;
            } else {
                win = thirdNoxAd;
                candidate = RCConfigManager.getInstance().getRCConfigSource(pid);
                candidateSource = thirdBidWinner;
                candidatePrice = priceThird;
            }
        }
        // With all three prices at 0, the label, source and price are cleared, but win keeps the
        // object picked above.
        if (priceDsp == 0 && priceNoxAi == 0 && priceThird == 0) {
            candidate = null;
            candidateSource = null;
            candidatePrice = 0;
        }
        AdLogger.log("[Bidding] for " + pid + ",judge win branch" + " win:" + candidate + "," + "reason:telnono price(" + priceNoxAi + ")," + "dsp price(" + priceDsp + ")," + "max price(" + priceThird + ")");
        return buildBidResult(pid, noxAd, priceNoxAi, priceDsp, dspResult, thirdNoxAd, priceThird, candidate, candidateSource, candidatePrice, win);
    }

    /**
     * Posts a one-off task that after 30 seconds removes its own timeout entry and requests a new
     * prebid with the placement's last size. Keeping the task under the placement id lets
     * cancelTimeout remove it and lets isTimeoutCleared report whether it is still pending.
     */
    public void scheduleTimeout(String pid) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                cancelTimeout(pid);
                requestPrebidAsync(pid, getPrebidAdSize(pid));
            }
        };
        timeoutTasks.put(pid, task);
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(task, 30 * 1000);
    }

    /**
     * Shows whatever DSP result the registry holds for the placement; a missing result ends in the
     * error from showBannerWithResult.
     */
    public void showBanner(String pid, NoxBannerView bannerView, OnBannerShowListener listener) {
        AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad");
        DspBidResult dspBidResult = DspSourceRegistry.getInstance().getBidResult(pid);
        showBannerWithResult(pid, dspBidResult, bannerView, listener);
    }

    public void putPrebidRequest(String pid, PlacementSize info) {
        prebidRequests.put(pid, info);
    }

    /**
     * Only a result whose data is an SDKBidResponseEntity is shown. That result is removed from
     * the registry and a new prebid started before rendering, so the next banner bid is fetched
     * whatever the load-before-show setting. Anything else reports error -1.
     */
    public void showBannerWithResult(String pid, DspBidResult dspResult, NoxBannerView bannerView, final OnBannerShowListener listener) {
        AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad with result");
        if (dspResult != null) {
            Object data = dspResult.getData();
            if (data != null && data instanceof SDKBidResponseEntity) {
                DspSourceRegistry.getInstance().removeBidResult(pid);
                BiddingManager.getInstance().requestPrebidAsync(pid, BiddingManager.getInstance().getPrebidAdSize(pid));
                showDspBannerView(pid, (SDKBidResponseEntity) data, bannerView, listener);
                return;
            }
        }
        if (null != listener) {
            listener.onBannerError(-1, "show error,ad source is not normal");
        }
    }

    /**
     * Accepts only a result carrying an SDKBidResponseEntity; unlike the banner path, removing the
     * result and starting the next request are left to showDspInterstitial.
     */
    public void showInterstitialWithResult(String pid, DspBidResult dspResult, final OnInterstitialShowListener listener) {
        AdLogger.log("[Bidding] for " + pid + ",show dsp interstitial ad with result");
        if (dspResult != null) {
            Object data = dspResult.getData();
            if (data != null && data instanceof SDKBidResponseEntity) {
                showDspInterstitial(pid, (SDKBidResponseEntity) data, listener);
                return;
            }
        }
        AdLogger.log("[Bidding] for " + pid + ",show dsp banner ad with result,error:entity error");
        //触发失败
        if (listener != null) {
            listener.onInterstitialError(-1, "show entity error");
        }
    }

    /**
     * Runs requestPrebid on the shared pool so callers on the main thread are not blocked; size
     * may be null when no request has been recorded for the placement yet.
     */
    public void requestPrebidAsync(final String pid, final AdSize size) {
        ThreadPools.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestPrebid(pid, size);
            }
        });
    }

    /**
     * Reads the registry's current DSP result for the placement and delegates.
     */
    public void showInterstitial(String pid, OnInterstitialShowListener listener) {
        AdLogger.log("[Bidding] for " + pid + ",show dsp interstitial ad");
        DspBidResult dspBidResult = DspSourceRegistry.getInstance().getBidResult(pid);
        showInterstitialWithResult(pid, dspBidResult, listener);
    }

    /**
     * Removes the pending task from the handler and forgets it; for a placement with no timeout
     * this has no effect.
     */
    public void cancelTimeout(String pid) {
        if (timeoutTasks.containsKey(pid)) {
            Runnable task = timeoutTasks.get(pid);
            if (task != null) {
                if (null != handler) {
                    handler.removeCallbacks(task);
                }
            }
            timeoutTasks.remove(pid);
        }
    }

    /**
     * Starts at most one bid request per placement at a time. An empty id, bidding disabled for
     * the placement or a request in flight stops here with a tracked failure. Otherwise the size
     * is remembered, the in-flight flag set, and a new 32-character request id stored in
     * DspSourceRegistry before BidContext.getBidResponse is called. The listener hands a response
     * to handleBidResponse or clears the flag on failure.
     */
    public void requestPrebid(final String pid, AdSize size) {
        AdLogger.log("[Bidding] for " + pid + ",get prebid ad start");
        if (TextUtils.isEmpty(pid)) {
            AdLogger.log("[Bidding] for " + pid + ",get prebid failed,params is null");
            FirebaseLog.getInstance().trackBiddingRequest(0, pid, "", "pid is null");
            return;
        }

        // The size is stored only for accepted requests, so a rejected call leaves the earlier
        // size in place.
        if (isNoxBiddingEnabled(pid) && !isRequesting(pid)) {
            PlacementSize info = new PlacementSize(pid, size);
            // 保存请求参数
            putPrebidRequest(pid, info);
            putRequesting(pid, true);
        } else {
            AdLogger.log("[Bidding] for " + pid + ",get prebid failed,not support or requesting");
            FirebaseLog.getInstance().trackBiddingRequest(0, pid, "", isRequesting(pid) ? "requesting" : "not enable");
            return;
        }

        // Without a registered bid context the flag set just above is reset, or every later
        // request for this placement would be refused as already requesting.
        final BidContext bidContext = (BidContext) ContextProxy.getNoxContext("aiad_bid_context");
        if (bidContext == null) {
            //告知bidding结果失败
            putRequesting(pid, false);
            FirebaseLog.getInstance().trackBiddingRequest(0, pid, "", "params error");
            AdLogger.log("[Bidding] for " + pid + ",get prebid ad failed : context is null");
            return;
        }

        String originAdRequestId = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(originAdRequestId)) {
            originAdRequestId = originAdRequestId.replace("-", "");
        }
        final String adRequestId = originAdRequestId;
        //保存当前的requestId
        DspSourceRegistry.getInstance().putRequestId(pid, adRequestId);
        FirebaseLog.getInstance().trackBiddingRequest(-1, pid, adRequestId, "");
        bidContext.getBidResponse(false, pid, size, adRequestId, new OnBidResponseListener() {
            @Override
            public void onSuccess(SDKBidResponseEntity response) {
                if (response != null) {
                    AdLogger.log("[Bidding] for " + pid + ",get prebid ad success");
                    // The context of the bid context is what the device-size lookup and asset
                    // downloads use.
                    handleBidResponse(bidContext.getContext(), pid, response);
                } else {//异常
                    AdLogger.log("[Bidding] for " + pid + ",get prebid ad failed : response is null");
                    requestingMap.put(pid, false);
                    FirebaseLog.getInstance().trackBiddingRequest(0, pid, adRequestId, "get bidding response failed entity null");
                }
            }

            @Override
            public void onFailed(SDKBidResponseEntity response, int errorCode, String errorMessage) {
                AdLogger.log("[Bidding] for " + pid + ",get prebid ad failed code:" + errorCode + ",message:" + errorMessage);
                requestingMap.put(pid, false);
                FirebaseLog.getInstance().trackBiddingRequest(0, pid, adRequestId, "get bidding response failed," + errorCode + errorMessage);
            }
        });
    }

    /**
     * Returns the BiddingInfo from the last selectWinner call for the placement, or null if none
     * ran.
     */
    public BiddingInfo getBidResult(String pid) {
        if (bidResults.containsKey(pid)) {
            return bidResults.get(pid);
        } else {
            return null;
        }
    }

    /**
     * True when no refresh task is pending: none was scheduled, it was cancelled, or it has fired.
     */
    public boolean isTimeoutCleared(String pid) {
        return !timeoutTasks.containsKey(pid);
    }

    /**
     * Compares bids with adType -1 and, like each selectWinner call, replaces the stored result.
     */
    public BiddingInfo getDefaultWinner(String pid) {
        return selectWinner(pid, -1);
    }

    /**
     * Returns true only when bidding is enabled and the registry reports a usable DSP bid. An
     * enabled placement without one starts a background prebid and returns false, so polling this
     * method also refills the bid; a disabled placement returns false without a request.
     */
    public boolean isReadyToShow(String pid) {
        if (isNoxBiddingEnabled(pid)) {
            if (DspSourceRegistry.getInstance().isBidAvailable(pid)) {
                //判定竞胜资源
                return true;
            }
            requestPrebidAsync(pid, getPrebidAdSize(pid));
        }
        return false;
    }

    public PlacementSize getPrebidRequest(String pid) {
        if (prebidRequests.containsKey(pid)) {
            return prebidRequests.get(pid);
        }
        return null;
    }

    /**
     * Size from the last accepted request for the placement, or null before any, which is then
     * passed on as the request size.
     */
    public AdSize getPrebidAdSize(String pid) {
        PlacementSize info = getPrebidRequest(pid);
        if (info != null) {
            return info.getSize();
        }
        return null;
    }
}
