/*
 * Puts ad-network adapters behind one set of final load, show, availability and destroy methods. A
 * subclass declares the formats it supports by implementing the Mediation*Ad interfaces. Each
 * entry point checks that with instanceof, validates its input, logs, then calls the subclass with
 * a wrapping listener. On a load success, the createNox* factories turn the network's ad into an
 * SDK ad entity carrying a generated ad id, placement data and a revenue figure. Every load for a
 * Google source, and the first initAdapter call for one, first passes through
 * checkAdmobLockByApplovin; its background check updates the static needcheck shared by all
 * adapters, and once a timeout makes needcheck negative those loads return without any callback.
 * Impressions are tracked once per show: in the show callback, or from onPaid after revenue data
 * is copied when setAdPaidListener attached a paid listener.
 */
package com.talvirio.sdk.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.AdImpressionTracker;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.entity.AppOpenAd;
import com.talvirio.sdk.ads.entity.AudioAd;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.NoxMediaListener;
import com.talvirio.sdk.ads.listener.OnAdPaidListener;
import com.talvirio.sdk.ads.listener.OnAudioLoadListener;
import com.talvirio.sdk.ads.listener.OnAudioShowListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.base.MediationAppOpenAd;
import com.talvirio.sdk.ads.mediation.base.MediationAudioAd;
import com.talvirio.sdk.ads.mediation.base.MediationBannerAd;
import com.talvirio.sdk.ads.mediation.base.MediationInterstitialAd;
import com.talvirio.sdk.ads.mediation.base.MediationNativeAd;
import com.talvirio.sdk.ads.mediation.base.MediationRewardedVideoAd;
import com.talvirio.sdk.ads.nativead.custom.ui.NoxMediaView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.openads.AppOpenAdsManager;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsLoadListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsShowListener;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.util.HashUtils;
import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.common.util.TimeUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.AdRevenueEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.rcconfig.RCConfigManager;
import com.google.android.gms.ads.internal.client.zzee;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@Keep
public abstract class AbstractAdapter {
    /**
     * Prefix for the AdLogger.info lines of the init, load and show paths; errorLog prefixes its
     * messages with the adapter name instead.
     */
    private final static String TAG = "[AbstractAdapter] ";

    /**
     * Set once by the constructor. getSourceName derives the network source name from it, and that
     * name decides whether setAdPaidListener attaches a paid listener; loadAdapterNativeAdReal
     * also compares it directly against a literal.
     */
    private String adapterName;

    /**
     * Switched per adapter by setDebugMode; logable() is true when this flag or AdLogger's global
     * debug switch is on.
     */
    private boolean isDebug = false;
    /**
     * initAdapter sets this to true before init runs, so later calls skip init even when the first
     * init threw or its check timed out. initAdapterForResult and setInit can also change it.
     */
    private boolean isInit = false;
    /**
     * True only while an initForResult call is waiting for its callback; a second
     * initAdapterForResult during that window is answered with onInitFailed at once instead of
     * starting another init.
     */
    private boolean isIniting = false;
    /**
     * Per-ad listener maps keyed by ad id, for subclasses to dispatch to;
     * registerNativeStateListener fills templateListeners, and a second registration for the same
     * id replaces the first.
     */
    protected Map<String, OnNativeTemplateStateListener> templateListeners = new HashMap<>();
    protected Map<String, OnAdapterVideoShowListener> videoShowListeners = new HashMap<>();
    protected Map<String, OnInterstitialShowListener> interstitialShowListeners = new HashMap<>();

    /**
     * Load-success times in milliseconds from System.currentTimeMillis, keyed by ad id and written
     * in the interstitial and rewarded load callbacks. isAdExpired reads them, and an id with no
     * entry is never reported expired.
     */
    protected Map<String, Long> interstitialLoadedMomentMap = new HashMap<>();
    protected Map<String, Long> rewardedLoadedMomentMap = new HashMap<>();

    /**
     * Captured on the first initAdapter call and null before it; getBaseRequestString dereferences
     * it, so that method needs initAdapter to have run.
     */
    private BaseContext noxContext;

    /**
     * Replaced on every initAdapter call, including later calls that skip init.
     */
    protected OnVideoPlacementAvailableListener availableListener;

    /**
     * Bound to the main looper, so runnables posted from the worker thread of
     * checkAdmobLockByApplovin execute on the UI thread.
     */
    private Handler callBackMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Banner wrappers by ad id, from the start of loadAdapterBannerAdReal until
     * destroyAdapterBannerAd; subclasses can read them through getTempBannerAd while the network
     * is still loading.
     */
    private Map<String, BannerAd> tempBannerMap = new HashMap<>();
    /**
     * Holds at most one banner per placement id. showAdapterBannerAd overwrites the entry for its
     * placement, and the impression callback of the banner load listener looks it up to decide
     * which ad to track.
     */
    private Map<String, BannerAd> showingBannerMap = new HashMap<>();

    /**
     * Capability tests: an adapter supports a format exactly when it implements the matching
     * Mediation*Ad interface. Each public entry point checks the test before using the cast
     * accessor for that format.
     */
    private boolean isAppOpenAdSupport() {
        return (this instanceof MediationAppOpenAd);
    }

    private boolean isBannerSupport() {
        return (this instanceof MediationBannerAd);
    }

    private boolean isAudioAdSupport() {
        return (this instanceof MediationAudioAd);
    }

    private boolean isRewardedVideoSupport() {
        return (this instanceof MediationRewardedVideoAd);
    }

    private boolean isInterstitialSupport() {
        return (this instanceof MediationInterstitialAd);
    }

    private boolean isNativeSupport() {
        return (this instanceof MediationNativeAd);
    }

    /**
     * Returns this cast to the format interface. A failing cast throws ClassCastException, which
     * is caught and turned into null. Callers check the support test first, so on their paths the
     * cast succeeds.
     */
    private MediationAppOpenAd getAppOpenAdAgent() {
        try {
            return (MediationAppOpenAd) this;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Same cast-or-null pattern as getAppOpenAdAgent, for the audio interface; the accessors below
     * follow it for banner, interstitial, native and rewarded.
     */
    private MediationAudioAd getAudioAdAgent() {
        try {
            return (MediationAudioAd) this;
        } catch (Exception e) {
        }
        return null;
    }

    private MediationBannerAd getBannerAgent() {
        try {
            return (MediationBannerAd) this;
        } catch (Exception e) {
        }
        return null;
    }

    private MediationInterstitialAd getInterstitialAgent() {
        try {
            return (MediationInterstitialAd) this;
        } catch (Exception e) {
        }
        return null;
    }

    private MediationNativeAd getNativeAgent() {
        try {
            return (MediationNativeAd) this;
        } catch (Exception e) {
        }
        return null;
    }

    private MediationRewardedVideoAd getRewardAgent() {
        try {
            return (MediationRewardedVideoAd) this;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * adapterName may be null. getSourceName then returns null, so created ads get a null network
     * source name and setAdPaidListener attaches nothing.
     */
    public AbstractAdapter(String adapterName) {
        this.adapterName = adapterName;
    }

    /**
     * Must contain at least one '.', because getDefaultMediationSDKVersion cuts the string at its
     * last dot.
     */
    public abstract String getAdapterVersion();

    /**
     * The base version only stores the flag; context and entity are ignored unless a subclass
     * overrides it.
     */
    public void setDebugMode(Context context, AdUnitEntity entity, boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Empty hook; the base adapter shows nothing.
     */
    public void startDebuggerView(Context context, AdUnitEntity configEntity) {

    }

    /**
     * Delegates to TimeUtils. Every caller here passes 60 * 60 as the period, together with a
     * millisecond timestamp taken from System.currentTimeMillis, so TimeUtils decides how those
     * units compare.
     */
    protected boolean isInPeriodTime(long timeStamp, long
            periodTime) {
        return TimeUtils.isInPeriodTime(timeStamp, periodTime);
    }

    /**
     * Cleanup runs in a fixed order: the showing entry for the banner's placement is cleared
     * first, then the subclass destroys the ad, then the temporary entry is dropped. If
     * destroyBannerAd throws, the exception is swallowed and the tempBannerMap entry stays. The
     * showing entry is removed by placement, so it is cleared even when a different banner was
     * recorded there.
     */
    public final void destroyAdapterBannerAd(BannerAd bannerAd) {
        if (!isBannerSupport()
                || null == bannerAd
                || null == getBannerAgent()) {
            return;
        }

        try {
            clearShowingBanner(bannerAd.getPlacementId());
            getBannerAgent().destroyBannerAd(bannerAd);
            removeTempBannerAd(bannerAd.getAdId());
        } catch (Exception e) {
        }
    }

    /**
     * Passes only the ad id to the subclass; an exception from destroyNativeAd is printed and not
     * rethrown.
     */
    public final void destroyAdapterNativeAd(NativeAd nativeAd){
        if (!isNativeSupport()|| null == getNativeAgent()){
            return;
        }
        if(nativeAd == null){
            return;
        }
        String adId = nativeAd.getAdId();
        try {
            getNativeAgent().destroyNativeAd(adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits only when logable() is true, with the message prefixed by the adapter name, as in
     * "[Name] msg".
     */
    protected final void errorLog(String msg) {
        if (logable())
            AdLogger.error("[" + getAdapterName() + "] " + msg);
    }

    /**
     * Uses the same switch as the one-argument form. The TAG parameter shadows the class TAG, so
     * errorLog("Tag", "x") logs "[Name]work for Tag,x".
     */
    protected final void errorLog(String TAG, String msg) {
        if (logable())
            AdLogger.error("[" + getAdapterName() + "]work for " + TAG + "," + msg);
    }

    protected final boolean logable() {
        return AdLogger.isDebugEnabled() || isDebug;
    }

    /**
     * Prefers the context held by the default MainContext and falls back to its application
     * context when that is null; returns null when no default context is registered. The cast
     * assumes the default context is a MainContext. The app-open, rewarded and audio show paths
     * reject anything that is not an Activity, so the application-context fallback makes them fail
     * with "third params error".
     */
    protected Context getContext() {
        Context activity = null;
        BaseContext globalContext = ContextProxy.getDefaultContext();
        if (globalContext != null) {
            activity = ((MainContext) globalContext).getContext();
            if (null == activity) {
                activity = globalContext.getApplicationContext();
            }
        }
        return activity;
    }

    /**
     * Looks up the application's label resource id and resolves it. Any failure, such as a label
     * with no resource id (labelRes 0), prints the stack trace and returns null. Being static
     * synchronized, calls from all adapters are serialised on the class.
     */
    protected static synchronized String getAppName(Context context) {
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the first call does more than store the listener. For a null config or a non-Google
     * source, init runs synchronously on the caller's thread. Exceptions from init are swallowed
     * on both paths, so the caller gets no signal that init failed.
     */
    public final void initAdapter(String sessionId, BaseContext context, AdUnitEntity configEntity, OnVideoPlacementAvailableListener listener) {
        this.availableListener = listener;
        if (!isInit) {
            isInit = true;
            if (configEntity != null){
                // Only the log line needs the config; a null configEntity still reaches init.
                AdLogger.info(TAG+",pid:"+sessionId+",source:"+configEntity.getAdSource()+",adapter init start");
            }
            // Stored before init is started, so getNoxContext and getBaseRequestString already
            // work from inside init.
            noxContext = context;
            // Google sources wait for the background check. init then runs on the main thread, and
            // only if needcheck is not negative afterwards. Because isInit is already true, a skipped
            // init is not attempted again.
            if(configEntity!=null && isGoogleSource(configEntity.getAdSource())) {
                // The runnable reads context.getContext() when it runs on the main thread, not
                // when it is queued.
                checkAdmobLockByApplovin(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            init(context.getContext(), configEntity,listener);
                        } catch (Exception e) {

                        }
                    }
                });
            }else {
                try {
                    init(context.getContext(), configEntity,listener);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Receives the same listener that initAdapter stored in availableListener; the base class
     * never calls it.
     */
    protected abstract void init(Context context, AdUnitEntity configEntity, OnVideoPlacementAvailableListener listener);

    /**
     * Works as a three-state gate: if already initialised it answers onInitSuccess, if an init is
     * in progress it answers onInitFailed, and otherwise it starts initForResult. Unlike
     * initAdapter, isInit becomes true only when the subclass reports success, so a failed init
     * can be retried by calling again. configEntity is read in the log line before the try block
     * and must be non-null.
     */
    public final void initAdapterForResult(String sessionId, BaseContext context, AdUnitEntity configEntity, OnAdapterInitListener listener) {
        if (isInit) {
            if (listener != null) {
                listener.onInitSuccess();
            }
            return;
        } else {
            if (isIniting) {
                if (listener != null) {
                    listener.onInitFailed();
                }
                return;
            }
        }
        // Set before initForResult is invoked, so a nested or concurrent call made while the
        // subclass is still initialising takes the in-progress branch.
        isIniting = true;
        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + configEntity.getAdSource() + ",adapter init");
        try {
            // The wrapping listener updates both flags before forwarding, so the caller's callback
            // already sees the final state. An exception thrown by initForResult is swallowed
            // without touching the flags, and isIniting stays true.
            initForResult(context.getContext(), configEntity, new OnAdapterInitListener() {
                @Override
                public void onInitFailed() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + configEntity.getAdSource() + ",adapter init failed");
                    isInit = false;
                    isIniting = false;
                    if (listener != null) {
                        listener.onInitFailed();
                    }
                }

                @Override
                public void onInitSuccess() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + configEntity.getAdSource() + ",adapter init success");
                    isInit = true;
                    isIniting = false;
                    if (listener != null) {
                        listener.onInitSuccess();
                    }
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The default never calls the listener, so with it isIniting stays true and every later
     * initAdapterForResult answers onInitFailed. A subclass that uses this path must override it
     * and call one of the two listener methods.
     */
    protected void initForResult(Context context, AdUnitEntity
            configEntity, OnAdapterInitListener listener) {

    }

    protected final boolean isInit() {
        return isInit;
    }

    /**
     * Lets a subclass change the flag; setting it back to false makes the next initAdapter call
     * run init again.
     */
    protected void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public String getAdapterName() {
        return this.adapterName;
    }

    /**
     * Removes every occurrence of "Adapter" and trims the result, so "ExampleAdapter" becomes
     * "Example"; a null name yields null. The result is stamped as the network source name and
     * source type on every ad the createNox* factories build.
     */
    private String getSourceName() {
        try {
            return adapterName == null ? null : adapterName.replace("Adapter", "").trim();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return adapterName;
        }
    }

    /**
     * Overridable; the default derives the version from getAdapterVersion.
     */
    public String getMediationSDKVersion() {
        return getDefaultMediationSDKVersion();
    }

    /**
     * 返回去掉最后一段的adapterVersion
     *
     * @return
     */
    protected final String getDefaultMediationSDKVersion() {
        // A null version from getAdapterVersion throws here.
        String adapterVersion = getAdapterVersion();
        return adapterVersion.substring(0, adapterVersion.lastIndexOf("."));
    }

    /**
     * Returns false for an unsupported format, an empty id or any exception from the subclass.
     * Unlike the rewarded and interstitial checks, no load-time expiry is applied.
     */
    public final boolean isAdapterAppOpenAdAvailable(String pId) {
        if (!isAppOpenAdSupport() || TextUtils.isEmpty(pId)
                || null == getAppOpenAdAgent()) {
            return false;
        }

        try {
            return getAppOpenAdAgent().isAppOpenAdAvailable(pId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Three checks run before the show, and each failure answers the listener with code -1: format
     * support, a null ad, then an empty ad, placement or source id or a context that is not an
     * Activity. The wrapping listener lowers the full-screen flag on close and on error, and the
     * catch block lowers it when the subclass throws. Every path that ends the show therefore
     * clears the flag raised before the subclass call.
     */
    public final void showAdapterAppOpenAd(AppOpenAd appOpenAd, OnAppOpenAdsShowListener listener) {
        if (!isAppOpenAdSupport()
                || null == getAppOpenAdAgent()) {
            if (listener != null) {
                listener.onAppOpenAdsError(-1, "not support");
            }
            return;
        }

        if (appOpenAd == null) {
            if (listener != null) {
                listener.onAppOpenAdsError(-1, "third params error");
            }
            return;
        }
        String adId = appOpenAd.getAdId();
        String placementId = appOpenAd.getPlacementId();
        String sourceId = appOpenAd.getSourceId();
        // getContext() is called twice here and once more for the show; each call reads the
        // current default context.
        if (TextUtils.isEmpty(adId)
                || TextUtils.isEmpty(placementId)
                || TextUtils.isEmpty(sourceId)
                || null == getContext()
                || !(getContext() instanceof Activity)) {
            if (listener != null) {
                listener.onAppOpenAdsError(-1, "third params error");
            }
            return;
        }
        AdLogger.info(TAG + ",pid:" + placementId + ",source:" + appOpenAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",appopen show start");
        try {
            // Runs before the show, so the impression callback below can see whether a paid
            // listener is attached.
            setAdPaidListener(appOpenAd);
            // Raised before the subclass is called, so AppOpenAdsManager treats a full-screen ad
            // as showing while the network is still opening it.
            AppOpenAdsManager.getInstance().setFullScreenAdShowing(true);
            getAppOpenAdAgent().showAppOpenAds(getContext(), appOpenAd, new OnAppOpenAdsShowListener() {
                @Override
                public void onAppOpenAdsImpression() {
                    AdLogger.info(TAG + ",pid:" + placementId + ",source:" + appOpenAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",appopen impression");
                    // Tracks here only when no paid listener is attached; otherwise onPaid tracks
                    // the impression after copying revenue data, which keeps each ad to one
                    // tracking path.
                    if (appOpenAd.getAdPaidListener() == null) {
                        AdImpressionTracker.getInstance().trackImpression(appOpenAd);
                    }
                    if (listener != null) {
                        listener.onAppOpenAdsImpression();
                    }
                }

                @Override
                public void onAppOpenAdsClick() {
                    AdLogger.info(TAG + ",pid:" + placementId + ",source:" + appOpenAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",appopen click");
                    if (listener != null) {
                        listener.onAppOpenAdsClick();
                    }
                }

                @Override
                public void onAppOpenAdsError(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + placementId + ",source:" + appOpenAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",appopen error,code:" + errorCode + ",message:" + message);
                    AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
                    if (listener != null) {
                        listener.onAppOpenAdsError(errorCode, message);
                    }
                }

                @Override
                public void onAppOpenAdsClose() {
                    AdLogger.info(TAG + ",pid:" + placementId + ",source:" + appOpenAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",appopen close");
                    AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
                    if (listener != null) {
                        listener.onAppOpenAdsClose();
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + placementId + ",source:" + appOpenAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",appopen exception");
            AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
            if (listener != null) {
                listener.onAppOpenAdsError(-1, "show exception");
            }
        }
    }

    /**
     * This gate is shared by every load entry point for Google sources. needcheck starts at 0, and
     * each check that completes in time adds 1, whichever adapter or initAdapter call ran it.
     * Checks therefore run while the value is 0 to 5; after six in-time checks it reaches 6, and
     * loads go straight to the real method on the caller's thread. Non-Google sources always load
     * directly.
     */
    public void loadAdapterAppOpenAd(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final OnAppOpenAdsLoadListener listener) {
        if (adUnitConfig != null && isGoogleSource(adUnitConfig.getAdSource())) {
            // Only a timeout in checkTimeout sets needcheck negative. A later in-time check from
            // initAdapter adds just 1 to LOCK, so the value stays negative, and this method keeps
            // returning without calling the listener.
            if (needcheck < 0) {
                return;
            }
            // The load runs on the main thread once the check posts it; if the check times out,
            // neither the load nor the listener ever runs.
            if (needcheck <= 5) {
                checkAdmobLockByApplovin(new Runnable() {
                    @Override
                    public void run() {
                        loadAdapterAppOpenAdReal(adUnitConfig, adSize, pEntity, listener);
                    }
                });
            } else {
                loadAdapterAppOpenAdReal(adUnitConfig, adSize, pEntity, listener);
            }
        } else {
            loadAdapterAppOpenAdReal(adUnitConfig, adSize, pEntity, listener);
        }
    }

    /**
     * Expects non-null pEntity and adUnitConfig. Both are dereferenced before the try block, so a
     * null surfaces as a NullPointerException on the calling thread, or on the main thread when
     * run from the check, rather than as onAppOpenAdsLoadFailed.
     */
    private void loadAdapterAppOpenAdReal(final AdUnitEntity adUnitConfig, AdSize adSize, final PlacementEntity pEntity, final OnAppOpenAdsLoadListener listener) {
        if (!isAppOpenAdSupport()
                || null == getAppOpenAdAgent()) {
            if (listener != null) {
                listener.onAppOpenAdsLoadFailed(-1, "not support");
            }
            return;
        }
        final String placementId = pEntity.getPlacementId();
        final String sourceId = adUnitConfig.getSourceId();

        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onAppOpenAdsLoadFailed(-1, "params error");
            }
            return;
        }

        AdLogger.info(TAG + ",pid:" + placementId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",appopen load start");
        try {
            // The id is created before the load and handed to the subclass, so the network-side ad
            // and the wrapper built on success share it.
            final String adId = generateAdId(placementId);
            getAppOpenAdAgent().loadAppOpenAds(getContext(), placementId, sourceId, adId, adUnitConfig, adSize, new OnAppOpenAdsLoadListener() {
                @Override
                public void onAppOpenAdsLoadSuccess(AppOpenAd appOpenAd) {
                    AdLogger.info(TAG + ",pid:" + placementId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",appopen load success");
                    // The caller receives the wrapper, not the subclass's ad; the subclass's ad
                    // only supplies revenue, format and real-source fields.
                    AppOpenAd noxAppOpenAd = createNoxAppOpenAd(adId, pEntity, adUnitConfig, appOpenAd);
                    if (listener != null) {
                        listener.onAppOpenAdsLoadSuccess(noxAppOpenAd);
                    }
                }

                @Override
                public void onAppOpenAdsLoadFailed(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + placementId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",appopen load failed,code:" + errorCode + ",message:" + message);
                    if (listener != null) {
                        listener.onAppOpenAdsLoadFailed(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + placementId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",appopen load exception");
            if (listener != null) {
                listener.onAppOpenAdsLoadFailed(-1, "load exception");
            }
        }
    }

    /**
     * Default for adapters that cannot expose a title; returns null.
     */
    public String getNativeAdTitle(NativeAd nativeAd) {
        return null;
    }

    /**
     * Reports only that the adapter implements banners; no per-ad state is checked.
     */
    public final boolean isAdapterBannerAvailable() {
        return isBannerSupport()
                && getBannerAgent() != null;
    }

    /**
     * Uses the same Google-source gate as loadAdapterAppOpenAd: a negative needcheck returns with
     * no callback, 0 to 5 runs the check first, and above 5 loads directly.
     */
    public final void loadAdapterBannerAd(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final NoxBannerView bannerView, final OnBannerAdListener listener) {
        if (adUnitConfig != null && isGoogleSource(adUnitConfig.getAdSource())) {
            if (needcheck < 0) {
                return;
            }

            if (needcheck <= 5) {
                checkAdmobLockByApplovin(new Runnable() {
                    @Override
                    public void run() {
                        loadAdapterBannerAdReal(adUnitConfig, adSize, pEntity, bannerView, listener);
                    }
                });
            } else {
                loadAdapterBannerAdReal(adUnitConfig, adSize, pEntity, bannerView, listener);
            }
        } else {
            loadAdapterBannerAdReal(adUnitConfig, adSize, pEntity, bannerView, listener);
        }
    }

    /**
     * Unlike the other loads, it builds the wrapper before the request. The wrapper is registered
     * under its ad id in tempBannerMap, so the subclass can reach it through getTempBannerAd
     * during loading, and the paid listener is attached here rather than at show time. On success,
     * fillNoxBannerAd copies the network figures into that same object, so the caller receives the
     * instance created before the load.
     */
    private final void loadAdapterBannerAdReal(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final NoxBannerView bannerView, final OnBannerAdListener listener) {
        if (!isBannerSupport()
                || null == getBannerAgent()) {
            if (listener != null) {
                listener.onAdError(-1, "not support");
            }
            return;
        }

        if (pEntity == null) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        // Despite its name, holds the placement id; it seeds generateAdId and keys the
        // showing-banner lookup.
        final String sessionId = pEntity.getPlacementId();
        final String sourceId = adUnitConfig.getSourceId();
        if (TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(sourceId)
                || null == getContext()
        ) {
            if (listener != null) {
                listener.onAdError(-1, "params error");
            }
            return;
        }

        // Checked last, so a null size combined with a bad id reports "params error" rather than
        // "size error".
        if (adSize == null) {
            if (listener != null) {
                listener.onAdError(-1, "size error");
            }
            return;
        }
        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",banner load start");
        try {
            final String adId = generateAdId(sessionId);
            // With no source ad, revenue and real-source fields come from the factory's fallbacks
            // until fillNoxBannerAd overwrites them.
            final BannerAd noxBannerAd = createNoxBannerAd(adId, pEntity, adUnitConfig, null);
            noxBannerAd.setThirdAutoRefreshSupport(adUnitConfig.isThirdBannerAutoRefreshSupport());
            setAdPaidListener(noxBannerAd);
            setTempBannerAd(adId,noxBannerAd);
            getBannerAgent().loadBannerAd(getContext(), sessionId, sourceId, adId, adUnitConfig, adSize, new OnBannerAdListener() {
                @Override
                public void onAdLoaded(BannerAd bannerAd) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",banner load success");
                    // If the subclass passes null, this is skipped and the fallback values from
                    // creation stay.
                    fillNoxBannerAd(noxBannerAd, bannerAd);
                    if (listener != null) {
                        listener.onAdLoaded(noxBannerAd);
                    }
                }

                @Override public void onAdError(int errorCode, String message) {
                   AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",banner load failed,code:" + errorCode + ",message:" + message);
                    if (listener != null) {
                        listener.onAdError(errorCode, message);
                    }
                }

                @Override public void onAdImpression() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",banner impression");
                    // Tracks the banner that showAdapterBannerAd recorded for this placement,
                    // which can be a later wrapper than noxBannerAd if another banner was shown
                    // there since. With no recorded banner, nothing is tracked but the listener is
                    // still told.
                    NoxAd showingBanner = getShowingBanner(sessionId);
                    if(showingBanner != null &&showingBanner.getAdPaidListener() == null){
                        AdImpressionTracker.getInstance().trackImpression(showingBanner);
                    }
                    if (listener != null) {
                        listener.onAdImpression();
                    }
                }

                @Override public void onAdClick() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",banner click");
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",banner load exception");
            if (listener != null) {
                listener.onAdError(-1, "load exception");
            }
        }
    }

    /**
     * Overwrites unconditionally, including with nulls, and applies none of the factory's
     * fallbacks. Revenue is divided by 1000, so a network figure of 2.5 becomes 0.0025.
     */
    private void fillNoxBannerAd(BannerAd noxBannerAd, BannerAd bannerAd) {
        if (bannerAd != null) {
            noxBannerAd.setRevenue(bannerAd.getRevenue() / 1000.0);
            noxBannerAd.setAdFormat(bannerAd.getAdFormat());
            noxBannerAd.setRealSourceName(bannerAd.getRealSourceName());
            noxBannerAd.setRealSourceId(bannerAd.getRealSourceId());
        }
    }

    /**
     * Uses the same Google-source gate as loadAdapterAppOpenAd.
     */
    public final void loadAdapterNativeAd(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final int nativeType, final OnNativeLoadListener loadListener) {
        if (adUnitConfig != null && isGoogleSource(adUnitConfig.getAdSource())) {
            if (needcheck < 0) {
                return;
            }

            if (needcheck <= 5) {
                checkAdmobLockByApplovin(new Runnable() {
                    @Override
                    public void run() {
                        loadAdapterNativeAdReal(adUnitConfig, adSize, pEntity, nativeType, loadListener);
                    }
                });
            } else {
                loadAdapterNativeAdReal(adUnitConfig, adSize, pEntity, nativeType, loadListener);
            }
        } else {
            loadAdapterNativeAdReal(adUnitConfig, adSize, pEntity, nativeType, loadListener);
        }
    }

    /**
     * Whatever list the subclass returns, the caller always receives a list holding exactly one
     * new wrapper built here. pEntity and adUnitConfig must be non-null, since they are read
     * before the try block.
     */
    private final void loadAdapterNativeAdReal(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final int nativeType, final OnNativeLoadListener listener) {
        if (!isNativeSupport()
                || null == getNativeAgent()) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "not support");
            }
            return;
        }
        final String sessionId = pEntity.getPlacementId();
        final String sourceId = adUnitConfig.getSourceId();
        if (TextUtils.isEmpty(sourceId)
                || null == getContext()) {
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "params error");
            }
            return;
        }
        // Generated outside the try block, so an exception from hashing reaches the caller instead
        // of the "load exception" callback.
        final String adId = generateAdId(sessionId);
        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",native load start");
        try {
            getNativeAgent().loadNativeAd(getContext(), sessionId, sourceId, adId, adUnitConfig, adSize, new OnNativeLoadListener() {
                @Override
                public void onNativeLoadSuccess(List<NativeAd> controllers) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",native load success");

                    NativeAd bannerAd = null;
                    // Only for the adapter whose name equals this literal is the first returned ad
                    // used as the source of revenue and real-source fields, and then that list
                    // must be non-empty. Every other adapter's wrapper relies on the factory
                    // fallbacks.
                    if (getAdapterName().equals("AppLovinMediation")) {
                        bannerAd = controllers.get(0);
                    }
                    final NativeAd nativeAd = createNoxNativeAd(adId, pEntity, adUnitConfig, nativeType, bannerAd);
                    List<NativeAd> controllersList = new ArrayList<>();
                    controllersList.add(nativeAd);
                    if (listener != null) {
                        listener.onNativeLoadSuccess(controllersList);
                    }
                }

                @Override
                public void onNativeLoadFailed(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",native load failed,code:" + errorCode + ",message:" + message);
                    if (listener != null) {
                        // The subclass's code and message reach only the log; the caller always
                        // receives -1 and this fixed text.
                        listener.onNativeLoadFailed(-1, "success but null");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",native load exception");
            if (listener != null) {
                listener.onNativeLoadFailed(-1, "load exception");
            }
        }
    }


    /**
     * Records the banner as showing for its placement before calling the subclass, so an
     * impression reported through the load listener already finds it. No Activity is required and
     * the full-screen flag is not touched. Impressions are also tracked here when no paid listener
     * is attached; which of the two impression paths fires depends on which listener the subclass
     * calls.
     */
    public final void showAdapterBannerAd(NoxBannerView view, BannerAd bannerAd, OnBannerShowListener bannerShowListener) {
        if (!isBannerSupport()
                || null == getBannerAgent()) {
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "not support");
            }
            return;
        }

        if (bannerAd == null || view == null) {
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "third params error");
            }
            return;
        }
        AdLogger.info(TAG + ",show banner pid:" + bannerAd.getPlacementId() + ",source:" + bannerAd.getNetworkSourceName() + ",sourceId:" + bannerAd.getSourceId() + ",banner show start");
        try {
            recordShowingBanner(bannerAd.getPlacementId(), bannerAd);
            getBannerAgent().showBannerAd(view, bannerAd, new OnBannerShowListener() {
                @Override
                public void onBannerImpression() {
                    AdLogger.info(TAG + ",show banner pid:" + bannerAd.getPlacementId() + ",source:" + bannerAd.getNetworkSourceName() + ",sourceId:" + bannerAd.getSourceId() + ",banner impression");
                    if (bannerAd.getAdPaidListener() == null) {
                        AdImpressionTracker.getInstance().trackImpression(bannerAd);
                    }
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerImpression();
                    }
                }

                @Override
                public void onBannerClick() {
                    AdLogger.info(TAG + ",show banner pid:" + bannerAd.getPlacementId() + ",source:" + bannerAd.getNetworkSourceName() + ",sourceId:" + bannerAd.getSourceId() + ",banner click");
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerClick();
                    }
                }

                @Override
                public void onBannerError(int errorCode, String message) {
                    AdLogger.info(TAG + ",show banner pid:" + bannerAd.getPlacementId() + ",source:" + bannerAd.getNetworkSourceName() + ",sourceId:" + bannerAd.getSourceId() + ",banner error,code:" + errorCode + ",message:" + message);
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerError(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",show banner pid:" + bannerAd.getPlacementId() + ",source:" + bannerAd.getNetworkSourceName() + ",sourceId:" + bannerAd.getSourceId() + ",banner show exception");
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "show exception");
            }
        }
    }

    /**
     * Attaches the paid listener just before the show, then tracks each impression directly only
     * when none was attached. A view and an ad are required, but no Activity context.
     */
    public final void showAdapterNativeAd(NoxNativeView view, NativeAd nativeAd, OnNativeShowListener nativeShowListener) {
        if (!isNativeSupport()
                || null == getNativeAgent()) {
            if (nativeShowListener != null) {
                nativeShowListener.onTemplateError(-1, "not support");
            }
            return;
        }
        if (nativeAd == null || view == null) {
            if (nativeShowListener != null) {
                nativeShowListener.onTemplateError(-1, "third params error");
            }
            return;
        }
        AdLogger.info(TAG + ",pid:" + nativeAd.getPlacementId() + ",source:" + nativeAd.getNetworkSourceName() + ",sourceId:" + nativeAd.getSourceId() + ",native show start");
        try {
            setAdPaidListener(nativeAd);
            getNativeAgent().showNativeAd(view, nativeAd, new OnNativeShowListener() {
                @Override
                public void onTemplateImpression() {
                    AdLogger.info(TAG + ",pid:" + nativeAd.getPlacementId() + ",source:" + nativeAd.getNetworkSourceName() + ",sourceId:" + nativeAd.getSourceId() + ",native impression");
                    if (nativeAd.getAdPaidListener() == null) {
                        AdImpressionTracker.getInstance().trackImpression(nativeAd);
                    }
                    if (nativeShowListener != null) {
                        nativeShowListener.onTemplateImpression();
                    }
                }

                @Override
                public void onTemplateClick() {
                    AdLogger.info(TAG + ",pid:" + nativeAd.getPlacementId() + ",source:" + nativeAd.getNetworkSourceName() + ",sourceId:" + nativeAd.getSourceId() + ",native click");
                    if (nativeShowListener != null) {
                        nativeShowListener.onTemplateClick();
                    }
                }

                @Override
                public void onTemplateError(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + nativeAd.getPlacementId() + ",source:" + nativeAd.getNetworkSourceName() + ",sourceId:" + nativeAd.getSourceId() + ",native error,code:" + errorCode + ",message:" + message);
                    if (nativeShowListener != null) {
                        nativeShowListener.onTemplateError(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.info(TAG + ",pid:" + nativeAd.getPlacementId() + ",source:" + nativeAd.getNetworkSourceName() + ",sourceId:" + nativeAd.getSourceId() + ",native show exception");
            if (nativeShowListener != null) {
                nativeShowListener.onTemplateError(-1, "show exception");
            }
        }
    }

    /**
     * Returns false before asking the subclass when the remote-configured expiry applies to this
     * ad, and that check may also call resetAdapter. placementId only selects the remote-config
     * switch; availability itself is asked by ad id.
     */
    public final boolean isAdapterRewardedVideoAvailable(String adId, String placementId) {
        if (!isRewardedVideoSupport() || TextUtils.isEmpty(adId)
                || null == getRewardAgent()) {
            return false;
        }

        //rewarded adExpire logic
        try {
            // 判断是否需要移除缓存
            if (isAdExpired(3, adId, placementId)) {
                return false;
            }
            return getRewardAgent().isRewardedVideoAvailable(adId);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Uses the same Google-source gate as loadAdapterAppOpenAd.
     */
    public final void loadAdapterRewardedVideo(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final OnRewardedVideoLoadListener loadListener) {
        if (adUnitConfig != null && isGoogleSource(adUnitConfig.getAdSource())) {
            if (needcheck < 0) {
                return;
            }

            if (needcheck <= 5) {
                checkAdmobLockByApplovin(new Runnable() {
                    @Override
                    public void run() {
                        loadAdapterRewardedVideoReal(adUnitConfig, adSize, pEntity, loadListener);
                    }
                });
            } else {
                loadAdapterRewardedVideoReal(adUnitConfig, adSize, pEntity, loadListener);
            }
        } else {
            loadAdapterRewardedVideoReal(adUnitConfig, adSize, pEntity, loadListener);
        }
    }

    /**
     * adSize is not passed on, because the rewarded subclass call takes no size. On success, the
     * load time is stored before the wrapper is built, keyed by the same ad id that
     * isAdapterRewardedVideoAvailable later receives.
     */
    private final void loadAdapterRewardedVideoReal(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final OnRewardedVideoLoadListener loadListener) {
        if (!isRewardedVideoSupport() || null == getRewardAgent()) {
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "not support");
            }
            return;
        }

        final String sessionId = pEntity.getPlacementId();

        // Despite its name, holds the network source id from the ad unit config.
        final String adPlatform = adUnitConfig.getSourceId();

        if (TextUtils.isEmpty(adPlatform)) {
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "params error");
            }
            return;
        }
        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + adPlatform + ",reward load start");
        try {
            final String adId = generateAdId(sessionId);
            getRewardAgent().loadRewardedVideo(getContext(), sessionId, adPlatform, adId, adUnitConfig, new OnRewardedVideoLoadListener() {
                @Override
                public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                    // 记录被加载广告的时间戳
                    rewardedLoadedMomentMap.put(adId, System.currentTimeMillis());
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + adPlatform + ",reward load success");
                    RewardedVideoAd videoAd = createNoxRewardedVideoAd(adId, pEntity, adUnitConfig, rewardedVideoAd);
                    if (loadListener != null) {
                        loadListener.onLoadSuccess(videoAd);
                    }
                }

                @Override
                public void onLoadFailed(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + adPlatform + ",reward load failed,code:" + errorCode + ",message:" + message);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + adPlatform + ",reward load exception");
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "load exception");
            }
        }
    }

    /**
     * Requires non-empty ad, placement and source ids and an Activity context. The full-screen
     * flag raised before the call is lowered on close, error or exception, but not on finish, so a
     * finished ad keeps the flag set until it closes.
     */
    public final void showAdapterRewardedVideo(RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener showListener) {
        if (!isRewardedVideoSupport() || null == getRewardAgent()) {
            if (showListener != null) {
                showListener.onVideoError(-1, "not support");
            }
            return;
        }
        if (rewardedVideoAd == null) {
            if (showListener != null) {
                showListener.onVideoError(-1, "third params error");
            }
            return;
        }
        final String adId = rewardedVideoAd.getAdId();
        final String sessionId = rewardedVideoAd.getPlacementId();
        final String adPlatform = rewardedVideoAd.getSourceId();


        if (TextUtils.isEmpty(adId)
                || TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(adPlatform)
                || null == getContext()
                || !(getContext() instanceof Activity)) {
            if (showListener != null) {
                showListener.onVideoError(-1, "third params error");
            }
            return;
        }

        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward show start");
        try {
            setAdPaidListener(rewardedVideoAd);
            AppOpenAdsManager.getInstance().setFullScreenAdShowing(true);
            getRewardAgent().showRewardedVideo(getContext(), rewardedVideoAd, new OnAdapterVideoShowListener() {
                @Override
                public void onVideoStart() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward impression");
                    if (rewardedVideoAd.getAdPaidListener() == null) {
                        AdImpressionTracker.getInstance().trackImpression(rewardedVideoAd);
                    }
                    if (showListener != null) {
                        showListener.onVideoStart();
                    }

                }

                @Override
                public void onVideoClick() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward click");
                    if (showListener != null) {
                        showListener.onVideoClick();
                    }
                }

                @Override
                public void onVideoRewarded(String rewardAmount, String rewardItem) {
                    AdLogger.info(TAG + ",pid:" + rewardItem + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward rewarded");
                    if (showListener != null) {
                        showListener.onVideoRewarded(rewardAmount, rewardItem);
                    }
                }

                @Override
                public void onVideoFinish() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward finish");
                    if (showListener != null) {
                        showListener.onVideoFinish();
                    }
                }

                @Override
                public void onVideoPlaying() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward playing");
                    if (showListener != null) {
                        showListener.onVideoPlaying();
                    }
                }

                @Override
                public void onVideoClose() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward close");
                    AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
                    if (showListener != null) {
                        showListener.onVideoClose();
                    }
                }

                @Override
                public void onVideoError(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward error,code:" + errorCode + ",message:" + message);
                    AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
                    if (showListener != null) {
                        showListener.onVideoError(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + rewardedVideoAd.getNetworkSourceName() + ",sourceId:" + adPlatform + ",reward show exception");
            AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
            if (showListener != null) {
                showListener.onVideoError(-1, "show exception");
            }
        }
    }

    /**
     * No expiry check applies; the subclass alone decides availability, and any exception gives
     * false.
     */
    public final boolean isAdapterAudioAdAvailable(String adId) {
        if (!isAudioAdSupport() || TextUtils.isEmpty(adId)
                || null == getAudioAdAgent()) {
            return false;
        }

        try {
            return getAudioAdAgent().isAudioAdAvailable(adId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same Google-source gate as loadAdapterAppOpenAd.
     */
    public void loadAdapterAudioAd(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final OnAudioLoadListener loadListener) {
        if (adUnitConfig != null && isGoogleSource(adUnitConfig.getAdSource())) {
            if (needcheck < 0) {
                return;
            }
            if (needcheck <= 5) {
                checkAdmobLockByApplovin(new Runnable() {
                    @Override
                    public void run() {
                        loadAdapterAudioAdReal(adUnitConfig, adSize, pEntity, loadListener);
                    }
                });
            } else {
                loadAdapterAudioAdReal(adUnitConfig, adSize, pEntity, loadListener);
            }
        } else {
            loadAdapterAudioAdReal(adUnitConfig, adSize, pEntity, loadListener);
        }
    }

    /**
     * pEntity and adUnitConfig must be non-null. Unlike the rewarded and interstitial loads, no
     * load time is recorded, so audio ads are never expired here.
     */
    private void loadAdapterAudioAdReal(final AdUnitEntity adUnitConfig, AdSize adSize, final PlacementEntity pEntity, final OnAudioLoadListener loadListener) {
        if (!isAudioAdSupport()
                || null == getAudioAdAgent()) {
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "not support");
            }
            return;
        }

        final String sessionId = pEntity.getPlacementId();
        final String sourceId = adUnitConfig.getSourceId();
        if (TextUtils.isEmpty(sourceId)) {
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "params error");
            }
            return;
        }
        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",audio load start");
        try {
            final String adId = generateAdId(sessionId);
            getAudioAdAgent().loadAudioAd(getContext(), sessionId, sourceId, adId, adUnitConfig, adSize, new OnAudioLoadListener() {
                @Override
                public void onLoadSuccess(AudioAd audioAd) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",audio load success");
                    AudioAd noxAudioAd = createNoxAudioAd(adId, pEntity, adUnitConfig, audioAd);
                    if (loadListener != null) {
                        loadListener.onLoadSuccess(noxAudioAd);
                    }
                }

                @Override
                public void onLoadFailed(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",audio load failed,code:" + errorCode + ",message:" + message);
                    if (loadListener != null) {
                        loadListener.onLoadFailed(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",audio load exception");
            if (loadListener != null) {
                loadListener.onLoadFailed(-1, "load exception");
            }
        }
    }

    /**
     * Requires an Activity context like the rewarded show, but leaves the full-screen flag
     * untouched.
     */
    public final void showAdapterAudioAd(AudioAd audioAd, OnAudioShowListener showListener) {
        if (!isAudioAdSupport() || null == getAudioAdAgent()) {
            if (showListener != null) {
                showListener.onAudioError(-1, "not support");
            }
            return;
        }
        if (audioAd == null) {
            if (showListener != null) {
                showListener.onAudioError(-1, "third params error");
            }
            return;
        }
        final String adId = audioAd.getAdId();
        final String sessionId = audioAd.getPlacementId();
        final String sourceId = audioAd.getSourceId();


        if (TextUtils.isEmpty(adId)
                || TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(sourceId)
                || null == getContext()
                || !(getContext() instanceof Activity)) {
            if (showListener != null) {
                showListener.onAudioError(-1, "third params error");
            }
            return;
        }

        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + audioAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",audio show start");
        try {
            setAdPaidListener(audioAd);
            getAudioAdAgent().showAudioAd(getContext(), audioAd, new OnAudioShowListener() {
                @Override
                public void onAudioImpression() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + audioAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",audio impression");
                    if (audioAd.getAdPaidListener() == null) {
                        AdImpressionTracker.getInstance().trackImpression(audioAd);
                    }
                    if (showListener != null) {
                        showListener.onAudioImpression();
                    }
                }

                @Override
                public void onAudioClose() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + audioAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",audio close");
                    if (showListener != null) {
                        showListener.onAudioClose();
                    }
                }

                @Override
                public void onAudioError(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + audioAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",audio error,code:" + errorCode + ",message:" + message);
                    if (showListener != null) {
                        showListener.onAudioError(errorCode, message);
                    }
                }

                @Override
                public void onAudioClick() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + audioAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",audio click");
                    if (showListener != null) {
                        showListener.onAudioClick();
                    }
                }

                @Override
                public void onAudioReward() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + audioAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",audio rewarded");
                    if (showListener != null) {
                        showListener.onAudioReward();
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + audioAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",audio exception");
            if (showListener != null) {
                showListener.onAudioError(-1, "show exception");
            }
        }
    }

    /**
     * Same order as the rewarded check, with ad type 5 selecting the interstitial load-time map.
     */
    public final boolean isAdapterInterstitialAvailable(String adId, String placementId) {
        if (!isInterstitialSupport() || TextUtils.isEmpty(adId)
                || null == getInterstitialAgent())
            return false;

        //interstitial adExpire logic
        try {
            // 是否需要移除缓存
            if (isAdExpired(5, adId, placementId)) {
                return false;
            }
            return getInterstitialAgent().isInterstitialAvailable(adId);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same Google-source gate as loadAdapterAppOpenAd.
     */
    public final void loadAdapterInterstitialAd(final AdUnitEntity adUnitConfig, final AdSize adSize, final PlacementEntity pEntity, final OnInterstitialLoadListener loadListener) {
        if (adUnitConfig != null && isGoogleSource(adUnitConfig.getAdSource())) {
            if (needcheck < 0) {
                return;
            }
            if (needcheck <= 5) {
                checkAdmobLockByApplovin(new Runnable() {
                    @Override
                    public void run() {
                        loadAdapterInterstitialAdReal(adUnitConfig, adSize, pEntity, loadListener);
                    }
                });
            } else {
                loadAdapterInterstitialAdReal(adUnitConfig, adSize, pEntity, loadListener);
            }
        } else {
            loadAdapterInterstitialAdReal(adUnitConfig, adSize, pEntity, loadListener);
        }
    }

    /**
     * The ad id is generated before the source id is checked. On success, the load time is stored
     * under that id in interstitialLoadedMomentMap before the wrapper is built, which later feeds
     * isAdExpired.
     */
    private final void loadAdapterInterstitialAdReal(final AdUnitEntity adUnitConfig, AdSize adSize, final PlacementEntity pEntity, final OnInterstitialLoadListener listener) {
        if (!isInterstitialSupport()
                || null == getInterstitialAgent()) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "not support");
            }
            return;
        }

        final String sessionId = pEntity.getPlacementId();
        final String sourceId = adUnitConfig.getSourceId();
        final String adId = generateAdId(sessionId);
        if (TextUtils.isEmpty(sourceId)) {
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "params error");
            }
            return;
        }

        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",interstitial load start");
        try {
            getInterstitialAgent().loadInterstitialAd(getContext(), sessionId, sourceId, adId, adUnitConfig, new OnInterstitialLoadListener() {
                @Override
                public void onInterstitialLoadSuccess(InterstitialAd interstitialAd) {
                    // 记录被加载好的广告的时间戳，以进行缓存失效策略判断
                    interstitialLoadedMomentMap.put(adId, System.currentTimeMillis());

                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",interstitial load success");
                    InterstitialAd noxInterstitialAd = createNoxInterstitialAd(adId, pEntity, adUnitConfig, interstitialAd);
                    if (listener != null) {
                        listener.onInterstitialLoadSuccess(noxInterstitialAd);
                    }
                }

                @Override
                public void onInterstitialLoadFailed(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",interstitial load failed,code:" + errorCode + ",message:" + message);
                    if (listener != null) {
                        listener.onInterstitialLoadFailed(errorCode, message);
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + adUnitConfig.getAdSource() + ",sourceId:" + sourceId + ",interstitial load exception");
            if (listener != null) {
                listener.onInterstitialLoadFailed(-1, "load exception");
            }
        }
    }

    /**
     * Validates the ids but, unlike the rewarded and app-open shows, not the context: getContext()
     * is passed as it is, possibly null or not an Activity. Flag handling matches the rewarded
     * show: raised before the call, lowered on close, error or exception.
     */
    public final void showAdapterInterstitialAd(InterstitialAd interstitialAd, OnInterstitialShowListener showListener) {
        if (!isInterstitialSupport() || null == getInterstitialAgent()) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "not support");
            }
            return;
        }
        if (interstitialAd == null) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "third params error");
            }
            return;
        }
        final String sessionId = interstitialAd.getPlacementId();
        final String adId = interstitialAd.getAdId();
        final String sourceId = interstitialAd.getSourceId();
        if (TextUtils.isEmpty(adId)
                || TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(sourceId)) {
            if (showListener != null) {
                showListener.onInterstitialError(-1, "third params error");
            }
            return;
        }

        AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + interstitialAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",interstitial show start");
        try {
            setAdPaidListener(interstitialAd);
            AppOpenAdsManager.getInstance().setFullScreenAdShowing(true);
            getInterstitialAgent().showInterstitialAd(getContext(), interstitialAd, new OnInterstitialShowListener() {
                @Override
                public void onInterstitialImpression() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + interstitialAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",interstitial impression");
                    if (interstitialAd.getAdPaidListener() == null) {
                        AdImpressionTracker.getInstance().trackImpression(interstitialAd);
                    }
                    if (showListener != null) {
                        showListener.onInterstitialImpression();
                    }
                }

                @Override
                public void onInterstitialClose() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + interstitialAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",interstitial close");
                    AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
                    if (showListener != null) {
                        showListener.onInterstitialClose();
                    }
                }

                @Override
                public void onInterstitialError(int errorCode, String message) {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + interstitialAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",interstitial error,code:" + errorCode + ",message:" + message);
                    AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
                    if (showListener != null) {
                        showListener.onInterstitialError(errorCode, message);
                    }
                }

                @Override
                public void onInterstitialClick() {
                    AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + interstitialAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",interstitial click");
                    if (showListener != null) {
                        showListener.onInterstitialClick();
                    }
                }
            });
        } catch (Exception e) {
            AdLogger.info(TAG + ",pid:" + sessionId + ",source:" + interstitialAd.getNetworkSourceName() + ",sourceId:" + sourceId + ",interstitial show exception");
            AppOpenAdsManager.getInstance().setFullScreenAdShowing(false);
            if (showListener != null) {
                showListener.onInterstitialError(-1, "show exception");
            }
        }
    }

    /**
     * Applies a fixed age check on createTime, which createNoxNativeAd sets, before asking the
     * subclass. Unlike isAdExpired, this check ignores remote config and never calls resetAdapter.
     */
    public final boolean isAdapterNativeAdValid(NativeAd noxAd) {
        if (!isNativeSupport()
                || null == getNativeAgent()) {
            return false;
        }
        if (noxAd == null) {
            return false;
        }

        String adId = noxAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            return false;
        }
        //expired
        if (!isInPeriodTime(noxAd.getCreateTime(), 60 * 60)) {
            return false;
        }
        try {
            return getNativeAgent().isNativeAdValid(adId);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Does nothing for unsupported adapters, null ads or empty ids, and subclass exceptions are
     * swallowed silently; resumeAdapterAudioAd follows the same rules.
     */
    public final void pauseAdapterAudioAd(AudioAd audioAd) {
        if (!isAudioAdSupport() || null == getAudioAdAgent() || audioAd == null) {
            return;
        }

        String adId = audioAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        try {
            getAudioAdAgent().pauseAd(adId);
        } catch (Exception e) {
        }
    }

    public final void resumeAdapterAudioAd(AudioAd audioAd) {
        if (!isAudioAdSupport() || null == getAudioAdAgent() || audioAd == null) {
            return;
        }

        String adId = audioAd.getAdId();
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        try {
            getAudioAdAgent().resumeAd(adId);
        } catch (Exception e) {
        }
    }

    protected final boolean isDebug() {
        return isDebug;
    }

    /**
     * Reads the global mute option on every call rather than caching it.
     */
    protected final boolean isMuted() {
        return Telnono.getInstance().getTelnonoOptions().isMuted();
    }


    /**
     * Hashes the placement id concatenated with the current milliseconds. Two calls for the same
     * placement in the same millisecond hash the same string and so produce the same id.
     */
    protected final String generateAdId(String sessionId) {
        return HashUtils.hash(sessionId + System.currentTimeMillis());
    }

    /**
     * Replaces any listener already registered for the same ad id.
     */
    public final void registerNativeStateListener(String adId, OnNativeTemplateStateListener templateStateListener) {
        templateListeners.put(adId, templateStateListener);
    }

    /**
     * Builds the request entity from the stored context's app key and token and returns it as
     * JSON; noxContext must have been set by initAdapter.
     */
    protected String getBaseRequestString(String placementId) {
        SDKRequestEntity requestEntity = new SDKRequestEntity();
        requestEntity.initRequestEntity(noxContext.getContext(), noxContext.getAppInfo().getAppkey(), placementId, noxContext.getAppInfo().getToken());
        return JsonUtils.toJson(requestEntity);
    }

    /**
     * Hook called by isAdExpired each time a cached interstitial or rewarded ad is found expired;
     * the base does nothing.
     */
    public void resetAdapter() {
        //重写resteadaapter的方法，自定义具体释放广告的逻辑
    }

    protected BaseContext getNoxContext() {
        return noxContext;
    }

    /**
     * 校验广告是否过期
     *
     * @param adType
     * @param adId
     * @param placementId
     */
    protected boolean isAdExpired(int adType, @NonNull String adId, String placementId) {
        // Returns false at once when remote config disables expiry for the placement. Type 5 reads
        // the interstitial load-time map and type 3 the rewarded one; any other type, or an id
        // with no stored time, counts as not expired. Load-time entries are kept after expiry, so
        // each later query of an expired id calls resetAdapter again.
        boolean isNeedExpire = false;
        boolean isOpenExpire = RCConfigManager.getInstance().isAdExpireEnable(placementId);

        if (!isOpenExpire) {
            return false;
        }

        switch (adType) {
            case 5:
                if (interstitialLoadedMomentMap.containsKey(adId)) {
                    // The containsKey check above keeps this unboxing from meeting null.
                    isNeedExpire = !isInPeriodTime(interstitialLoadedMomentMap.get(adId), 60 * 60);
                }
                break;
            case 3:
                if (rewardedLoadedMomentMap.containsKey(adId)) {
                    isNeedExpire = !isInPeriodTime(rewardedLoadedMomentMap.get(adId), 60 * 60);
                }
                break;
            default:
                break;
        }

        // 若距离上一次加载超过阈值，就执行一次reset
        if (isNeedExpire) {
            // Runs on the caller's thread, inside the availability check that triggered it.
            resetAdapter();
        }

        return isNeedExpire;
    }

    /**
     * Attaches a paid listener only when the ad's network source name equals one of the four
     * literals here. Its onPaid copies the revenue data onto the ad, then tracks the impression,
     * and the show callbacks skip their own tracking when this listener is present. Ads from other
     * sources keep a null listener and are tracked by the show callbacks instead.
     */
    private void setAdPaidListener(final NoxAd noxAd) {
        if("AdMobMediation".equals(noxAd.getNetworkSourceName()) || "MoPubMediation".equals(noxAd.getNetworkSourceName()) ||"IronSourceMediation".equals(noxAd.getNetworkSourceName()) || "AppLovinMediation".equals(noxAd.getNetworkSourceName())){
            noxAd.setAdPaidListener(new OnAdPaidListener() {
                @Override
                public void onPaid(AdRevenueEntity entity) {
                    syncAdData(noxAd,entity);
                    AdImpressionTracker.getInstance().trackImpression(noxAd);
                }
            });
        }
    }

    /**
     * A null entity leaves the ad untouched. Currency is replaced only by a non-empty value, while
     * format, precision and real-source fields are replaced even with null. Revenue is copied as
     * it is, without the division by 1000 used in the factories.
     */
    private void syncAdData(NoxAd noxAd, AdRevenueEntity entity) {
        if (entity == null) {
            return;
        }
        if (!TextUtils.isEmpty(entity.getCurrency())){
            noxAd.setCurrency(entity.getCurrency());
        }
        try {
            noxAd.setRevenue(entity.getRevenue());
        }catch (Exception e){
            e.printStackTrace();
        }
        noxAd.setAdFormat(entity.getFormat());
        noxAd.setPrecisionType(entity.getPrecisionType());
        noxAd.setRealSourceName(entity.getNetwork());
        noxAd.setRealSourceId(entity.getNetworkId());
    }

    /**
     * Parses the revenue text as a double and turns negatives into 0.0: "-0.3" gives 0.0, "0.004"
     * stays 0.004, and empty or unparsable text leaves revenue unset. The format label follows the
     * ad type (4 BANNER, 5 INTER, 2 NATIVE, 3 REWARD, 6 AUDIO, 7 APPOPEN) and is empty for any
     * other type.
     */
    protected AdRevenueEntity createAdRevenueEntity(NoxAd noxAd, String revenue, String currency, String precisionType, String network, String networkId) {
        AdRevenueEntity entity = new AdRevenueEntity();
        entity.setPlacementId(noxAd.getPlacementId());
        try {
            if (!TextUtils.isEmpty(revenue)) {
                double revenueValue = Double.parseDouble(revenue);
                entity.setRevenue(revenueValue < 0.0 ? 0.0 : revenueValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String format;
        // getAdType() is unboxed, so a null ad type throws NullPointerException here, outside the
        // try block.
        if (noxAd.getAdType().intValue() == 4) {
            format = "BANNER";
        } else if (noxAd.getAdType().intValue() == 5) {
            format = "INTER";
        } else if (noxAd.getAdType().intValue() == 2) {
            format = "NATIVE";
        } else if (noxAd.getAdType().intValue() == 3) {
            format = "REWARD";
        } else if (noxAd.getAdType().intValue() == 6) {
            format = "AUDIO";
        } else if (noxAd.getAdType().intValue() == 7) {
            format = "APPOPEN";
        } else {
            format = "";
        }
        entity.setFormat(format);
        entity.setCurrency(currency);
        entity.setPrecisionType(precisionType);
        entity.setSourceId(noxAd.getSourceId());
        entity.setNetwork(network);
        entity.setNetworkId(networkId);
        return entity;
    }

    /**
     * Fills fields in a fixed order: placement data, then ad unit data, then the network's ad,
     * then fallbacks for whatever is still missing. Real source name and id fall back to the
     * network source name and source id. Unlike banner, audio and native ads, no create time is
     * set.
     */
    protected final AppOpenAd createNoxAppOpenAd(String adId, PlacementEntity pEntity, AdUnitEntity adUnitEntity, AppOpenAd sourceAppOpenAd) {
        AppOpenAd appOpenAd = new AppOpenAd();
        appOpenAd.setAdId(adId);
        if (pEntity != null) {
            appOpenAd.setPlacementId(pEntity.getPlacementId());
            appOpenAd.setBidRequestId(pEntity.getBidRequestId());
            appOpenAd.setSessionId(pEntity.getConfigSessionId());
            appOpenAd.setAdType(pEntity.getAdType());
        }
        if (adUnitEntity != null) {
            appOpenAd.setNetworkSourceName(getSourceName());
            appOpenAd.setSourceType(getSourceName());
            appOpenAd.setAppId(adUnitEntity.getNetworkAppId());
            appOpenAd.setSourceId(adUnitEntity.getSourceId());
            appOpenAd.setCpm(adUnitEntity.getCpm());
        }
        if (sourceAppOpenAd != null) {
            // Network revenue is divided by 1000, so 1.8 becomes 0.0018.
            appOpenAd.setRevenue(sourceAppOpenAd.getRevenue() / 1000.0);
            appOpenAd.setAdFormat(sourceAppOpenAd.getAdFormat());
            appOpenAd.setRealSourceName(sourceAppOpenAd.getRealSourceName());
            appOpenAd.setRealSourceId(sourceAppOpenAd.getRealSourceId());
        }
        if (appOpenAd.getRealSourceName() == null) {
            appOpenAd.setRealSourceName(appOpenAd.getNetworkSourceName());
        }
        if (appOpenAd.getRealSourceId() == null) {
            appOpenAd.setRealSourceId(appOpenAd.getSourceId());
        }
        if (appOpenAd.getRevenue() < 0) {
            // A revenue still negative after the steps above is replaced by CPM / 1000, passed
            // through its string form: a CPM of 2.5 gives "0.0025", then 0.0025.
            appOpenAd.setRevenue(Double.valueOf(appOpenAd.getCpm() / 1000.0f + ""));
        }
        // An empty format after copying from the network ad falls back to this format's own label.
        if (TextUtils.isEmpty(appOpenAd.getAdFormat())){
            appOpenAd.setAdFormat("APPOPEN");
        }
        return appOpenAd;
    }

    /**
     * Same steps as createNoxAppOpenAd, plus a create time. loadAdapterBannerAdReal calls it with
     * no source ad, so for loads only the fallbacks apply until fillNoxBannerAd runs.
     */
    protected final BannerAd createNoxBannerAd(String adId, PlacementEntity pEntity, AdUnitEntity adUnitEntity, BannerAd sourceBannerAd) {
        BannerAd bannerAd = new BannerAd();
        bannerAd.setCreateTime(System.currentTimeMillis());
        bannerAd.setAdId(adId);
        if (pEntity != null) {
            bannerAd.setPlacementId(pEntity.getPlacementId());
            bannerAd.setBidRequestId(pEntity.getBidRequestId());
            bannerAd.setSessionId(pEntity.getConfigSessionId());
            bannerAd.setAdType(pEntity.getAdType());
        }
        if (adUnitEntity != null) {
            bannerAd.setNetworkSourceName(getSourceName());
            bannerAd.setSourceType(getSourceName());
            bannerAd.setAppId(adUnitEntity.getNetworkAppId());
            bannerAd.setSourceId(adUnitEntity.getSourceId());
            bannerAd.setCpm(adUnitEntity.getCpm());
        }
        if (sourceBannerAd != null) {
            bannerAd.setRevenue(sourceBannerAd.getRevenue() / 1000.0);
            bannerAd.setAdFormat(sourceBannerAd.getAdFormat());
            bannerAd.setRealSourceName(sourceBannerAd.getRealSourceName());
            bannerAd.setRealSourceId(sourceBannerAd.getRealSourceId());
        }
        if (bannerAd.getRealSourceName() == null) {
            bannerAd.setRealSourceName(bannerAd.getNetworkSourceName());
        }
        if (bannerAd.getRealSourceId() == null) {
            bannerAd.setRealSourceId(bannerAd.getSourceId());
        }
        if (bannerAd.getRevenue() < 0) {
            bannerAd.setRevenue(Double.valueOf(bannerAd.getCpm() / 1000.0f + ""));
        }
        if (TextUtils.isEmpty(bannerAd.getAdFormat())){
            bannerAd.setAdFormat("BANNER");
        }
        return bannerAd;
    }

    /**
     * Same steps as createNoxAppOpenAd with no create time; interstitial age is tracked through
     * interstitialLoadedMomentMap instead.
     */
    protected final InterstitialAd createNoxInterstitialAd(String adId, PlacementEntity pEntity, AdUnitEntity adUnitEntity, InterstitialAd sourceInterstitialAd) {
        InterstitialAd interstitialAd = new InterstitialAd();
        interstitialAd.setAdId(adId);
        if (pEntity != null) {
            interstitialAd.setPlacementId(pEntity.getPlacementId());
            interstitialAd.setBidRequestId(pEntity.getBidRequestId());
            interstitialAd.setSessionId(pEntity.getConfigSessionId());
            interstitialAd.setAdType(pEntity.getAdType());
        }
        if (adUnitEntity != null) {
            interstitialAd.setNetworkSourceName(getSourceName());
            interstitialAd.setSourceType(getSourceName());
            interstitialAd.setSourceId(adUnitEntity.getSourceId());

            interstitialAd.setAppId(adUnitEntity.getNetworkAppId());
            interstitialAd.setCpm(adUnitEntity.getCpm());
        }
        if (sourceInterstitialAd != null) {
            interstitialAd.setRevenue(sourceInterstitialAd.getRevenue() / 1000.0);
            interstitialAd.setAdFormat(sourceInterstitialAd.getAdFormat());
            interstitialAd.setRealSourceName(sourceInterstitialAd.getRealSourceName());
            interstitialAd.setRealSourceId(sourceInterstitialAd.getRealSourceId());
        }

        if (interstitialAd.getRealSourceName() == null) {
            interstitialAd.setRealSourceName(interstitialAd.getNetworkSourceName());
        }

        if (interstitialAd.getRealSourceId() == null) {
            interstitialAd.setRealSourceId(interstitialAd.getSourceId());
        }

        if (interstitialAd.getRevenue() < 0) {
            interstitialAd.setRevenue(Double.valueOf(interstitialAd.getCpm() / 1000.0f + ""));
        }
        if (TextUtils.isEmpty(interstitialAd.getAdFormat())){
            interstitialAd.setAdFormat("INTER");
        }
        return interstitialAd;
    }

    /**
     * Same steps as createNoxAppOpenAd, with a create time added.
     */
    protected final AudioAd createNoxAudioAd(String adId, PlacementEntity pEntity, AdUnitEntity adUnitEntity, AudioAd sourceAudioAd) {
        AudioAd audioAd = new AudioAd();
        audioAd.setCreateTime(System.currentTimeMillis());
        audioAd.setAdId(adId);
        if (pEntity != null) {
            audioAd.setPlacementId(pEntity.getPlacementId());
            audioAd.setBidRequestId(pEntity.getBidRequestId());
            audioAd.setSessionId(pEntity.getConfigSessionId());
            audioAd.setAdType(pEntity.getAdType());
        }
        if (adUnitEntity != null) {
            audioAd.setNetworkSourceName(getSourceName());
            audioAd.setSourceType(getSourceName());
            audioAd.setAppId(adUnitEntity.getNetworkAppId());
            audioAd.setSourceId(adUnitEntity.getSourceId());
            audioAd.setCpm(adUnitEntity.getCpm());
        }
        if (sourceAudioAd != null) {
            audioAd.setRevenue(sourceAudioAd.getRevenue() / 1000.0);
            audioAd.setAdFormat(sourceAudioAd.getAdFormat());
            audioAd.setRealSourceName(sourceAudioAd.getRealSourceName());
            audioAd.setRealSourceId(sourceAudioAd.getRealSourceId());
        }
        if (audioAd.getRealSourceName() == null) {
            audioAd.setRealSourceName(audioAd.getNetworkSourceName());
        }
        if (audioAd.getRealSourceId() == null) {
            audioAd.setRealSourceId(audioAd.getSourceId());
        }
        if (audioAd.getRevenue() < 0) {
            audioAd.setRevenue(Double.valueOf(audioAd.getCpm() / 1000.0f + ""));
        }
        if (TextUtils.isEmpty(audioAd.getAdFormat())){
            audioAd.setAdFormat("AUDIO");
        }
        return audioAd;
    }

    /**
     * Same steps as createNoxAppOpenAd with no create time; rewarded age is tracked through
     * rewardedLoadedMomentMap.
     */
    protected final RewardedVideoAd createNoxRewardedVideoAd(String adId, PlacementEntity pEntity, AdUnitEntity adUnitEntity, RewardedVideoAd sourceRewardedVideoAd) {
        RewardedVideoAd rewardedVideoAd = new RewardedVideoAd();
        rewardedVideoAd.setAdId(adId);
        if (pEntity != null) {
            rewardedVideoAd.setPlacementId(pEntity.getPlacementId());
            rewardedVideoAd.setBidRequestId(pEntity.getBidRequestId());
            rewardedVideoAd.setSessionId(pEntity.getConfigSessionId());
            rewardedVideoAd.setAdType(pEntity.getAdType());
        }
        if (adUnitEntity != null) {
            rewardedVideoAd.setSourceType(getSourceName());
            rewardedVideoAd.setNetworkSourceName(getSourceName());
            rewardedVideoAd.setSourceId(adUnitEntity.getSourceId());
            rewardedVideoAd.setAppId(adUnitEntity.getNetworkAppId());
            rewardedVideoAd.setCpm(adUnitEntity.getCpm());
        }
        if (sourceRewardedVideoAd != null) {
            rewardedVideoAd.setRevenue(sourceRewardedVideoAd.getRevenue() / 1000.0);
            rewardedVideoAd.setAdFormat(sourceRewardedVideoAd.getAdFormat());
            rewardedVideoAd.setRealSourceName(sourceRewardedVideoAd.getRealSourceName());
            rewardedVideoAd.setRealSourceId(sourceRewardedVideoAd.getRealSourceId());
        }
        if (rewardedVideoAd.getRealSourceName() == null) {
            rewardedVideoAd.setRealSourceName(rewardedVideoAd.getNetworkSourceName());
        }
        if (rewardedVideoAd.getRealSourceId() == null) {
            rewardedVideoAd.setRealSourceId(rewardedVideoAd.getSourceId());
        }
        if (rewardedVideoAd.getRevenue() < 0) {
            rewardedVideoAd.setRevenue(Double.valueOf(rewardedVideoAd.getCpm() / 1000.0f + ""));
        }
        if (TextUtils.isEmpty(rewardedVideoAd.getAdFormat())){
            rewardedVideoAd.setAdFormat("REWARDED");
        }
        return rewardedVideoAd;
    }

    /**
     * Same steps as createNoxAppOpenAd, plus the template type and a create time;
     * isAdapterNativeAdValid later measures the ad's age from that create time.
     */
    protected final NativeAd createNoxNativeAd(String adId, PlacementEntity pEntity, AdUnitEntity adUnitEntity, int nativeType, NativeAd sourceNativeAd) {
        NativeAd nativeAd = new NativeAd();
        nativeAd.setTemplateType(nativeType);
        nativeAd.setCreateTime(System.currentTimeMillis());
        nativeAd.setAdId(adId);
        if (pEntity != null) {
            nativeAd.setPlacementId(pEntity.getPlacementId());
            nativeAd.setBidRequestId(pEntity.getBidRequestId());
            nativeAd.setSessionId(pEntity.getConfigSessionId());
            nativeAd.setAdType(pEntity.getAdType());
        }
        if (adUnitEntity != null) {
            nativeAd.setNetworkSourceName(getSourceName());
            nativeAd.setSourceType(getSourceName());
            nativeAd.setSourceId(adUnitEntity.getSourceId());
            nativeAd.setAppId(adUnitEntity.getNetworkAppId());
            nativeAd.setCpm(adUnitEntity.getCpm());
        }
        if (sourceNativeAd != null) {
            nativeAd.setRevenue(sourceNativeAd.getRevenue() / 1000.0);
            nativeAd.setAdFormat(sourceNativeAd.getAdFormat());
            nativeAd.setRealSourceName(sourceNativeAd.getRealSourceName());
            nativeAd.setRealSourceId(sourceNativeAd.getRealSourceId());
        }
        if (nativeAd.getRealSourceName() == null) {
            nativeAd.setRealSourceName(nativeAd.getNetworkSourceName());
        }
        if (nativeAd.getRealSourceId() == null) {
            nativeAd.setRealSourceId(nativeAd.getSourceId());
        }
        if (nativeAd.getRevenue() < 0) {
            nativeAd.setRevenue(Double.valueOf(nativeAd.getCpm() / 1000.0f + ""));
        }
        if (TextUtils.isEmpty(nativeAd.getAdFormat())){
            nativeAd.setAdFormat("NATIVE");
        }
        return nativeAd;
    }

    /**
     * Called only from destroyAdapterBannerAd, after the subclass has destroyed the ad.
     */
    private void removeTempBannerAd(String adId){
        tempBannerMap.remove(adId);
    }

    /**
     * Overwrites any earlier wrapper stored under the same id.
     */
    private void setTempBannerAd(String adId,BannerAd bannerAd){
        tempBannerMap.put(adId,bannerAd);
    }

    /**
     * Returns null for ids that were never stored or have been removed.
     */
    protected BannerAd getTempBannerAd(String adId){
        if (tempBannerMap.containsKey(adId)){
            return tempBannerMap.get(adId);
        }else {
            return null;
        }
    }

    /**
     * Removes the placement's entry whatever banner it holds.
     */
    private void clearShowingBanner(String placementId){
        showingBannerMap.remove(placementId);
    }

    private void recordShowingBanner(String placementId,BannerAd bannerAd){
        showingBannerMap.put(placementId,bannerAd);
    }

    private BannerAd getShowingBanner(String placementId){
        if (showingBannerMap.containsKey(placementId)){
            return showingBannerMap.get(placementId);
        }else {
            return null;
        }
    }


    /**
     * Exact, case-sensitive match against two source names; null or empty input gives false.
     */
    boolean isGoogleSource(String adSource) {
        if (!TextUtils.isEmpty(adSource)) {
            if (adSource.equals("AdMob") || adSource.equals("GoogleDFP")) {
                return true;
            }
        }
        return false;
    }



    /**
     * Negative sentinel written on timeout. Any negative needcheck blocks Google-source loads, and
     * a later in-time check only adds 1, so the value stays negative.
     */
    private final static int LOCK = -10000;
    /**
     * Static, so one timeout blocks Google-source loads for every adapter instance in the process.
     * Starts at 0, the Java default for an int field.
     */
    static volatile int needcheck;

    /**
     * 在后台线程检测admob是否被锁定，检测通过后在主线程执行runnable
     *
     * @param runnable
     */
    public void checkAdmobLockByApplovin(Runnable runnable) {
        // A new thread per call, because checkTimeout can block for up to a second. The runnable
        // is posted unless needcheck is negative after the check, so only a timeout drops it with
        // no callback.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread for at most about one second while the check runs.
                checkTimeout();
                // Reads needcheck after checkTimeout returns, so a timeout in another adapter's
                // check between the two steps also drops this runnable.
                if (needcheck >= 0) {
                    callBackMainHandler.post(runnable);
                }
            }
        });
        // Returns at once; the caller never waits for the check.
        thread.start();
    }

    /**
     * Each call creates its own single-thread executor and submits a reflective call of the method
     * named "zzlock" on the object from zzee.zzf(), passing getContext(). It then waits up to 1000
     * ms. Finishing in time adds 1 to needcheck and a timeout sets LOCK. Any other exception, such
     * as a missing method or a failing invocation, leaves needcheck unchanged, so the caller still
     * runs its runnable.
     */
    public void checkTimeout() {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        Callable<Boolean> run = new Callable<Boolean>() {
            @Override
            public Boolean call() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
                zzee zzeeObject = zzee.zzf();
                // getDeclaredMethod throws NoSuchMethodException when no method with this name and
                // parameter type exists; it reaches the general catch below as an
                // ExecutionException.
                Method method = zzee.class.getDeclaredMethod("zzlock", Context.class);
                method.invoke(zzeeObject, getContext());
                return true;
            }
        };

        try {
            Future<Boolean> future = executor.submit(run);
            // Only finishing within the timeout matters; the returned value is not used.
            boolean flag = future.get(1000, TimeUnit.MILLISECONDS); // 超时时间设为1000毫秒
            needcheck++;
        } catch (TimeoutException ex) {
            // The timed-out task is not cancelled, and the executor's shutdown only stops new
            // submissions, so the task can keep running on its thread until it returns.
            needcheck = LOCK;
            // 处理超时异常
            ex.printStackTrace();
        } catch (Exception ex) {
            // 处理其他异常
            ex.printStackTrace();
        }
        // 停止线程池
        executor.shutdown();
    }

    /**
     * Empty hook; the base adapter leaves the media view as it is.
     */
    public void fillNoxMediaView(NoxMediaView noxMediaView, NativeAd nativeAd, NoxMediaListener noxMediaListener) {

    }

    /**
     * Mutates and returns the ad passed in. Revenue is multiplied by 1000, the inverse of the
     * division by 1000 in fillNoxBannerAd and the createNox* factories. An ad built here and then
     * used as a source ad therefore comes out at the given value: 0.002 becomes 2.0, then 0.002
     * again. The log line appears only when logable() is true.
     */
    protected NoxAd createTempAd(String realSourceName, String realSourceId, String adFormat, double revenue, NoxAd noxAd) {
        errorLog("FirebaseLog", "create temp ad" + realSourceName + " revenue:" + revenue);
        noxAd.setRevenue(revenue * 1000.0);
        noxAd.setRealSourceName(realSourceName);
        noxAd.setAdFormat(adFormat);
        noxAd.setRealSourceId(realSourceId);
        return noxAd;
    }

}
