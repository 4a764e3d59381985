/*
 * Keeps the app's ad requests to the Telnono SDK from repeating, and decides through
 * AdServiceClient whether each kind of ad may be fetched. Every request method first returns when
 * AdServiceClient.isAdsEnabled() reports true, then checks its own permission from the client. It
 * then fetches at most once, because a per-kind flag is set right after the fetch starts. init and
 * resetRequestFlags clear all six flags so later calls may fetch again, and init also configures
 * and starts the SDK. A set of activity names, filled and queried by callers, is kept apart from
 * the ad logic and is only read through isForbiddenActivity.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

import android.app.Activity;

import com.talvirio.sdk.AppOpenAds;
import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.TelnonoAdFetcher;
import com.talvirio.sdk.ads.configration.TelnonoOptions;
import com.talvirio.sdk.export.listener.AppOpenAdCallback;
import com.talvirio.sdk.export.listener.AppOpenAdShowEnable;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowIntertitialADActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowOpenScreenADActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowRewardADActivity;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

import java.util.HashSet;

public class AdManager {

    /**
     * Holds activity names exactly as callers pass them; add, remove, contains and clear are the
     * only operations on it, and a duplicate add leaves one entry since it is a set.
     */
    private HashSet<String> forbiddenActivities = new HashSet<>();
    /**
     * Each flag below is set once its fetch or setup has been started and blocks a repeat until
     * init or resetRequestFlags clears it; no startFailed callback touches the flags, so a failed
     * fetch is not retried either.
     */
    private boolean bannerRequested;
    private boolean fixedBannerRequested;
    private boolean shortBannerRequested;
    private boolean interstitialRequested;
    private boolean rewardRequested;
    private boolean appOpenEnabled;


    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AdManager instance;

    private AdManager() {
    }

    /**
     * Creates the single instance lazily; the second null check inside the lock keeps two racing
     * threads from each building one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void addForbiddenActivity(String forbiddenActivity) {
        forbiddenActivities.add(forbiddenActivity);
    }

    public void removeForbiddenActivity(String forbiddenActivity) {
        forbiddenActivities.remove(forbiddenActivity);
    }

    /**
     * Asks the main process, through AdServiceClient, to download the sticker stickyId again; the
     * main process answers with a DownloadAdRefreshEvent for that uuid.
     */
    public void retryDownload(String stickyId) {
        AdServiceClient.getInstance().requestDownloadRefresh(stickyId);
    }

    /**
     * Calls the SDK only if setupAppOpenAds ran; appOpenEnabled stays true afterwards, so
     * setupAppOpenAds will not enable app-open ads again until init or resetRequestFlags clears
     * it.
     */
    public void disableAppOpenAds() {
        if (appOpenEnabled) {
            AppOpenAds.setAppOpenAdsEnable(false);
        }
    }

    public boolean isForbiddenActivity(String activity) {
        return forbiddenActivities.contains(activity);
    }

    /**
     * Clears the request flags before starting the SDK, so ads already requested are fetched again
     * after a re-init; the options (native cache of 2, muted) are handed to Telnono before its
     * init call.
     */
    public void init(Activity activity) {
        rewardRequested = false;
        shortBannerRequested = false;
        interstitialRequested = false;
        appOpenEnabled = false;
        bannerRequested = false;
        fixedBannerRequested = false;

        TelnonoOptions telnonoOptions = new TelnonoOptions.Builder().setNativeCacheSize(2)
        .setMuted(true)
        .build();
        Telnono.getInstance().setTelnonoOptions(telnonoOptions);
        Telnono.getInstance().init(activity, "YOUR_TELNONO_ACCOUNT_ID", "YOUR_TELNONO_APP_ID");
    }

    public void clearForbiddenActivities() {
        forbiddenActivities.clear();
    }

    public void requestBannerAd() {
        // With no service bound isAdsEnabled() returns true, so no ad of any kind is fetched until
        // setService has supplied a service whose isReady() is false.
        if (AdServiceClient.getInstance().isAdsEnabled()) {
            return;
        }
        // Any one of three checks is enough. Example: with a bound service where isActive() is
        // false, isBannerEnabled() throws (counted as false) and isSupported() is true, the banner
        // is still fetched.
        if (AdServiceClient.getInstance().isResultBanner() || AdServiceClient.getInstance().isBannerAllowed() || AdServiceClient.getInstance().isBannerUserList()) {
            LogUtils.logDebug("requestReward want to banner");
            if (!bannerRequested) {
                LogUtils.logDebug("requestReward real ad banner");
                TelnonoAdFetcher.build()
                        .bannerSize(3)
                        .nativeType(-1)
                        .startBannerFetch("YOUR_BANNER_AD_UNIT_ID", new OnAdCacheStartListener() {
                            @Override
                            public void startFailed(int code, String message) {

                            }

                            @Override
                            public void startSuccess() {

                            }
                        });
                // Set right after the fetch is started rather than in startSuccess, so the outcome
                // of the start does not change whether a second call fetches again.
                bannerRequested = true;
            }
        }
    }

    public void requestInterstitialAd() {
        LogUtils.logDebug("requestIntertitial AdsProcessHelper.getInstance().isShowIntertitial() = " + AdServiceClient.getInstance().shouldShowInterstitial());
        if (AdServiceClient.getInstance().isAdsEnabled()) {
            return;
        }
        // shouldShowInterstitial() is true with no service bound, but false if the remote call fails.
        if (AdServiceClient.getInstance().shouldShowInterstitial()) {
            if (!interstitialRequested) {
                LogUtils.logDebug("Constants.INTERSTITIAL_ID startSuccess 00000");
                TelnonoAdFetcher.build().startInterstitialAdFetch("YOUR_INTERSTITIAL_AD_UNIT_ID", new OnAdCacheStartListener() {
                    @Override
                    public void startFailed(int code, String message) {
                        LogUtils.logDebug("Constants.INTERSTITIAL_ID startFailed  222");
                    }

                    @Override
                    public void startSuccess() {
                        LogUtils.logDebug("Constants.INTERSTITIAL_ID startSuccess  111");
                    }
                });
                interstitialRequested = true;
            }
        }
    }


    public void requestFixedBannerAd() {
        if (AdServiceClient.getInstance().isAdsEnabled()) {
            return;
        }
        // Gated on isNativeUgc(), not isBannerAllowed().
        if (AdServiceClient.getInstance().isNativeUgc()) {
            if (!fixedBannerRequested) {
                TelnonoAdFetcher.build()
                        .bannerSize(1)
                        .nativeType(-1)
                        .startBannerFetch("YOUR_FIXED_BANNER_AD_UNIT_ID", new OnAdCacheStartListener() {
                            @Override
                            public void startFailed(int code, String message) {

                            }

                            @Override
                            public void startSuccess() {

                            }
                        });
                fixedBannerRequested = true;
            }
        }
    }

    public void requestRewardedAd() {
        if (AdServiceClient.getInstance().isAdsEnabled()) {
            return;
        }
        // isRewardAllowed() defaults to true and also stays true when its remote call fails.
        if (AdServiceClient.getInstance().isRewardAllowed()) {
            LogUtils.logDebug("requestReward want to request");
            if (!rewardRequested) {
                LogUtils.logDebug("requestReward real ad request");
                TelnonoAdFetcher.build().startRewardedVideoAdFetch("YOUR_REWARDED_AD_UNIT_ID", new OnAdCacheStartListener() {
                    @Override
                    public void startFailed(int code, String message) {
                        LogUtils.logDebug("requestReward startFailed");
                    }

                    @Override
                    public void startSuccess() {
                        LogUtils.logDebug("requestReward  startSuccess");
                    }
                });
                rewardRequested = true;
            }
        }

    }

    public void setupAppOpenAds() {
        if (AdServiceClient.getInstance().isAdsEnabled()) {
            return;
        }
        if (AdServiceClient.getInstance().isAppOpenAdAllowed()) {
            if (!appOpenEnabled) {
                // The enable callback always answers true, so whether an app-open ad appears is
                // left to the SDK and the settings below.
                AppOpenAds.setAppOpenAdsEnable(new AppOpenAdShowEnable() {
                    @Override
                    public boolean canShow() {

                        return true;
                    }
                });
                // Excludes the three ad-showing activities, limits the scope to activities under
                // the app's package name, and turns on multi-process support for both the
                // lifecycle and the setup.
                AppOpenAds.AppOpenAdsSettings appOpenAdsSettings = new AppOpenAds.AppOpenAdsSettings.Builder()
                        .activityForbiddenScope(ShowIntertitialADActivity.class, ShowOpenScreenADActivity.class, ShowRewardADActivity.class)
                        .setLifecycleMultiProcessSupport(true)
                        .setMultiProcessSupport(true)
                        .activityPackageNameScope("com.quavolin.selfie.camera.beauty")
                        .build();
                // Registers against the application instance rather than an Activity; onAdWillShow
                // and onAdClosed forward to the main process through AdServiceClient, calling its
                // start() and stop() around each ad.
                AppOpenAds.setupSingleProcess(NoxApplication.getInstance(), "YOUR_TELNONO_ACCOUNT_ID", "YOUR_TELNONO_APP_ID", "YOUR_APP_OPEN_AD_UNIT_ID", appOpenAdsSettings, new AppOpenAdCallback() {
                    @Override
                    public void onAdClick() {
                        LogUtils.logDebug("onAdClick");
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtils.logDebug("setup onAdClosed");
                        AdServiceClient.getInstance().onAdClosed();
                    }

                    @Override
                    public void onAdImpression() {
                        LogUtils.logDebug("开屏广告展示成功");
                    }

                    @Override
                    public void onAdShowError(int code, String message) {
                        LogUtils.logDebug("onAdShowError code:" + code + ",message:" + message);
                    }

                    @Override
                    public void onAdWillShow() {
                        LogUtils.logDebug("onAdWillShow");
                        AdServiceClient.getInstance().onAdWillShow();
                    }
                });
                appOpenEnabled = true;
            }
        }
    }

    public void requestShortBannerAd() {
        // Gated on isGalleryBanner(); the isAdsEnabled check is folded into this condition instead
        // of an early return.
        if (!AdServiceClient.getInstance().isAdsEnabled() && AdServiceClient.getInstance().isGalleryBanner()) {
            LogUtils.logDebug("requestReward want to short banner");
            if (!shortBannerRequested) {
                LogUtils.logDebug("requestReward real ad short banner");
                TelnonoAdFetcher.build()
                        .bannerSize(1)
                        .nativeType(-1)
                        .startBannerFetch("YOUR_SHORT_BANNER_AD_UNIT_ID", new OnAdCacheStartListener() {
                            @Override
                            public void startFailed(int code, String message) {
                                LogUtils.logDebug("requestReward real ad short banner startFailed>>>>>>>>>");
                            }

                            @Override
                            public void startSuccess() {
                                LogUtils.logDebug("requestReward real ad short banner OK>>>>>>>>>");
                            }
                        });
                shortBannerRequested = true;
            }
        } else {
            // Logged whenever the gate fails, either because isAdsEnabled() is true or because
            // isGalleryBanner() is false; an already-requested short banner does not reach this
            // branch.
            LogUtils.logDebug("no need openGallery !!!");
        }

    }

    /**
     * Clears the same six flags as init but leaves the SDK and the forbidden-activity set
     * untouched.
     */
    public void resetRequestFlags() {
        fixedBannerRequested = false;
        shortBannerRequested = false;
        rewardRequested = false;
        interstitialRequested = false;
        appOpenEnabled = false;
        bannerRequested = false;
    }
}
