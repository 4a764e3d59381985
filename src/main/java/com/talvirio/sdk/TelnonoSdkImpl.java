/*
 * Implements the SDK surface as a lazily created singleton that passes each call on to managers
 * for each feature. init runs once on the main thread: it builds a MainContext from the token, app
 * key and device details, then starts the core, analytics, install data, unique id, network
 * listener and remote config in that order. Display, wait and readiness calls first map the
 * caller's placement id to a real SSP id, then pick one of several ad sources: third-party
 * mediation, the local cache, DSP bidding, offline ads or the interstitial registry. Interstitial
 * and rewarded show calls wrap the caller's listener, so impressions and clicks are also logged as
 * bid events.
 */
package com.talvirio.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.ads.AdImpressionTracker;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.ads.bidding.dsp.DspBidResult;
import com.talvirio.sdk.ads.bidding.info.BiddingInfo;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.listener.OnAudioShowListener;
import com.talvirio.sdk.ads.offline.InterstitialListenerRegistry;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.common.util.ErrorUtils;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.common.util.NetworkListener;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.common.util.ThreadPools;
import com.talvirio.sdk.config.ConfigManager;
import com.talvirio.sdk.core.startup.CoreStarter;
import com.talvirio.sdk.crazycache.AdCacheManager;
import com.talvirio.sdk.crazycache.CacheLoader;
import com.talvirio.sdk.crazycache.CacheWaitManager;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.export.listener.OnAdRevenueListener;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnInitListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;
import com.talvirio.sdk.export.listener.OnWaitListener;
import com.talvirio.sdk.log.ActionLogHelper;
import com.talvirio.sdk.log.BidEventLogger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.rcconfig.RCConfigManager;
import com.talvirio.sdk.rcconfig.ThirdSpecialMediationManager;
import com.talvirio.sdk.rcconfig.ThirdSpecialMediationManagerHelper;
import com.talvirio.sdk.salog.SaLogger;
import com.talvirio.sdk.setting.SdkSettings;
import com.talvirio.sdk.setting.server.api.AdUrls;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.PrefsHelper;
import com.talvirio.sdk.utils.TestSuiteLauncher;
import com.talvirio.sdk.utils.UserFeatureHolder;
import com.ralrilor.utils.viewer.ViewerManager;
import com.ralrilor.utils.viewer.ads.adinfo.AdInfo;

import java.util.concurrent.ExecutionException;

public class TelnonoSdkImpl implements TelnonoSdk{

    /**
     * Init status codes: 1003 not started, 1004 running, 0 success, 1005 called off the main
     * thread. init returns early only on 0 and 1004, so after 1005 a later call on the main
     * thread starts over.
     */
    private final static int INIT_RUNNING = 1004;

    private final static int INIT_SUCCESS = 0;

    private final static int INIT_FAILED_NOT_MAIN_THREAD = 1005;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a partly constructed object.
     */
    private static volatile TelnonoSdk instance;

    private MainContext mainContext;

    /**
     * Only stop sets this and nothing here clears it, so once true, getInstance never forwards a
     * context again.
     */
    private boolean stopped = false;

    // 1003: init not started yet
    private volatile int initStatus = 1003;

    private Context context;

    /**
     * Passed to MainContext in initContext; no method in this class assigns it.
     */
    private String geo = "KR";

    /**
     * Last status reported by the network listener; it starts at 0, so the first report of 1
     * counts as a change.
     */
    private int connectStatus = 0;

    /**
     * Source of the last interstitial show: 1 third-party mediation, 2 Telnono cache, 3 DSP bid
     * result, 4 offline or registry. Only showInterstitial sets it.
     */
    private int showSource = 0;

    /**
     * The context stored here is the one init later uses for app and device details; later
     * getInstance calls pass their context to mainContext instead.
     */
    public TelnonoSdkImpl(Context context) {
        this.context = context;
    }

    /**
     * Every call after the first returns the same instance, so the context given to the
     * constructor stays the first caller's.
     */
    public static TelnonoSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (TelnonoSdkImpl.class) {
                if (instance == null) {
                    instance = new TelnonoSdkImpl(context);
                }
            }
        }

        // Application contexts and other contexts go to separate MainContext setters; both setters
        // do nothing while mainContext is null, that is, before init.
        if (instance != null && !instance.isStopped()) {
            if (context instanceof Application) {
                instance.setApplicationContext(context);
            } else {
                instance.setContext(context);
            }
        }

        return instance;
    }

    @Override
    public void stop() {
        stopped = true;
        // Before init mainContext is null, so stopping early only sets the flag.
        if (mainContext != null) {
            mainContext.stopSetContext();
        }
    }

    @Override
    public void reportAdClick(NoxAd noxAd) {
        reportAdClick(noxAd, null);
    }

    @Override
    public void reportAdClick(NoxAd noxAd, OnAdClickOpenListener adClickOpenListener) {
        // Ads with no placement id are not reported; 2002 is the action code for clicks, where
        // reportAdShow uses 2001 for shows.
        if (noxAd != null && !TextUtils.isEmpty(noxAd.getPlacementId())) {
            ActionLogHelper.getInstance().reportAction(2002, noxAd);
            SaLogger.getInstance().trackClick(noxAd.getPlacementId());
        }
    }

    @Override
    public void setAdRevenueListener(OnAdRevenueListener adRevenueListener) {
        AdImpressionTracker.getInstance().setAdRevenueListener(adRevenueListener);
    }

    @Override
    public void checkPlacement(String placementId) {
        checkPlacementType(placementId);
    }

    @Override
    public void playAudio(String placementId,OnAudioShowListener audioListener) {

        CacheLoader.getInstance().playAudio(placementId, audioListener);
    }

    @Override
    public void setBannerShowListener(String placementId, OnBannerShowListener listener) {

        // Before init the listener is dropped without any error, so registration has to happen
        // after init.
        if (mainContext == null) {
            return;
        }
        mainContext.registerBannerShowListener(placementId, listener);
    }

    /**
     * Shows through one source. If the default winner already names a source, it is logged first
     * and that source is used. Otherwise the order is third-party mediation, Telnono cache, DSP,
     * offline, then registry, and the winner is logged afterwards with the source that was used.
     * If nothing is ready, nothing shows and the caller gets no callback.
     */
    @Override
    public void showInterstitial(String placementId, OnInterstitialShowListener onShowListener) {
        // Every source and the bid lookups below use the mapped id, never the caller's raw id.
        final String realSSPPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        // Only the mediation, cache and DSP paths receive this wrapper; the offline and registry
        // paths get the caller's listener directly, so their impressions and clicks log no bid
        // event.
        OnInterstitialShowListener wrapListener = new OnInterstitialShowListener() {
            @Override
            public void onInterstitialImpression() {
                // Fetches the placement's bid result when the impression happens and tags it type
                // 2; the click path tags the same kind of result type 3.
                BiddingInfo acceptedResult = BiddingManager.getInstance().getBidResult(realSSPPlacementId);
                // Any throwable from the viewer lookup, Errors included, is printed and swallowed,
                // so the impression still reaches the caller.
                try {
                    AdInfo adInfo = ViewerManager.getShowingAdInfo();
                    if (adInfo != null) {
                        // The showing ad's package name is stored in the bid url field before the
                        // event is logged.
                        acceptedResult.setBidUrl(adInfo.getPkgName());
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                acceptedResult.setType(2);
                FirebaseLog.getInstance().trackBidEvent(acceptedResult);
                BidEventLogger.getInstance().logBidEvent(acceptedResult);
                if (onShowListener != null) {
                    onShowListener.onInterstitialImpression();
                }
            }

            @Override
            public void onInterstitialClick() {
                BiddingInfo acceptedResult = BiddingManager.getInstance().getBidResult(realSSPPlacementId);
                acceptedResult.setType(3);
                FirebaseLog.getInstance().trackBidEvent(acceptedResult);
                BidEventLogger.getInstance().logBidEvent(acceptedResult);
                FirebaseLog.getInstance().adjustTrackClick();
                if (onShowListener != null) {
                    onShowListener.onInterstitialClick();
                }
            }

            @Override
            public void onInterstitialClose() {
                if (onShowListener != null) {
                    onShowListener.onInterstitialClose();
                }
            }

            @Override
            public void onInterstitialError(int errorCode, String errorMsg) {
                if (onShowListener != null) {
                    onShowListener.onInterstitialError(errorCode, errorMsg);
                }
            }
        };
        // An empty unit id means bidding has not named a source. For example, a winner of
        // "Telnono" goes straight to the cache, while an empty one falls through to the ordered
        // search below.
        BiddingInfo winner = BiddingManager.getInstance().getDefaultWinner(realSSPPlacementId);
        String adSource = winner.getAdUnitId();
        if (!TextUtils.isEmpty(adSource)) {
            FirebaseLog.getInstance().trackBidEvent(winner);
            BidEventLogger.getInstance().logBidEvent(winner);
            // For a DSP winner whose extra is a DspBidResult, that exact result is shown; any
            // other extra lets the bidding manager show its own ready ad.
            if ("TelnonoDsp".equals(adSource)) {
                showSource = 3;
                Object extra = winner.getExtra();
                if (extra instanceof DspBidResult) {
                    BiddingManager.getInstance().showInterstitialWithResult(realSSPPlacementId, (DspBidResult) extra, wrapListener);
                } else {
                    BiddingManager.getInstance().showInterstitial(realSSPPlacementId, wrapListener);
                }
            } else if ("Telnono".equals(adSource)) {
                showSource = 2;
                CacheLoader.getInstance().showInterstitial(realSSPPlacementId, wrapListener);
            } else {
                showSource = 1;
                ThirdSpecialMediationManager.getInstance().showInterstitial(realSSPPlacementId, wrapListener);
            }
        } else {

            // Mediation is chosen only when the placement is on the mediation branch and also has
            // an ad; if either check fails the search moves on to the cache.
            if (ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(realSSPPlacementId)
                    && ThirdSpecialMediationManager.getInstance().hasAvailableAd(realSSPPlacementId)) {

                // The network name of the available third-party ad becomes the source recorded in
                // the winner below.
                adSource = ThirdSpecialMediationManagerHelper.getInstance().getAvailableThirdAd(realSSPPlacementId).getNetworkSourceName();
                showSource = 1;
                ThirdSpecialMediationManager.getInstance().showInterstitial(realSSPPlacementId, wrapListener);
            } else {

                if (CacheLoader.getInstance().hasAvailableAd(realSSPPlacementId)) {
                    showSource = 2;
                    CacheLoader.getInstance().showInterstitial(realSSPPlacementId, wrapListener);
                    adSource = "Telnono";
                } else {
                    if (BiddingManager.getInstance().isReadyToShow(realSSPPlacementId)) {
                        BiddingManager.getInstance().showInterstitial(realSSPPlacementId, wrapListener);
                        adSource = "TelnonoDsp";
                    } else {
                        // Offline ads are tried before the registry. If neither is ready, no show
                        // call is made at all, yet the winner is still logged below with its empty
                        // source.
                        if (OfflineAdManager.getInstance().isReadyToShow(realSSPPlacementId)) {
                           showSource = 4;
                            OfflineAdManager.getInstance().showInterstitial(realSSPPlacementId, onShowListener);
                        } else if (InterstitialListenerRegistry.getInstance().canShowInterstitial(realSSPPlacementId)) {
                            showSource = 4;
                           InterstitialListenerRegistry.getInstance().showInterstitial(realSSPPlacementId, onShowListener);
                        }
                    }
                }
            }
            // Writes the source actually used back into the winner before logging, so the logged
            // event names it rather than the empty value that came from bidding.
            winner.setAdUnitId(adSource);
            FirebaseLog.getInstance().trackBidEvent(winner);
            BidEventLogger.getInstance().logBidEvent(winner);
        }
    }


    @Override
    public void setNativeListener(String placementId, OnNativeShowListener listener) {

        if (mainContext == null) {
            return;
        }
        mainContext.registerTemplateNativeListener(placementId, listener);
    }

    /**
     * Offline ads go first and skip bid logging. A winner with an empty source or "TelnonoDsp" is
     * treated as undecided and goes to third-party mediation or the Telnono cache, logged
     * afterwards. A named winner is logged first, then "Telnono" goes to the cache and any other
     * name to third-party mediation.
     */
    @Override
    public void showRewardedVideo(String placementId, OnRewardedVideoShowListener listener) {
        final String realSSPPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);

        // A ready offline ad is shown before the wrapper is built, so it gets the raw listener and
        // no bid event is logged for it.
        if (OfflineAdManager.getInstance().isReadyToShow(realSSPPlacementId)) {
            OfflineAdManager.getInstance().showRewardedVideo(realSSPPlacementId, listener);
            return;
        }
        // Every callback is forwarded only if the caller's listener is non-null; clicks alone add
        // click tracking first.
        OnRewardedVideoShowListener wrapListener = new OnRewardedVideoShowListener() {
            @Override
            public void onRewardedVideoStart() {
                if (listener != null) {
                    listener.onRewardedVideoStart();
                }
            }

            @Override
            public void onRewardedVideoPlaying() {
                if (listener != null) {
                    listener.onRewardedVideoPlaying();
                }
            }

            @Override
            public void onRewardedVideoFinish() {
                if (listener != null) {
                    listener.onRewardedVideoFinish();
                }
            }

            @Override
            public void onRewardedVideoRewarded(String paramsInfo) {
                if (listener != null) {
                    listener.onRewardedVideoRewarded(paramsInfo);
                }
            }

            @Override
            public void onRewardedVideoClose() {
                if (listener != null) {
                    listener.onRewardedVideoClose();
                }
            }

            @Override
            public void onRewardedVideoError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onRewardedVideoError(errorCode, errorMsg);
                }
            }

            @Override
            public void onRewardedVideoClick() {
                FirebaseLog.getInstance().adjustTrackClick();
                if (listener != null) {
                    listener.onRewardedVideoClick();
                }
            }

        };


        BiddingInfo winner = BiddingManager.getInstance().getDefaultWinner(realSSPPlacementId);
        String adSource = winner.getAdUnitId();
        // A "TelnonoDsp" winner is not shown through bidding here. For example, for a placement
        // that is not on the mediation branch it is relabelled "Telnono" and shown from the cache.
        if (TextUtils.isEmpty(adSource) || "TelnonoDsp".equals(adSource)) {
            if (ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(realSSPPlacementId)
                    && ThirdSpecialMediationManager.getInstance().hasAvailableAd(realSSPPlacementId)) {

                adSource = ThirdSpecialMediationManagerHelper.getInstance().getAvailableThirdAd(realSSPPlacementId).getNetworkSourceName();
                ThirdSpecialMediationManager.getInstance().showRewardedVideoAd(realSSPPlacementId, wrapListener);
            } else {
                // The cache is the last resort on this path and is called without checking that it
                // holds an ad.
                adSource = "Telnono";
                CacheLoader.getInstance().showRewardedVideo(realSSPPlacementId, wrapListener);
            }
            winner.setAdUnitId(adSource);
            FirebaseLog.getInstance().trackBidEvent(winner);
            BidEventLogger.getInstance().logBidEvent(winner);
        } else {
            FirebaseLog.getInstance().trackBidEvent(winner);
            BidEventLogger.getInstance().logBidEvent(winner);
            // Every named source other than "Telnono" goes to third-party mediation.
            if ("Telnono".equals(adSource)) {
                CacheLoader.getInstance().showRewardedVideo(realSSPPlacementId, wrapListener);
            } else {
                ThirdSpecialMediationManager.getInstance().showRewardedVideoAd(realSSPPlacementId, wrapListener);
            }
        }
    }

    @Override
    public void waitForAd(String placementId, OnWaitListener listener) {
        // Waits are keyed by the mapped id; cancelWait maps the id the same way, so the two calls
        // match.
        final String realSSPPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        CacheWaitManager.getInstance().addWaitListener(realSSPPlacementId, listener);
    }


    @Override
    public void init(String token, String appKey) {
        // With no listener, the outcome of this overload can only be learned afterwards from
        // isInitialized.
        init(token, appKey, null);
    }


    public void init(String token, String appKey, OnInitListener initListener) {
        // After success nothing is set up again, and the listener, if given, is simply told it
        // succeeded.
        if (initStatus == INIT_SUCCESS) {
            if (initListener != null) {
                initListener.onSuccessful();
            }
            return;
        }

        // A call made while another init is in progress fails at once with -1 instead of waiting
        // for it.
        if (initStatus == INIT_RUNNING) {
            if (initListener != null) {
                initListener.onFailed(-1, "init is running");
            }
            return;
        }

        // Status is set to running before the thread check and changed to 1005 when the check
        // fails, so a later call on the main thread can still proceed.
        initStatus = INIT_RUNNING;

        // A thread without a looper gets null here, which also fails the comparison.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            initStatus = INIT_FAILED_NOT_MAIN_THREAD;
            if (initListener != null) {
                initListener.onFailed(-1, "init is running");
            }
            ErrorUtils.logException("You must call init on Main Thread!");
            return ;
        }

        // initContext creates mainContext and sets status to success, so every step after it runs
        // with mainContext present and isInitialized already true.
        initContext(context, token, appKey);

        // Needs the mainContext that initContext has just built, so it cannot be moved above it.
        initCore();

        initAnalytics();

        // Runs on a pool thread, and the steps that follow do not wait for it.
        recordInstallTime();

        initInstallReferrer();

        initUniqueId();

        initConnectionListener();

        TestSuiteLauncher.startTestSuiteIfEnabled(context);

        // Comes after initAnalytics, which is where RCConfigManager is given its context.
        RCConfigManager.getInstance().getRTAConfig();

        ConfigManager.getInstance().fetchItems(context, null);
    }


    @Override
    public void useTestServer(boolean useTestServer) {
        // Only true changes the endpoints, and the fields are static; passing false leaves
        // whatever values they hold.
        if (useTestServer) {
            AdUrls.configInfoUrl = "POST:http://ssp.test-server.example/ssp/ws/sdk/ad/config/info";
            AdUrls.actionLogUrl = "POST:http://ssp.test-server.example/ssp/ws/sdk/mediation/action/log/v1_3";
        }
    }

    @Override
    public void setRewardCallback(boolean open, String secretKey) {
        // Before init the setting is dropped without any error.
        if (mainContext == null) {
            return;
        }
        mainContext.getRewardedContext().setCallbackSupport(open, secretKey);
    }

    @Override
    public void setContext(Context context) {
        if (mainContext != null) {
            mainContext.setContext(context);
        }
    }

    @Override
    public void reportAdShow(NoxAd noxAd) {
        if (noxAd != null && !TextUtils.isEmpty(noxAd.getPlacementId())) {
            String placementId = noxAd.getPlacementId();
            // ad type 2: native
            if (AdPlacementManager.getInstance().getPlacement(placementId).getAdType().intValue() == 2) {
                // For native ads the ad id acts as a session key: the first report for a session
                // marks it shown and logs it, and later reports return early, so each native
                // session logs at most one show. An empty ad id logs nothing.
                String sessionId = noxAd.getAdId();
                if (TextUtils.isEmpty(sessionId)) {
                    return;
                }
                if (AdPlacementManager.getInstance().getNativeShowedState(sessionId)) {
                    return;
                } else {
                    AdPlacementManager.getInstance().changeNativeSourceShowedState(sessionId, true);
                }
            }
            // Ads of any other type are logged on every call, with no check for repeats.
            ActionLogHelper.getInstance().reportAction(2001, noxAd);
            SaLogger.getInstance().trackShow(placementId);
        }
    }

    public void checkPlacementType(String placementId) {
        String realPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        AdPlacementManager.getInstance().getPlacement(realPlacementId).getAdType().intValue();
    }

    /**
     * Runs on the main thread, as init makes sure; the app info built here is shared with
     * fetchGaid, which fills in the gaid on another thread later.
     */
    private void initContext(Context context, String token, String appKey) {
        String thread = Thread.currentThread().getName();
        LogUtils.debug("TelnonoAds",thread);
        KSAppEntity appInfo = new KSAppEntity();
        appInfo.setPlatform("android");
        appInfo.setToken(token);
        appInfo.setAppkey(appKey);
        appInfo.setAppName(AppUtils.getAppName(context));
        appInfo.setPackageName(AppUtils.getPackageName(context));
        appInfo.setMac(DeviceUtils.getMacAddress(context));
        mainContext = new MainContext(context, appInfo);
        mainContext.setGeo(geo);
        // fetchGaid only submits a task, so the status below is set to success whatever this block
        // does.
        try {
            fetchGaid(mainContext, context);
            String logGeo = "setGeo------->"+geo;
            LogUtils.warn("TelnonoConcreteSdk",logGeo);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        // Success is set here, before initCore and the other init steps have run.
        initStatus = INIT_SUCCESS;
    }

    /**
     * Submitted to a single-thread executor and not awaited, so the app info can lack a gaid for
     * some time after init returns.
     */
    private void fetchGaid(MainContext mainContext, Context context) throws ExecutionException, InterruptedException {
        Runnable getGaidTask = new Runnable() {
            @Override
            public void run() {
                String thread = Thread.currentThread().getName();
                LogUtils.warn("TelnonoAds",thread);
                String gaid = DeviceUtils.getGoogleAdvertisingID(context);
                mainContext.getAppInfo().setGaid(gaid);
            }
        };
        // The returned Future is not kept, so an exception thrown inside the task stays in it and
        // reaches no caller.
        ThreadPools.getSingleThreadExecutor().submit(getGaidTask);
    }


    private void initAnalytics() {
        // RCConfigManager is initialized here, before init's later getRTAConfig call.
        FirebaseLog.getInstance().init(context);
        RCConfigManager.getInstance().init(context);
    }


    private void initInstallReferrer() {
        DeviceUtils.saveInstallReferrer(context);
    }

    private void initConnectionListener() {
        LimitManager.getInstance().setContext(context);
        String debugTag = SdkSettings.TAG;
        String logDebugMode = "DebugMode : " + Telnono.getInstance().getTelnonoOptions().isDebug();
        String testTag = SdkSettings.TAG;
        String logTestMode = "TestMode : " + Telnono.getInstance().getTelnonoOptions().isTestMode();
        // Registered on each init that gets past the main-thread check; a status of 1 is treated
        // as online.
        NetworkUtils.addListener(context, new NetworkListener() {
            @Override
            public void onNetworkChanged(int connected) {
                AdLogger.log("TelnonoConcreteSdkconnect change listener status:" + connected);
                // Resume and reload run only on a change to 1: going from 0 to 1 runs them, while
                // 1 followed by 1 does not.
                if (connected == 1) {
                    if (connectStatus != 1) {
                        InterstitialListenerRegistry.getInstance().resumePendingRequests();
                        InterstitialListenerRegistry.getInstance().reloadAds();
                    }
                }
                connectStatus = connected;
            }
        });
    }


    private void initUniqueId() {
        // A stored id is reused and only an empty or missing one is generated; the write is
        // asynchronous, so the user id is set from memory without waiting for it.
        String uniqueId = PrefsHelper.getString(context, SdkSettings.KEY_UNIQUE_ID, "");
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = DeviceUtils.generateUniqueId();
            PrefsHelper.putStringAsync(context, SdkSettings.KEY_UNIQUE_ID, uniqueId);
        }
        UserFeatureHolder.setUserId(uniqueId);
    }

    private void recordInstallTime() {
        Runnable recordInstallTimeTask = new Runnable() {
            @Override
            public void run() {
                // The first run that finds the key empty stores the current time in milliseconds
                // as a string; later runs keep that value.
                String firInstallTime = PrefsHelper.getString(context, SdkSettings.KEY_INSTALL_TIME, "");
                if (TextUtils.isEmpty(firInstallTime)) {
                    long installTime = System.currentTimeMillis();
                    PrefsHelper.putStringAsync(context, SdkSettings.KEY_INSTALL_TIME, installTime + "");
                }
            }
        };

        ThreadPools.getThreadPoolExecutor().submit(recordInstallTimeTask);
    }


    private void initCore() {
        CoreStarter.create(mainContext).start();
    }


    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void setApplicationContext(Context context) {
        if (mainContext != null) {
            mainContext.setApplicationContext(context);
        }
    }

    @Override
    public void clearCache(String placementId) {
        CacheLoader.getInstance().clearCache(placementId);
    }

    @Override
    public boolean isInitialized() {
        // mainContext and status 0 are set in the same init step, so both conditions become true
        // together.
        if (mainContext == null) {
            return false;
        }

        return initStatus == 0;

    }

    @Override
    public String getVersion() {
        return "4.2.3.0_anr";
    }

    @Override
    public int getVersionCode() {
        return 4230;
    }

    @Override
    public void removeCache(String placementId) {
        CacheLoader.getInstance().removeCache(placementId);
    }


    @Override
    public void removeBannerListener(String placementId) {
        if (mainContext == null) {
            return;
        }
        mainContext.removeBannerShowListener(placementId);
    }

    @Override
    public void removeNativeListener(String placementId) {
        if (mainContext == null) {
            return;
        }
        mainContext.removeTemplateNativeListener(placementId);
    }

    @Override
    public void release() {
    }


    @Override
    public boolean isAdReady(String placementId) {
        // Asks the registry to refresh this placement before checking, so every readiness query
        // also triggers a refresh.
        final String realSSPPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        InterstitialListenerRegistry.getInstance().refreshAd(realSSPPlacementId);

        boolean isReady;

        // With fetch-all on, mediation and the cache are both checked; otherwise only the one that
        // matches the placement's branch is. Bidding, offline and the registry are then checked in
        // that order, each only while nothing is ready yet.
        if (RCConfigManager.getInstance().isFetchAll(realSSPPlacementId)) {
            isReady = ThirdSpecialMediationManager.getInstance().hasAvailableAd(realSSPPlacementId);
            isReady = isReady || CacheLoader.getInstance().hasAvailableAd(realSSPPlacementId);
        } else {
            if (ThirdSpecialMediationManager.getInstance().isThirdSpecialMediationBranch(realSSPPlacementId)) {
                isReady = ThirdSpecialMediationManager.getInstance().hasAvailableAd(realSSPPlacementId);
            } else {
                isReady = CacheLoader.getInstance().hasAvailableAd(realSSPPlacementId);
            }
        }
        if(!isReady){
            isReady = BiddingManager.getInstance().isReadyToShow(realSSPPlacementId);
            AdLogger.log("[Bidding] has available true,dsp or max already cached.");
        }
        
        if (!isReady) {
            isReady = OfflineAdManager.getInstance().hasAvailableAd(realSSPPlacementId);
        }

        if (!isReady) {
            isReady = InterstitialListenerRegistry.getInstance().hasAvailableAd(realSSPPlacementId);
        }

        return isReady;
    }

    @Override
    public void cancelWait(String placementId) {
        final String realSSPPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
        CacheWaitManager.getInstance().cancelWait(realSSPPlacementId);
    }

    @Override
    public void clearPlacement(String placementId) {
        // Passes the caller's id unmapped, as clearCache and removeCache also do, unlike the wait
        // and show calls.
        AdCacheManager.getInstance().clearPlacement(placementId);
    }

}
