/*
 * Adapts the host SDK's mediation interfaces to AppLovin MAX for banner, interstitial, rewarded
 * video and native ads. Banners, MRECs and the first interstitial can first fetch an Amazon APS
 * bid. Each load method creates or reuses a MAX object and installs a listener that forwards MAX
 * events to delivery helpers. Those helpers store the loaded MAX object under the host ad ID and
 * post the host listener call to the main thread through appLovinHandler. Show methods look the
 * object up by the same ad ID, so a show must follow a successful load of that ID. Rewarded loads
 * are serialized by the rewardedVideoLimit flag, and each banner reports its first load or failure
 * only once per ad ID.
 */
package com.talvirio.sdk.ads.adapters.applovinmediation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnInterstitialShowListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnAdapterInitListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.mediation.base.MediationBannerAd;
import com.talvirio.sdk.ads.mediation.base.MediationInterstitialAd;
import com.talvirio.sdk.ads.mediation.base.MediationNativeAd;
import com.talvirio.sdk.ads.mediation.base.MediationRewardedVideoAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.entity.AdRevenueEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.talvirio.sdk.rcconfig.RCConfigManager;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinMediationAdapter extends AbstractAdapter implements MediationBannerAd, MediationInterstitialAd,
        MediationRewardedVideoAd, MediationNativeAd {

    private static final String TAG = "MediationAppLovinAdapter";

    /**
     * Ad IDs whose banner has already reported onAdLoaded. A later MAX load for the same ID, such
     * as an auto-refresh result, is ignored, and a failure after a load is not reported. Nothing
     * in this class removes entries.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    /**
     * Ad IDs whose banner failure has been reported, so repeated onAdLoadFailed calls for the same
     * ID reach the host listener only once.
     */
    private Map<String, Boolean> bannerErrorCallback = new HashMap<>();
    /**
     * Loaded banner views keyed by ad ID. deliveryBannerLoaded fills this map, and showBannerAd
     * and destroyBannerAd read it.
     */
    private Map<String, MaxAdView> bannerViews = new HashMap<>();

    /**
     * Interstitials that finished loading, keyed by the host ad ID. showInterstitialAd and
     * isInterstitialAvailable read only this map, never interstitialAdObjMap.
     */
    private Map<String, MaxInterstitialAd> interstitialAds = new HashMap<>();
    /**
     * One MaxInterstitialAd per placement ID, reused across loads so each placement keeps a single
     * MAX object. Its listener is replaced on every load.
     */
    private Map<String, MaxInterstitialAd> interstitialAdObjMap = new HashMap<>();
    /**
     * Show listeners keyed by ad ID. An entry is stored just before showAd and removed when the ad
     * closes, and the display, click and close helpers look listeners up here.
     */
    private Map<String, OnInterstitialShowListener> interstitialShowListenerMap = new HashMap<>();

    /**
     * Static, so all adapter instances share it. Only the very first interstitial load in the
     * process goes through APS.
     */
    private static boolean isFirstLoad = true;

    /**
     * True while a rewarded load is running or a loaded ad has not yet been closed. It is cleared
     * on load failure, display failure, close, a show with no loaded ad, an availability check
     * that finds the ad not ready, and resetAdapter.
     */
    private boolean rewardedVideoLimit = false;
    /**
     * Loaded rewarded ads keyed by ad ID. This is the only map consulted at show time and by
     * isRewardedVideoAvailable.
     */
    private Map<String, MaxRewardedAd> rewardedVideoAds = new HashMap<>();
    /**
     * One MaxRewardedAd per placement ID, obtained from MaxRewardedAd.getInstance on the first
     * load and reused afterwards.
     */
    private Map<String, MaxRewardedAd> rewardedAdObjMap = new HashMap<>();


    /**
     * Main-thread handler through which host listener calls are posted. Whichever entry point
     * needs it first creates it lazily.
     */
    private Handler appLovinHandler;

    private static boolean isLoadCallBack = false;

    private static MaxInterstitialAd interstitialAd;

    /**
     * Rendered native views keyed by ad ID. Presence here is all that isNativeAdValid checks.
     */
    private Map<String, MaxNativeAdView> nativeAdViews = new HashMap<>();
    /**
     * MaxAd objects of loaded natives, kept so destroyNativeAd can hand the same object back to
     * the loader.
     */
    private Map<String, MaxAd> maxAds = new HashMap<>();

    /**
     * Single shared native loader. It is rebuilt only when the requested ad unit ID differs from
     * nativeAdUnitId, which records the unit the loader was built for.
     */
    private MaxNativeAdLoader nativeAdLoader;
    private String nativeAdUnitId;

    /**
     * Listener of the most recent showNativeAd call. The loader's click callback reads it when the
     * click is delivered, so clicks go to the last shown native ad's listener.
     */
    private OnNativeShowListener nativeShowListener;

    /**
     * Binds the MAX native template to the view IDs of temp_test_layout. A fresh view is built for
     * every load because loadAd renders the ad into the view it is given.
     */
    private MaxNativeAdView createNativeAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.temp_test_layout)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();
        return new MaxNativeAdView(binder, getContext());
    }

    public AppLovinMediationAdapter(String adapterClassName) {
        super(adapterClassName);
    }

    /**
     * Copies revenue, network name, format label and network placement from the MaxAd into the
     * given host ad and returns that same object. Revenue is multiplied by 1000: a MaxAd revenue
     * of 0.0025 is stored as 2.5. Revenue listeners instead pass the unscaled value to
     * createAdRevenueEntity.
     */
    private NoxAd createTempAd(MaxAd maxAd, NoxAd tempAd) {
        double revenue = maxAd.getRevenue();
        errorLog("FirebaseLog", "max create temp ad revenue:" + revenue);
        String networkName = maxAd.getNetworkName();
        String adFormat = maxAd.getFormat().getLabel();
        String networkPlacement = maxAd.getNetworkPlacement();
        // Ensures the shared main-thread handler exists, as the other entry points do.
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        tempAd.setRevenue(revenue * 1000.0);
        tempAd.setRealSourceName(networkName);
        tempAd.setAdFormat(adFormat);
        tempAd.setRealSourceId(networkPlacement);
        return tempAd;
    }

    /**
     * Initializes APS and the OpenWrap store URL before MAX. It then starts the AppLovin SDK only
     * if it is not yet enabled, so the mute setting is applied only on that first start. Nothing
     * is reported back to the caller.
     */
    @Override
    protected void init(final Context context, AdUnitEntity adSource, OnVideoPlacementAvailableListener availableListener) {
        initAPS(context);
        setPubmaticConfig(context);
        // The provider is set on every call, before the enabled check and before any
        // initialization.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        boolean isInit = AppLovinSdk.getInstance(context).isEnabled();
        if (!isInit) {
            errorLog("adapter init");
            AppLovinSdk.initializeSdk(context);
            AppLovinSdk.getInstance(context).getSettings().setMuted(isMuted());
        }
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Gives the OpenWrap SDK a Play Store listing URL built from the app's package name. Any
     * exception, including a malformed URL, is printed and ignored so ad initialization continues.
     */
    private void setPubmaticConfig(Context context) {
        try {
            String packageName = context.getPackageName();
            POBApplicationInfo appInfo = new POBApplicationInfo();
            appInfo.setStoreURL(new URL("https://play.google.com/store/apps/details?id=" + packageName));
            OpenWrapSDK.setApplicationInfo(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same start-up as init but also reports to initListener. On a fresh start, success
     * is reported right after initializeSdk is invoked, and when the SDK is already enabled it is
     * reported at once. Verbose logging is switched on only for a fresh start when logable() is
     * true.
     */
    @Override
    protected void initForResult(final Context context, AdUnitEntity adSource, final OnAdapterInitListener initListener) {
        initAPS(context);
        setPubmaticConfig(context);
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        boolean isInit = AppLovinSdk.getInstance(context).isEnabled();
        if (!isInit) {
            errorLog("adapter init");
            AppLovinSdk.initializeSdk(context);
            errorLog("adapter init finish");
            // Success is signalled before the mute and logging settings below are applied.
            if (null != initListener) {
                initListener.onInitSuccess();
            }
            AppLovinSdk.getInstance(context).getSettings().setMuted(isMuted());
            if (logable()) {
                AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(true);
            }
        } else {
            if (null != initListener) {
                initListener.onInitSuccess();
            }
        }

        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Registers the APS app ID read from manifest meta-data and declares MAX as the ad network
     * that receives APS bids. It also configures MRAID support and enables logging.
     */
    private void initAPS(Context context) {
        String script = getConfigsFromMetaData(context, "com.amazon.aps.AMAZON_APP_ID");

        // APS is only initialized when an app ID is configured in the manifest meta-data.
        if (script == null) {
            return;
        }

        // Initialize DTBAdNetwork with a Max ad network information object.
        AdRegistration.getInstance(script, context);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        // Declares MRAID 1.0 through 3.0 support under the custom policy.
        AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        AdRegistration.enableTesting(false); // set to true for test ads
        AdRegistration.enableLogging(true);
    }

    /**
     * Requests Amazon APS for a Banner ad when an ad is configured.
     */
    private void loadAPSBannerAd(final Context context, final MaxAdView adView) {
        // Choose between APS Leader and APS Banner slot IDs based on device type.
        final MaxAdFormat adFormat;
        final String slotId;
        // Tablets use the leader format and leader slot, and phones use the standard banner format
        // and slot. The chosen format also fixes the size sent to APS.
        if (AppLovinSdkUtils.isTablet(context)) {
            adFormat = MaxAdFormat.LEADER;
            slotId = getConfigsFromMetaData(context, "com.amazon.aps.AMAZON_LEADER_SLOT_ID");
        } else {
            adFormat = MaxAdFormat.BANNER;
            slotId = getConfigsFromMetaData(context, "com.amazon.aps.AMAZON_BANNER_SLOT_ID");
        }

        // If we don't have a slot ID to fetch a banner with, skip fetching from APS
        if (slotId == null) {
            // Without a slot ID the MAX view still loads, just without an APS bid attached.
            adView.loadAd();
            return;
        }

        // Build an APS DTBAdSize.
        AppLovinSdkUtils.Size size = adFormat.getSize();
        // The APS size copies the MAX format's width and height, so the bid request matches the
        // view MAX will fill.
        DTBAdSize apsAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), slotId);

        // Request an ad from APS and respond accordingly.
        DTBAdRequest apsAdRequest = new DTBAdRequest();
        apsAdRequest.setSizes(apsAdSize);
        // Both callbacks end in adView.loadAd. A bid is attached under amazon_ad_response and an
        // error under amazon_ad_error, so MAX receives the APS outcome either way and loads
        // exactly once per request.
        apsAdRequest.loadAd(new DTBAdCallback() {

            @Override
            public void onFailure(@NonNull final AdError adError) {
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                adView.loadAd();
            }

            @Override
            public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse) {
                adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                adView.loadAd();
            }
        });
    }

    /**
     * Requests Amazon APS for an MREC ad when an ad is configured.
     */
    private void loadAPSmrecAd(final Context context, final MaxAdView adView) {
        // MREC uses its own slot ID and, unlike banners, no tablet distinction.
        final String slotId = getConfigsFromMetaData(context, "com.amazon.aps.AMAZON_MREC_SLOT_ID");

        if (slotId == null) {
            adView.loadAd();
            return;
        }

        DTBAdRequest apsAdRequest = new DTBAdRequest();
        // The APS size is fixed at 300 by 250, the same dimensions loadBannerAd tests for before
        // calling this method.
        apsAdRequest.setSizes(new DTBAdSize(300, 250, slotId));
        // As with banners, each callback attaches the APS result to the view before calling
        // loadAd, so the MAX load happens once whichever callback fires.
        apsAdRequest.loadAd(new DTBAdCallback() {

            @Override
            public void onFailure(@NonNull final AdError adError) {
                adView.setLocalExtraParameter("amazon_ad_error", adError);
                adView.loadAd();
            }

            @Override
            public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse) {
                adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                adView.loadAd();
            }
        });
    }

    /**
     * Requests Amazon APS for an Interstitial on the first load only.
     */
    private void loadAPSinterstitialAd(final Context context, final MaxInterstitialAd maxInterstitialAd) {

        // isFirstLoad is cleared before the slot lookup, so even when the slot ID is missing,
        // every later load skips APS.
        if (isFirstLoad) {
            isFirstLoad = false;

            final String slotId = getConfigsFromMetaData(context, "com.amazon.aps.AMAZON_INTER_SLOT_ID");

            // If we don't have a slot ID to fetch an interstitial with, skip fetching from APS
            if (slotId == null) {
                maxInterstitialAd.loadAd();
                return;
            }

            // Build an APS DTBAdSize.
            DTBAdSize apsAdSize = new DTBAdSize.DTBInterstitialAdSize(slotId);

            // Request an ad from APS and respond accordingly.
            DTBAdRequest apsAdRequest = new DTBAdRequest();
            apsAdRequest.setSizes(apsAdSize);

            // Each callback attaches the APS outcome to the shared MaxInterstitialAd and then
            // starts its MAX load.
            apsAdRequest.loadAd(new DTBAdCallback() {

                @Override
                public void onFailure(@NonNull final AdError adError) {
                    maxInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                    maxInterstitialAd.loadAd();
                }

                @Override
                public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse) {
                    maxInterstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    maxInterstitialAd.loadAd();
                }
            });
        } else {
            // Every interstitial load after the first goes straight to MAX.
            maxInterstitialAd.loadAd();
        }
    }

    /**
     * Fetches a metadata String by its name.
     */
    private String getConfigsFromMetaData(final Context context, final String key) {
        String configs = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            configs = metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configs;
    }

    /**
     * True only when a load for this exact ad ID has succeeded and MAX still reports the ad ready.
     * An empty ad ID yields false through getAppLovinInterstitial.
     */
    @Override
    public boolean isInterstitialAvailable(String adSourceId) {
        MaxInterstitialAd maxInterstitialAd = getAppLovinInterstitial(adSourceId);
        errorLog("isInterstitialAvailable adId:" + adSourceId + ",MaxInterstitial:" + maxInterstitialAd);
        return maxInterstitialAd != null && maxInterstitialAd.isReady();
    }

    /**
     * Only checks that a view was stored for the ad ID; MAX is not asked about the ad's state.
     */
    @Override
    public boolean isNativeAdValid(String adId) {
        return nativeAdViews.containsKey(adId);
    }

    /**
     * A stored ad that is no longer ready clears rewardedVideoLimit, so the next loadRewardedVideo
     * call proceeds instead of failing with -3.
     */
    @Override
    public boolean isRewardedVideoAvailable(String adSourceId) {
        MaxRewardedAd maxRewardedAd = rewardedVideoAds.get(adSourceId);
        if (maxRewardedAd != null) {
            boolean result = maxRewardedAd.isReady();
            if (!result) {
                rewardedVideoLimit = false;
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Destroys the stored view for the ad ID and drops it from bannerViews. bannerLoad and
     * bannerErrorCallback keep their entries, so a new load under the same ID would not report
     * again.
     */
    @Override
    public void destroyBannerAd(BannerAd bannerAd) {
        errorLog("destroy banner");
        String adId = bannerAd.getAdId();
        MaxAdView maxAdView = getAppLovinBannerView(adId);
        if (maxAdView != null) {
            maxAdView.destroy();
        }
        removeAppLovinBannerView(adId);
    }

    /**
     * The MaxAd is released through the loader only while both the MaxAd and the loader exist. The
     * view entry is dropped only when a loader exists.
     */
    @Override
    public void destroyNativeAd(String adID) {
        if (maxAds.get(adID) != null && nativeAdLoader!=null) {
            nativeAdLoader.destroy(maxAds.get(adID));
            maxAds.remove(adID);
        }
        if (nativeAdLoader != null) {
            nativeAdViews.remove(adID);
        }
        errorLog("MediationAppLovinAdapterNativeAd destoryed");
    }

    @Override
    public String getAdapterVersion() {
        return "11.4.4.6";
    }

    @Override
    public String getMediationSDKVersion() {
        // Reports the version constant of the linked AppLovin SDK.
        return AppLovinSdk.VERSION;
    }

    /**
     * Creates a new MaxAdView on every load, casting the context to Activity, so a non-Activity
     * context throws ClassCastException. A size of exactly 300 by 250 selects the MREC format, and
     * any other size uses the default banner format. The view is kept only when
     * deliveryBannerLoaded sees its first success.
     */
    @Override
    public void loadBannerAd(final Context context, final String placementId, final String sourceId, final String adId, AdUnitEntity adSource, AdSize adSize, final OnBannerAdListener bannerAdListener) {
        errorLog(placementId, "banner load start" + "  adid:" + adId);
        final MaxAdView maxAdView;
        if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            maxAdView = new MaxAdView(sourceId, MaxAdFormat.MREC, (Activity) context);
            errorLog(placementId, "max banner new mrec");
        } else {
            maxAdView = new MaxAdView(sourceId, (Activity) context);
            errorLog(placementId, "max banner new banner");
        }
        // Paid events are forwarded only when getTempBannerAd returns an ad for this adId. The raw
        // MAX revenue goes out as a USD string, so 0.0015 becomes "0.0015", unlike the value
        // scaled by createTempAd.
        maxAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                errorLog(placementId, "banner onPaidEvent :" + maxAd.getRevenue() + ",network:" + maxAd.getNetworkName() + ",network id:" + maxAd.getNetworkPlacement() + ",placement:" + maxAd.getPlacement() + ",adUnitId:" + maxAd.getAdUnitId());
                NoxAd tempAd = getTempBannerAd(adId);
                if (tempAd != null) {
                    AdRevenueEntity adRevenueEntity = createAdRevenueEntity(tempAd, String.valueOf(maxAd.getRevenue()), "USD", "UNKNOWN", maxAd.getNetworkName(), maxAd.getNetworkPlacement());
                    tempAd.getAdPaidListener().onPaid(adRevenueEntity);
                }
            }
        });
        // Final alias so the anonymous listener can hand this same view to the delivery helpers.
        final MaxAdView finalMaxAdView = maxAdView;
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                errorLog(placementId, "banner onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                errorLog(placementId, "banner onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                errorLog(placementId, "banner onAdLoaded" + " bannerView:" + finalMaxAdView.hashCode() + ",adId:" + adId);
                // Every onAdLoaded, refreshes included, goes through deliveryBannerLoaded, which
                // passes only the first one per ad ID to the host.
                deliveryBannerLoaded(placementId, adId, finalMaxAdView, ad, bannerAdListener);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                errorLog(placementId, "banner onAdDisplayed" + finalMaxAdView.hashCode() + ",adId:" + adId);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(placementId, "banner onAdHidden");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(placementId, "banner onAdClicked");
                if (null == appLovinHandler) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                // Clicks are posted to the main thread like every other host callback. Unlike load
                // events, they are not deduplicated.
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != bannerAdListener) {
                            bannerAdListener.onAdClick();
                        }
                    }
                });
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                errorLog(placementId, "banner onAdLoadFailed--code:" + error.getCode() + ",message:" + error.getMessage()
                        + ",bannerView:" + finalMaxAdView.hashCode() + ",adId:" + adId);
                // The failure helper decides whether this failure is reported and whether the view
                // is destroyed.
                deliveryBannerLoadFailed(placementId, adId, finalMaxAdView, error.getCode(), error.getMessage(), bannerAdListener);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                errorLog(placementId, "banner onAdDisplayFailed---" + error.getCode() + ",message:" + error.getMessage());
            }
        });

        // Set before any of the load paths below, so every request for this view carries the host
        // placement ID.
        maxAdView.setPlacement(placementId);
        // When APS is enabled for the placement, request APS first and load MAX afterwards
        if (RCConfigManager.getInstance().isMaxAPSEnable(placementId)) {
            // The same 300 by 250 test used when creating the view picks the MREC APS slot,
            // keeping the APS size consistent with the MAX format.
            if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
                loadAPSmrecAd(context, maxAdView);
            } else {
                loadAPSBannerAd(context, maxAdView);
            }
        } else {
            maxAdView.loadAd();
        }
    }

    /**
     * Handles only the first successful load per ad ID. Auto-refresh is stopped so the view keeps
     * the reported creative until showBannerAd decides whether to restart it. The view is then
     * saved under the ad ID, and the host listener receives a BannerAd from createTempAd on the
     * main thread.
     */
    private void deliveryBannerLoaded(String placementId, final String adId, MaxAdView maxAdView, final MaxAd maxAd, final OnBannerAdListener listener) {
        if (!bannerLoad.containsKey(adId)) {
            maxAdView.stopAutoRefresh();
            errorLog(placementId, "banner onAdLoaded callback");
            bannerLoad.put(adId, Boolean.TRUE);
            saveAppLovinBannerViewByAdId(adId, maxAdView);
            if (null == appLovinHandler) {
                appLovinHandler = new Handler(Looper.getMainLooper());
            }
            appLovinHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onAdLoaded((BannerAd) createTempAd(maxAd, new BannerAd()));
                    }
                }
            });
        }
    }

    /**
     * On the first reportable failure the listener is detached and the view destroyed, so MAX
     * raises no further events for it. A failure after a successful load, such as a failed
     * refresh, is dropped and the attached view keeps running.
     */
    private void deliveryBannerLoadFailed(String placementId, String adId, MaxAdView maxAdView, final int code, final String msg, final OnBannerAdListener listener) {
        // Report the failure only once and only if this banner has not loaded
        if (!bannerErrorCallback.containsKey(adId) && !bannerLoad.containsKey(adId)) {
            errorLog(placementId, "banner onAdLoadFailed callback");
            maxAdView.stopAutoRefresh();
            maxAdView.setListener(null);
            maxAdView.destroy();
            bannerErrorCallback.put(adId, Boolean.TRUE);
            if (null == appLovinHandler) {
                appLovinHandler = new Handler(Looper.getMainLooper());
            }
            appLovinHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listener) {
                        listener.onAdError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * Null or empty ad IDs are never stored, which is why lookups with them return null.
     */
    private void saveAppLovinBannerViewByAdId(String adId, MaxAdView maxAdView) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        bannerViews.put(adId, maxAdView);
    }

    /**
     * Returns null for an empty ID and for an ID with no loaded view alike.
     */
    private MaxAdView getAppLovinBannerView(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        if (bannerViews.containsKey(adId)) {
            return bannerViews.get(adId);
        } else {
            return null;
        }
    }

    /**
     * Destroys the view if one is stored and forgets the mapping. Empty IDs are ignored.
     */
    private void removeAppLovinBannerView(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        MaxAdView maxAdView = bannerViews.get(adId);
        if (maxAdView != null) {
            maxAdView.destroy();
        }
        bannerViews.remove(adId);
    }

    /**
     * Reuses the MaxInterstitialAd cached for the placement and creates one from sourceId, casting
     * the context to Activity, only the first time. A new listener is installed on each call, so
     * events from the shared object carry the adId and load listener of the most recent call.
     */
    @Override
    public void loadInterstitialAd(final Context context, final String placementId, final String sourceId, final String adId, AdUnitEntity adSource, final OnInterstitialLoadListener interstitialLoadListener) {
        MaxInterstitialAd maxInterstitialAd = null;
        // The lookup key is the placement ID, not the ad ID, so two ad IDs in one placement share
        // a MAX object.
        if (interstitialAdObjMap.containsKey(placementId)) {
            maxInterstitialAd = interstitialAdObjMap.get(placementId);
        }
        if (null == maxInterstitialAd) {
            maxInterstitialAd = new MaxInterstitialAd(sourceId, (Activity) context);
            interstitialAdObjMap.put(placementId, maxInterstitialAd);
        }

        errorLog(placementId, "interstitial load start");
        final MaxInterstitialAd finalMaxInterstitialAd = maxInterstitialAd;
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                errorLog(placementId, "interstitial onAdLoaded");
                deliveryInterstitialLoaded(adId, finalMaxInterstitialAd, ad, interstitialLoadListener);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                errorLog(placementId, "interstitial onAdLoadFailed--" + error.getCode() + ",message:" + error.getMessage());
                deliveryInterstitialLoadFailed(error.getCode(), error.getMessage(), interstitialLoadListener);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                errorLog(placementId, "interstitial onAdDisplayed");
                deliveryInterstitialDisplayed(adId);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(placementId, "interstitial onAdClicked");
                deliveryInterstitialClick(adId);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(placementId, "interstitial onAdHidden");
                deliveryInterstitialClose(adId);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                errorLog(placementId, "interstitial onAdDisplayFailed code:" + error.getCode() + ",message:" + error.getMessage());
                deliveryInterstitialDisplayFailed(adId, error.getCode(), error.getMessage());
            }
        });
        // With APS enabled the request may go through APS first. loadAPSinterstitialAd starts the
        // MAX load in every branch, including APS failure.
        if (RCConfigManager.getInstance().isMaxAPSEnable(placementId)) {
            // Fetch an APS ad first, then load the interstitial
            loadAPSinterstitialAd(context, maxInterstitialAd);
        } else {
            maxInterstitialAd.loadAd();
        }
    }

    /**
     * Stores the loaded object under the ad ID so showInterstitialAd can find it, then posts
     * success with an InterstitialAd built by createTempAd. Because the object is shared per
     * placement, several ad IDs may map to the same MaxInterstitialAd.
     */
    private void deliveryInterstitialLoaded(final String adId, final MaxInterstitialAd maxInterstitialAd, final MaxAd maxAd, final OnInterstitialLoadListener listener) {
        interstitialAds.put(adId, maxInterstitialAd);
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onInterstitialLoadSuccess((InterstitialAd) createTempAd(maxAd, new InterstitialAd()));
                }
            }
        });
    }

    /**
     * Failures are only forwarded; no map entry is created, so the ad ID stays unavailable.
     */
    private void deliveryInterstitialLoadFailed(final int code, final String msg, final OnInterstitialLoadListener listener) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onInterstitialLoadFailed(code, msg);
                }
            }
        });
    }


    /**
     * Display, display-failure, click and close events reach the host only through the listener
     * saved by showInterstitialAd. If no listener was saved for the ad ID, the event is dropped.
     */
    private void deliveryInterstitialDisplayed(final String adId) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnInterstitialShowListener listener = interstitialShowListenerMap.get(adId);
                if (null != listener) {
                    listener.onInterstitialImpression();
                }
            }
        });
    }

    /**
     * MAX display failures arrive after showAd. The code and message pass through unchanged to the
     * saved show listener.
     */
    private void deliveryInterstitialDisplayFailed(final String adId, final int code, final String msg) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnInterstitialShowListener listener = interstitialShowListenerMap.get(adId);
                if (listener != null) {
                    listener.onInterstitialError(code, msg);
                }
            }
        });
    }

    /**
     * The show listener is removed only after it is notified, so close is the last interstitial
     * event delivered for that ad ID.
     */
    private void deliveryInterstitialClose(final String adId) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnInterstitialShowListener listener = interstitialShowListenerMap.get(adId);
                if (null != listener) {
                    listener.onInterstitialClose();
                    interstitialShowListenerMap.remove(adId);
                }
                clearShowedAppLovinInterstitial(adId);
            }
        });
    }

    private void clearShowedAppLovinInterstitial(String adSourceId) {

    }

    private void deliveryInterstitialClick(final String adId) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnInterstitialShowListener listener = interstitialShowListenerMap.get(adId);
                if (null != listener) {
                    listener.onInterstitialClick();
                }
            }
        });
    }

    /**
     * Returns null for an empty ID and for an ID with no completed load.
     */
    private MaxInterstitialAd getAppLovinInterstitial(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }

        if (interstitialAds.containsKey(adId)) {
            return interstitialAds.get(adId);
        } else {
            return null;
        }
    }

    /**
     * Builds the loader from adSource's ad unit ID rather than sourceId. The listener is replaced
     * on every call, so results are stored and reported under the adId and loadListener of the
     * latest request.
     */
    @Override
    public void loadNativeAd(Context context, String placementId, String sourceId, String adId, AdUnitEntity adSource, AdSize adSize, OnNativeLoadListener loadListener) {
        errorLog("MediationAppLovinAdaptermax nativeAd load start");
        // Reusing the loader keeps earlier MaxAd objects destroyable through the same loader until
        // the ad unit changes.
        if (null == nativeAdLoader || !TextUtils.equals(nativeAdUnitId, adSource.getAdUnitId())) {
            nativeAdLoader = new MaxNativeAdLoader(adSource.getAdUnitId(), context);
            nativeAdUnitId = adSource.getAdUnitId();
        }

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                double revenue = -1;
                String sourceName = "";
                if (ad == null) {
                    loadListener.onNativeLoadFailed(-1, "ad is null");
                } else {
                    // The raw MAX revenue is kept here, not scaled by 1000 as createTempAd does.
                    revenue = ad.getRevenue();
                    sourceName = ad.getNetworkName();
                    maxAds.put(adId, ad);
                }
                if (nativeAdView != null) {
                    // Saving the view is what makes isNativeAdValid and showNativeAd see this ad
                    // ID.
                    nativeAdViews.put(adId, nativeAdView);
                    if (loadListener != null) {
                        NoxAd tempAd = new NativeAd();
                        tempAd.setRevenue(revenue);
                        tempAd.setAdFormat("NATIVE");
                        tempAd.setRealSourceName(sourceName);
                        // The source ID falls back from the sourceId argument to the ad source's
                        // own ID and finally to an empty string.
                        if (sourceId != null) {
                            tempAd.setSourceId(sourceId);
                        } else if (adSource.getSourceId() != null) {
                            tempAd.setSourceId(adSource.getSourceId());
                        } else {
                            tempAd.setSourceId("");
                        }
                        // The host listener expects a list; one load here always yields a single
                        // NativeAd.
                        List<NativeAd> ads = new ArrayList<>();
                        ads.add((NativeAd) tempAd);
                        loadListener.onNativeLoadSuccess(ads);
                    }
                    errorLog("MediationAppLovinAdapter max nativeAd load success");
                } else {
                    if (loadListener != null) {
                        loadListener.onNativeLoadFailed(-1, "nativeAdView null");
                    }
                    errorLog("MediationAppLovinAdapter max nativeAd load false,nativeAdView is null");
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                if (loadListener != null) {
                    loadListener.onNativeLoadFailed(-1, "code:" + error.getCode() + "errorMsg: " + error.getMessage());
                }
                errorLog("MediationAppLovinAdapter max nativeAd load false" + "code:" + error.getCode() + "errorMsg: " + error.getMessage());
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                errorLog("MediationAppLovinAdapter max nativeAd clicked");
                // Clicks go to the listener of the most recent showNativeAd call, read when the
                // posted runnable runs.
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeShowListener != null) {
                            nativeShowListener.onTemplateClick();
                        }
                    }
                });
            }
        });
        // A freshly bound view is passed in each time; MAX renders into it and returns it in
        // onNativeAdLoaded.
        nativeAdLoader.loadAd(createNativeAdView());
    }

    // Only one rewarded video load may run at a time; further requests fail until it finishes.
    @Override
    public void loadRewardedVideo(Context context, final String placementId, final String sourceId, final String adId, AdUnitEntity adSource, final OnRewardedVideoLoadListener loadListener) {
        // Code -3 is returned while an earlier rewarded load is running or its loaded ad has not
        // yet been closed.
        if (rewardedVideoLimit) {
            if (null != loadListener) {
                loadListener.onLoadFailed(-3, "rewarded video has loaded");
            }
            return;
        }
        // Set before any MAX work and not cleared on load success. Only a close, a failure, a
        // missing ad at show time, a not-ready availability check or resetAdapter frees it.
        rewardedVideoLimit = true;
        errorLog(placementId, "reward load start");
        MaxRewardedAd maxRewardedAd = null;
        // The MAX object is cached per placement ID, like interstitials, while loaded ads are
        // stored per ad ID.
        if (rewardedAdObjMap.containsKey(placementId)) {
            maxRewardedAd = rewardedAdObjMap.get(placementId);
        }

        if (null == maxRewardedAd) {
            maxRewardedAd = MaxRewardedAd.getInstance(sourceId, (Activity) context);
            rewardedAdObjMap.put(placementId, maxRewardedAd);
        }

        final MaxRewardedAd finalMaxRewardedAd = maxRewardedAd;
        // The listener is replaced on every load, so events from the shared object report under
        // the latest adId and load listener.
        maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                errorLog(placementId, "reward onAdLoaded");
                deliveryRewardLoaded(adId, finalMaxRewardedAd, ad, loadListener);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                errorLog(placementId, "reward onAdLoadFailed code:" + error.getCode() + ",message:" + error.getMessage());
                deliveryRewardLoadFailed(adId, placementId, error.getCode(), error.getMessage(), loadListener);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                errorLog(placementId, "rewarded  onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                errorLog(placementId, "reward onAdHidden");
                // onAdHidden is the close signal that frees the load slot.
                deliveryRewardClose(adId);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                errorLog(placementId, "reward onAdClicked");
                deliveryRewardClick(adId);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                errorLog(placementId, "reward onAdDisplayFailed code:" + error.getCode() + ",message:" + error.getMessage());
                deliveryRewardDisplayFailed(adId, error.getCode(), error.getMessage());
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                errorLog(placementId, "reward onRewardedVideoStarted");
                deliveryRewardStart(adId);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                errorLog(placementId, "reward onRewardedVideoCompleted");
                deliveryRewardCompleted(adId);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                errorLog(placementId, "reward onUserRewarded");
                deliveryRewardRewarded(adId, placementId, reward);
            }
        });
        maxRewardedAd.loadAd();
    }

    /**
     * Frees the load slot at once, then posts the error to the show listener saved by
     * showRewardedVideo, if there is one.
     */
    private void deliveryRewardDisplayFailed(final String adId, final int code, final String msg) {
        rewardedVideoLimit = false;
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnAdapterVideoShowListener listener = videoShowListeners.get(adId);
                if (null != listener) {
                    listener.onVideoError(code, msg);
                }
            }
        });
    }

    private void deliveryRewardClick(final String adId) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnAdapterVideoShowListener listener = videoShowListeners.get(adId);
                if (null != listener) {
                    listener.onVideoClick();
                }
            }
        });
    }

    /**
     * The amount is sent as a string, with "0" when MAX passes no reward; an amount of 10 reaches
     * the listener as "10", together with the placement ID.
     */
    private void deliveryRewardRewarded(final String adId, final String placementId, final MaxReward reward) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnAdapterVideoShowListener listener = videoShowListeners.get(adId);
                if (null != listener) {
                    listener.onVideoRewarded(String.valueOf(reward != null ? reward.getAmount() : 0), placementId);
                }
            }
        });
    }

    private void deliveryRewardCompleted(final String adId) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnAdapterVideoShowListener listener = videoShowListeners.get(adId);
                if (null != listener) {
                    listener.onVideoFinish();
                }
            }
        });

    }

    /**
     * Video start and completion events are forwarded only when a show listener exists for the ad
     * ID.
     */
    private void deliveryRewardStart(final String adId) {
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnAdapterVideoShowListener listener = videoShowListeners.get(adId);
                if (null != listener) {
                    listener.onVideoStart();
                }
            }
        });
    }

    public void clearShowedReward(String adId) {

    }

    /**
     * The slot is freed synchronously before the close is posted, so the host can start its next
     * rewarded load from inside onVideoClose.
     */
    private void deliveryRewardClose(String adId) {
        rewardedVideoLimit = false;
        clearShowedReward(adId);
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                OnAdapterVideoShowListener listener = videoShowListeners.get(adId);
                if (null != listener) {
                    listener.onVideoClose();
                }
            }
        });
    }

    /**
     * Stores the shared object under the ad ID for showRewardedVideo. rewardedVideoLimit stays
     * set, so no other rewarded load starts until this ad closes or is found not ready.
     */
    private void deliveryRewardLoaded(final String adId, final MaxRewardedAd maxRewardedAd, final MaxAd maxAd, final OnRewardedVideoLoadListener listener) {
        rewardedVideoAds.put(adId, maxRewardedAd);
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onLoadSuccess((RewardedVideoAd) createTempAd(maxAd, new RewardedVideoAd()));
                }
            }
        });
    }

    /**
     * Frees the load slot and tells availableListener the placement has no video before the
     * failure is posted to the load listener.
     */
    private void deliveryRewardLoadFailed(final String adId, String placementId, final int code, final String msg, final OnRewardedVideoLoadListener listener) {
        rewardedVideoLimit = false;
        if (availableListener != null) {
            availableListener.onVideoPlacementAvailableListener(placementId, false);
        }
        if (null == appLovinHandler) {
            appLovinHandler = new Handler(Looper.getMainLooper());
        }
        appLovinHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onLoadFailed(code, msg);
                }
            }
        });

        clearShowedReward(adId);
    }

    /**
     * Besides the base reset, clears rewardedVideoLimit so the next loadRewardedVideo call is
     * accepted.
     */
    @Override
    public void resetAdapter() {
        super.resetAdapter();
        rewardedVideoLimit = false;
    }

    /**
     * Moves the stored MaxAdView into the host container, replacing any existing children. The
     * impression is reported as soon as the view is attached, not on MAX's onAdDisplayed.
     * Auto-refresh, stopped at load time, restarts only when the BannerAd allows it.
     */
    @Override
    public void showBannerAd(NoxBannerView noxBannerView, final BannerAd bannerAd, final OnBannerShowListener bannerShowListener) {
        String placementId = bannerAd.getPlacementId();
        try {
            MaxAdView maxAdView = getAppLovinBannerView(bannerAd.getAdId());
            if (maxAdView != null) {
                errorLog(placementId, "banner show start noxBannerView:" + maxAdView.hashCode());
                noxBannerView.removeAllViews();
                noxBannerView.addView(maxAdView);
                if (bannerAd.isThirdAutoRefreshSupport()) {
                    errorLog(placementId, "start auto refresh");
                    maxAdView.startAutoRefresh();
                }
                if (null == appLovinHandler) {
                    appLovinHandler = new Handler(Looper.getMainLooper());
                }
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != bannerShowListener) {
                            bannerShowListener.onBannerImpression();
                        }
                    }
                });

            } else {
                // No view was stored for this ad ID, because the load failed, has not finished, or
                // the banner was destroyed.
                errorLog(placementId, "banner show error,callback error");
                if (bannerShowListener != null) {
                    bannerShowListener.onBannerError(-1, "third source error");
                }
            }
        } catch (Exception exception) {
            // addView throws when the MaxAdView still has another parent. That and any other
            // exception become onBannerError with code -1.
            exception.printStackTrace();
            errorLog(placementId, "banner show exception,callback error");
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "third source exception");
            }
        }
    }

    /**
     * Shows only an object that a successful load stored for this ad ID and that MAX still reports
     * ready. Otherwise the error goes straight to the given listener, which is not saved.
     */
    @Override
    public void showInterstitialAd(Context context, final InterstitialAd interstitialAd, OnInterstitialShowListener interstitialShowListener) {
        String adId = interstitialAd.getAdId();
        String placementId = interstitialAd.getPlacementId();
        MaxInterstitialAd maxInterstitialAd = getAppLovinInterstitial(adId);
        if (maxInterstitialAd != null) {
            errorLog(placementId, "interstitial maybe show adId:" + adId + ",MaxInterstitial:" + maxInterstitialAd);
            if (maxInterstitialAd.isReady()) {
                errorLog(placementId, "interstitial show start");
                // Saved before showAd because the display, click and close helpers look the
                // listener up by ad ID.
                interstitialShowListenerMap.put(adId, interstitialShowListener);
                // Installed at show time so paid events go to this InterstitialAd even though the
                // MAX object is shared per placement. The unscaled MAX revenue is sent as a USD
                // string.
                maxInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd maxAd) {
                        errorLog(interstitialAd.getPlacementId(), "interstitial onPaidEvent :" + maxAd.getRevenue() + ",network:" + maxAd.getNetworkName() + ",network id:" + maxAd.getNetworkPlacement() + ",placement:" + maxAd.getPlacement() + ",adUnitId:" + maxAd.getAdUnitId());
                        AdRevenueEntity adRevenueEntity = createAdRevenueEntity(interstitialAd, String.valueOf(maxAd.getRevenue()), "USD", "UNKNOWN", maxAd.getNetworkName(), maxAd.getNetworkPlacement());
                        interstitialAd.getAdPaidListener().onPaid(adRevenueEntity);
                    }
                });
                maxInterstitialAd.showAd(placementId);
            } else {
                errorLog(placementId, "interstitial show error,callback error");
                if (interstitialShowListener != null) {
                    interstitialShowListener.onInterstitialError(-1, "ad not ready");
                }
                clearShowedAppLovinInterstitial(adId);
            }

        } else {
            if (interstitialShowListener != null) {
                interstitialShowListener.onInterstitialError(-1, "third params error");
            }
            clearShowedAppLovinInterstitial(adId);
        }

    }


    /**
     * Only template type -1 rendered into a CustomNoxNativeView is supported; any other
     * combination reports onTemplateError(-1, "not support"). The listener is saved in
     * nativeShowListener before that check, so later clicks reach it even when the show is
     * refused.
     */
    @Override
    public void showNativeAd(NoxNativeView noxNativeView, final NativeAd nativeAd, OnNativeShowListener nativeShowListener) {
        int templateType = nativeAd.getTemplateType();
        this.nativeShowListener = nativeShowListener;
        errorLog("MediationAppLovinAdapter NativeAd show start");
        // Only custom native views (template type -1) are supported
        if (templateType == -1) {
            if (noxNativeView instanceof CustomNoxNativeView) {
                MaxNativeAdView nativeAdView = nativeAdViews.get(nativeAd.getAdId());
                // The revenue listener on the shared loader is replaced on every show, so paid
                // events go to the native ad shown most recently.
                nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                    @Override
                    public void onAdRevenuePaid(MaxAd maxAd) {
                        errorLog(nativeAd.getPlacementId(), "native onPaidEvent :" + maxAd.getRevenue() + ",network:" + maxAd.getNetworkName() + ",network id:" + maxAd.getNetworkPlacement() + ",placement:" + maxAd.getPlacement() + ",adUnitId:" + maxAd.getAdUnitId());
                        AdRevenueEntity adRevenueEntity = createAdRevenueEntity(nativeAd, String.valueOf(maxAd.getRevenue()), "USD", "UNKNOWN", maxAd.getNetworkName(), maxAd.getNetworkPlacement());
                        nativeAd.getAdPaidListener().onPaid(adRevenueEntity);
                    }
                });
                // The impression is posted before the view is filled and before MAX reports a
                // display.
                appLovinHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != nativeShowListener) {
                            nativeShowListener.onTemplateImpression();
                        }
                    }
                });
                // Hands the stored MAX view and the show listener to the filler for the host's
                // custom view. The view is null when no load stored one for this ad ID.
                ApplovinMediationCustomNativeViewFiller.fillIntoNoxCustomNativeView(((CustomNoxNativeView) noxNativeView), nativeAd, nativeAdView, nativeShowListener);
            } else {
                errorLog("MediationAppLovinAdapterTemplate not support");
                if (nativeShowListener != null) {
                    nativeShowListener.onTemplateError(-1, "not support");
                }
            }
        } else {
            if (nativeShowListener != null) {
                nativeShowListener.onTemplateError(-1, "not support");
            }
        }
    }

    /**
     * Requires a loaded object for the ad ID. The show listener goes into the base class's
     * videoShowListeners map, where the reward delivery helpers read it by ad ID.
     */
    @Override
    public void showRewardedVideo(Context context, final RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener videoShowListener) {
        String adId = rewardedVideoAd.getAdId();
        String placementId = rewardedVideoAd.getPlacementId();
        MaxRewardedAd maxRewardedAd = rewardedVideoAds.get(adId);
        if (maxRewardedAd != null) {
            errorLog(placementId, "reward show start");
            videoShowListeners.put(adId, videoShowListener);
            // Set per show so paid events reach this RewardedVideoAd's paid listener with the
            // unscaled MAX revenue in USD.
            maxRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                    errorLog(rewardedVideoAd.getPlacementId(), "reward onPaidEvent :" + maxAd.getRevenue() + ",network:" + maxAd.getNetworkName() + ",network id:" + maxAd.getNetworkPlacement() + ",placement:" + maxAd.getPlacement() + ",adUnitId:" + maxAd.getAdUnitId());
                    AdRevenueEntity adRevenueEntity = createAdRevenueEntity(rewardedVideoAd, String.valueOf(maxAd.getRevenue()), "USD", "UNKNOWN", maxAd.getNetworkName(), maxAd.getNetworkPlacement());
                    rewardedVideoAd.getAdPaidListener().onPaid(adRevenueEntity);
                }
            });
            maxRewardedAd.showAd(placementId);
        } else {
            errorLog(placementId, "reward show error,callback error");
            // With nothing to show, the slot is freed and the placement reported unavailable, the
            // same handling as a failed load.
            rewardedVideoLimit = false;
            if (null != availableListener) {
                availableListener.onVideoPlacementAvailableListener(placementId, false);
            }
            if (videoShowListener != null) {
                videoShowListener.onVideoError(-1, "third source error");
            }
            clearShowedReward(adId);
        }
    }

    /**
     * Sets the max provider before opening the mediation debugger, matching what init does.
     */
    @Override
    public void startDebuggerView(Context context, AdUnitEntity adSource) {
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    /**
     * Returns an adapter only when ConfigCheckHelper finds the AppLovin SDK class, and null
     * otherwise, so callers must handle null.
     */
    public static AppLovinMediationAdapter setupAdapter(String adapterClassName) {
        if (ConfigCheckHelper.checkIfPackageMainClass("com.applovin.sdk.AppLovinSdk")) {
            return new AppLovinMediationAdapter(adapterClassName);
        }
        return null;
    }
}
