/*
 * Connects the host ad-mediation layer to the Mintegral (MBridge) SDK for three formats: app-open
 * (splash), banner and native ads. Each load reads the app id and ad unit id from the serverParams
 * string through getParams, builds the matching SDK object, and only stores that object once the
 * SDK reports a successful load. Stored objects are kept in maps keyed by the mediation adId. The
 * later show, validity and destroy calls look them up in those maps by that same adId. App-open
 * ads are displayed by handing the stored splash handler to MintegralAppOpenActivity, which is
 * closed again from the dismiss and show-failure callbacks.
 */
package com.talvirio.sdk.ads.adapters.mintegral;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.ads.entity.AppOpenAd;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.mediation.base.MediationAppOpenAd;
import com.talvirio.sdk.ads.mediation.base.MediationBannerAd;
import com.talvirio.sdk.ads.mediation.base.MediationNativeAd;
import com.talvirio.sdk.ads.nativead.custom.CustomNoxNativeView;
import com.talvirio.sdk.ads.nativead.ui.NoxNativeView;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsInitListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsLoadListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsShowListener;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.export.listener.OnVideoPlacementAvailableListener;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.NativeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MintegralAdapter extends AbstractAdapter implements MediationAppOpenAd, MediationBannerAd, MediationNativeAd {

    /**
     * Key names looked up inside the parsed serverParams JSON; despite the constant names,
     * "placementId" holds the value passed to the SDK as the app id and "adUnitId" the value
     * passed as the unit id.
     */
    private final static String KEY_APP_ID = "placementId";
    private final static String KEY_SOURCE_ID = "adUnitId";

    /**
     * Splash handlers keyed by adId; an entry exists only between a successful preload and the
     * dismiss or show failure of that ad.
     */
    private Map<String, MBSplashHandler> splashMap = new HashMap<>();

    /**
     * Marks adIds whose banner load success has already been reported, so repeated SDK success
     * callbacks for the same adId do not reach the listener again.
     */
    private Map<String, Boolean> bannerLoad = new HashMap<>();
    private Map<String, MBBannerView> bannerViews = new HashMap<>();
    /**
     * The native handler and its single loaded campaign are stored and removed together under the
     * same adId, so isNativeAdValid needs both to be present.
     */
    private Map<String, MBNativeHandler> mbNativeHandlerMap = new HashMap<>();
    private Map<String, Campaign> mbCampaigns = new HashMap<>();

    /**
     * Returns null instead of an adapter when ConfigCheckHelper's check for the MBridgeSDK class
     * name fails, so callers must handle a null adapter.
     */
    public static MintegralAdapter setupAdapter(String adapterVersion) {

        if(!ConfigCheckHelper.checkIfPackageMainClass("com.mbridge.msdk.MBridgeSDK")){
            return null;
        }

        return new MintegralAdapter(adapterVersion);
    }

    public MintegralAdapter(String version) {
        super(version);
    }

    /**
     * Initialises the shared MBridge SDK instance with the app id and API key from the ad unit
     * entity; initListener is not invoked here.
     */
    @Override
    protected void init(Context context, AdUnitEntity adUnitEntity, OnVideoPlacementAvailableListener initListener) {
        errorLog("init appId:" + adUnitEntity.getNetworkAppId());
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        mBridgeSDK.init(mBridgeSDK.getMBConfigurationMap(adUnitEntity.getNetworkAppId(), adUnitEntity.getApiKey()), context);
    }

    /**
     * Loads one native ad and stores its handler and campaign under adId; the loaded ad object is
     * not passed back, so the success callback carries null.
     */
    @Override
    public void loadNativeAd(
            Context context,
            String placementId,
            String serverParams,
            String adId,
            AdUnitEntity adUnitEntity,
            AdSize adSize,
            OnNativeLoadListener nativeListener) {

        String appId = getParams(serverParams, KEY_APP_ID);
        String sourceId = getParams(serverParams, KEY_SOURCE_ID);

        // Missing braces, unparsable JSON or an absent key all make getParams return null, which
        // ends up here as a "server params error" failure.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sourceId)) {
            if (nativeListener != null) {
                nativeListener.onNativeLoadFailed(-1, "server params error");
            }
            return;
        }

        Map<String, Object> properties = MBNativeHandler.getNativeProperties(appId, sourceId);
        // Requests a single ad, which matches keeping only the first campaign on load.
        properties.put("ad_num", 1);
        MBNativeHandler mbNativeHandler = new MBNativeHandler(properties, context);
        mbNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                errorLog(placementId, "native onAdLoaded:" + campaigns);
                // An empty or null campaign list counts as a failure, so nothing is stored and
                // isNativeAdValid stays false for this adId.
                if (campaigns != null && campaigns.size() > 0) {
                    saveNativeSource(adId, mbNativeHandler, campaigns.get(0));
                    if (nativeListener != null) {
                        nativeListener.onNativeLoadSuccess(null);
                    }
                } else {
                    if (nativeListener != null) {
                        nativeListener.onNativeLoadFailed(-1, "no source return");
                    }
                }

            }

            @Override
            public void onAdLoadError(String message) {
                errorLog(placementId, "native onAdLoadError msg:" + message);
                if (nativeListener != null) {
                    nativeListener.onNativeLoadFailed(-1, message);
                }
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {
                errorLog(placementId, "native onAdFramesLoaded");
            }

            @Override
            public void onAdClick(Campaign campaign) {
                errorLog(placementId, "native onAdClick");
                // Click and impression events are forwarded to whatever template listener is
                // registered for this placementId at the time the event fires, not to the load
                // listener.
                OnNativeTemplateStateListener onNativeTemplateStateListener = (OnNativeTemplateStateListener) templateListeners.get(placementId);
                if (onNativeTemplateStateListener != null) {
                    onNativeTemplateStateListener.onTemplateClick();
                }
            }

            @Override
            public void onLoggingImpression(int adSourceType) {
                errorLog(placementId, "native onLoggingImpression");
                OnNativeTemplateStateListener onNativeTemplateStateListener = (OnNativeTemplateStateListener) templateListeners.get(placementId);
                if (onNativeTemplateStateListener != null) {
                    onNativeTemplateStateListener.onTemplateImpression();
                }
            }
        });
        errorLog(placementId, "native load start");
        mbNativeHandler.load();
    }

    /**
     * Only template type -1 is handled, and only when the target is a CustomNoxNativeView and a
     * handler was stored for this adId; every other combination reports a template error instead
     * of rendering.
     */
    @Override
    public void showNativeAd(
            NoxNativeView nativeView, NativeAd nativeAd,
            OnNativeShowListener onNativeShowListener) {

        int templateType = nativeAd.getTemplateType();
        String placementId = nativeAd.getPlacementId();
        if (templateType == -1) {
            MBNativeHandler nativeHandler = getNativeHandler(nativeAd.getAdId());
            if (nativeView instanceof CustomNoxNativeView && nativeHandler != null) {
                // The tracking listener only logs each download and redirection stage; its
                // onInterceptDefaultLoadingDialog returns false.
                nativeHandler.setTrackingListener(new NativeListener.NativeTrackingListener() {
                    @Override
                    public void onDownloadStart(Campaign campaign) {
                        errorLog(placementId, "native onDownloadStart");
                    }

                    @Override
                    public void onDownloadFinish(Campaign campaign) {
                        errorLog(placementId, "native onDownloadFinish");
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        errorLog(placementId, "native onDownloadProgress");
                    }

                    @Override
                    public void onShowLoading(Campaign campaign) {
                        errorLog(placementId, "native onShowLoading");
                    }

                    @Override
                    public void onDismissLoading(Campaign campaign) {
                        errorLog(placementId, "native onDismissLoading");
                    }

                    @Override
                    public void onStartRedirection(Campaign campaign, String url) {
                        errorLog(placementId, "native onStartRedirection");
                    }

                    @Override
                    public void onFinishRedirection(Campaign campaign, String url) {
                        errorLog(placementId, "native onFinishRedirection");
                    }

                    @Override
                    public void onRedirectionFailed(Campaign campaign, String url) {
                        errorLog(placementId, "native onRedirectionFailed");
                    }

                    @Override
                    public boolean onInterceptDefaultLoadingDialog() {
                        errorLog(placementId, "native onInterceptDefaultLoadingDialog");
                        return false;
                    }
                });
                CustomNoxNativeView customNoxNativeView = (CustomNoxNativeView) nativeView;
                Campaign campaign = getNativeCampaign(nativeAd.getAdId());
                // Rendering and the show listener are handed over to the filler with the handler
                // and campaign stored at load time.
                MintegralCustomNativeViewFiller.fillMintegralNative(customNoxNativeView, nativeAd, nativeHandler, campaign, onNativeShowListener);
            } else {
                if (onNativeShowListener != null) {
                    onNativeShowListener.onTemplateError(-1, "not support");
                }
            }
        } else {
            if (onNativeShowListener != null) {
                onNativeShowListener.onTemplateError(-1, "type error");
            }
        }
    }

    /**
     * True only when both the handler and the campaign were saved for adId, which happens only
     * after a non-empty load.
     */
    @Override
    public boolean isNativeAdValid(String adId) {
        MBNativeHandler nativeHandler = getNativeHandler(adId);
        Campaign nativeCampaign = getNativeCampaign(adId);
        if (nativeHandler != null && nativeCampaign != null) {
            return true;
        }
        return false;
    }

    /**
     * Releases the SDK handler if one is stored, then drops both map entries; calling this for an
     * unknown adId just removes nothing.
     */
    @Override
    public void destroyNativeAd(String adId) {
        MBNativeHandler nativeHandler = getNativeHandler(adId);
        if (nativeHandler != null) {
            nativeHandler.release();
        }
        removeNativeAd(adId);
    }

    /**
     * No setup is done for app-open ads at this stage; loading relies on the SDK having been
     * initialised by init.
     */
    @Override
    public void initAppOpenAds(Application application, String placementId,
                               OnAppOpenAdsInitListener onAppOpenAdsLoadListener) {

    }

    /**
     * Preloads a splash ad; the handler is put into splashMap only in onLoadSuccessed, so a failed
     * load leaves no entry and isAppOpenAdAvailable returns false.
     */
    @Override
    public void loadAppOpenAds(Context context, String placementId, String serverParams, String adId,
                               AdUnitEntity adUnitEntity, AdSize adSize,
                               OnAppOpenAdsLoadListener appOpenAdsLoadListener) {
        errorLog(placementId, "loadAppOpenAds start");
        final String appId = getParams(serverParams, KEY_APP_ID);
        final String sourceId = getParams(serverParams, KEY_SOURCE_ID);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sourceId)) {
            if (appOpenAdsLoadListener != null) {
                appOpenAdsLoadListener.onAppOpenAdsLoadFailed(-1, "server params error");
            }
            return;
        }

        errorLog(placementId, "loadAppOpenAds params appId:" + appId + ",adUnitId:" + sourceId);

        final MBSplashHandler splashHandler = new MBSplashHandler(appId, sourceId);
        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int requestType) {
                errorLog(placementId, "loadAppOpenAds success");
                // Stored under the mediation adId, which is the key showAppOpenAds later reads
                // through appOpenAd.getAdId().
                splashMap.put(adId, splashHandler);
                if (appOpenAdsLoadListener != null) {
                    appOpenAdsLoadListener.onAppOpenAdsLoadSuccess(null);
                }
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String message, int requestType) {
                errorLog(placementId, "loadAppOpenAds failed code:" + requestType + ",message:" + message);
                if (appOpenAdsLoadListener != null) {
                    // The SDK's requestType value is passed on as the error code here.
                    appOpenAdsLoadListener.onAppOpenAdsLoadFailed(requestType, message);
                }
            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean supported) {

            }
        });
        // The load timeout and listener must be set before preLoad starts the request so that the
        // callbacks and timeout apply to it.
        splashHandler.setLoadTimeOut(30);
        splashHandler.preLoad();
    }

    /**
     * Attaches show callbacks to the stored handler, then starts MintegralAppOpenActivity, which
     * calls show on that handler inside its own container.
     */
    @Override
    public void showAppOpenAds(Context context, AppOpenAd appOpenAd, OnAppOpenAdsShowListener onAppOpenAdsShowListener) {
        // Although named sourceId, this is the adId key used in splashMap, so clearing with it
        // removes the entry saved at load time.
        final String sourceId = appOpenAd.getAdId();
        final String placementId = appOpenAd.getPlacementId();
        MBSplashHandler splashHandler = getAppOpenAd(appOpenAd.getAdId());

        if (splashHandler != null) {
            splashHandler.setSplashShowListener(new MBSplashShowListener() {
                @Override
                public void onAdTick(MBridgeIds mBridgeIds, long millisUntilFinished) {

                }

                @Override
                public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

                }

                @Override
                public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

                }

                // After a dismiss the handler is removed from splashMap and the hosting activity
                // is closed, so this ad cannot be shown a second time.
                @Override
                public void onDismiss(MBridgeIds mBridgeIds, int type) {
                    errorLog(placementId, "showAppOpenAds onAdClosed");
                    if (onAppOpenAdsShowListener != null) {
                        onAppOpenAdsShowListener.onAppOpenAdsClose();
                    }
                    clearShowedAppOpenAd(sourceId);
                    MintegralAppOpenActivity.finishAdShow();
                }

                @Override
                public void onShowSuccessed(MBridgeIds mBridgeIds) {
                    errorLog(placementId, "showAppOpenAds onAdImpression");
                    if (onAppOpenAdsShowListener != null) {
                        onAppOpenAdsShowListener.onAppOpenAdsImpression();
                    }
                }

                // A show failure follows the same cleanup as a dismiss: the handler is removed
                // from splashMap and the activity is closed, so the caller has to load again.
                @Override
                public void onShowFailed(MBridgeIds mBridgeIds, String message) {
                    errorLog(placementId, "showAppOpenAds onShowFailed message:" + message);
                    if (onAppOpenAdsShowListener != null) {
                        onAppOpenAdsShowListener.onAppOpenAdsError(-1, message);
                    }
                    clearShowedAppOpenAd(sourceId);
                    MintegralAppOpenActivity.finishAdShow();
                }

                @Override
                public void onAdClicked(MBridgeIds mBridgeIds) {
                    errorLog(placementId, "showAppOpenAds onAdClicked");
                    if (onAppOpenAdsShowListener != null) {
                        onAppOpenAdsShowListener.onAppOpenAdsClick();
                    }
                }

            });
            MintegralAppOpenActivity.showAd(context, splashHandler);
        } else {
            errorLog(placementId, "showAppOpenAds show error : no ads");
            if (onAppOpenAdsShowListener != null) {
                onAppOpenAdsShowListener.onAppOpenAdsError(-1, "ad source is null");
            }
        }
    }

    /**
     * Needs both a stored handler and the SDK reporting it ready; an adId that was never loaded or
     * was already shown gives false.
     */
    @Override
    public boolean isAppOpenAdAvailable(String adId) {
        MBSplashHandler appOpenAd = getAppOpenAd(adId);
        if (appOpenAd != null) {
            return appOpenAd.isReady();
        }
        return false;
    }

    private void clearShowedAppOpenAd(String sourceId) {
        splashMap.remove(sourceId);
    }

    private MBSplashHandler getAppOpenAd(String sourceId) {
        if (splashMap.containsKey(sourceId)) {
            return splashMap.get(sourceId);
        }
        return null;
    }

    /**
     * Only the 320x50 and 300x250 sizes are accepted, and they are mapped to SDK banner types 4
     * and 2; for example a 728x90 request fails at once with "banner size not support".
     */
    @Override
    public void loadBannerAd(Context context,
                             final String placementId,
                             final String serverParams,
                             final String adId,
                             AdUnitEntity adUnitEntity,
                             AdSize adSize,
                             final OnBannerAdListener bannerAdListener) {

        errorLog(placementId, "loadBannerAd start");

        int mAdType = 0;
        if (adSize.getWidth() == 320 && adSize.getHeight() == 50) {
            mAdType = 4;
        } else if (adSize.getWidth() == 300 && adSize.getHeight() == 250) {
            mAdType = 2;
        } else {
            if (bannerAdListener != null) {
                bannerAdListener.onAdError(-1, "banner size not support");
            }
            return;
        }
        String appId = getParams(serverParams, KEY_APP_ID);
        String sourceId = getParams(serverParams, KEY_SOURCE_ID);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(sourceId)) {
            if (bannerAdListener != null) {
                bannerAdListener.onAdError(-1, "server params error");
            }
            return;
        }

        // The view is created and loaded right away but saved only in onLoadSuccessed, so
        // showBannerAd finds nothing for an adId whose load failed.
        final MBBannerView mbBannerView = new MBBannerView(context);
        mbBannerView.init(new BannerSize(mAdType, 0, 0), appId, sourceId);
        // The SDK close button is hidden on this banner.
        mbBannerView.setAllowShowCloseBtn(false);
        mbBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String message) {
                errorLog(placementId, "loadBannerAd onLoadFailed msg:" + message);
                if (bannerAdListener != null) {
                    bannerAdListener.onAdError(-1, message);
                }
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                errorLog(placementId, "loadBannerAd onLoadSuccessed");
                // Only the first success for an adId stores the view and notifies the listener;
                // any later success for the same adId is only logged.
                if (!bannerLoad.containsKey(adId)) {
                    errorLog(placementId, "loadBannerAd onLoadSuccessed callback");
                    bannerLoad.put(adId, true);
                    saveBannerViewByAdId(adId, mbBannerView);
                    if (bannerAdListener != null) {
                        bannerAdListener.onAdLoaded(null);
                    }
                }
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                errorLog(placementId, "loadBannerAd onLogImpression");
                if (bannerAdListener != null) {
                    bannerAdListener.onAdImpression();
                }
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                errorLog(placementId, "loadBannerAd onClick");
                if (bannerAdListener != null) {
                    bannerAdListener.onAdClick();
                }
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                errorLog(placementId, "loadBannerAd onLeaveApp");
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
                errorLog(placementId, "loadBannerAd showFullScreen");
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
                errorLog(placementId, "loadBannerAd closeFullScreen");
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                errorLog(placementId, "loadBannerAd onCloseBanner");
            }
        });
        mbBannerView.load();
    }

    /**
     * Moves the stored SDK banner view into the given container; if no view was stored for the
     * adId the show listener gets "third source error".
     */
    @Override
    public void showBannerAd(NoxBannerView parent, BannerAd adConfig,
                             OnBannerShowListener bannerShowListener) {
        final String placementId = adConfig.getPlacementId();
        RelativeLayout bannerView = getBannerView(adConfig.getAdId());
        if (bannerView != null) {
            errorLog(placementId, "banner show start");
            // A view that still has a parent cannot be added elsewhere, so the banner is first
            // detached from its earlier container, which is cast to NoxBannerView.
            if (bannerView.getParent() != null) {
                ((NoxBannerView) (bannerView.getParent())).removeView(bannerView);
            }
            // Clears whatever the container showed before so that only this banner remains in it.
            parent.removeAllViews();
            parent.addView(bannerView);
        } else {
            errorLog(placementId, "banner show error,callback error");
            if (bannerShowListener != null) {
                bannerShowListener.onBannerError(-1, "third source error");
            }
        }
    }

    /**
     * Releases the SDK view if present and removes its map entry; bannerLoad keeps its flag for
     * this adId.
     */
    @Override
    public void destroyBannerAd(BannerAd adConfig) {
        errorLog("destroy banner");
        String adId = adConfig.getAdId();

        MBBannerView bannerView = getBannerView(adId);
        if (bannerView != null) {
            bannerView.release();
        }
        removeBannerView(adId);
    }

    @Override
    public String getAdapterVersion() {
        return null;
    }


    private MBBannerView getBannerView(String sourceId) {
        if (bannerViews.containsKey(sourceId)) {
            return bannerViews.get(sourceId);
        }
        return null;
    }

    private void removeBannerView(String sourceId) {
        bannerViews.remove(sourceId);
    }

    private void saveBannerViewByAdId(String sourceId, MBBannerView mbBannerView) {
        bannerViews.put(sourceId, mbBannerView);
    }

    private void saveNativeSource(String sourceId, MBNativeHandler mbNativeHandler, Campaign mbCampaign) {
        mbNativeHandlerMap.put(sourceId, mbNativeHandler);
        mbCampaigns.put(sourceId, mbCampaign);
    }

    private void removeNativeAd(String sourceId) {
        mbNativeHandlerMap.remove(sourceId);
        mbCampaigns.remove(sourceId);
    }

    private MBNativeHandler getNativeHandler(String sourceId) {
        if (mbNativeHandlerMap.containsKey(sourceId)) {
            return mbNativeHandlerMap.get(sourceId);
        }
        return null;
    }

    private Campaign getNativeCampaign(String sourceId) {
        if (mbCampaigns.containsKey(sourceId)) {
            return mbCampaigns.get(sourceId);
        }
        return null;
    }

    // Server params arrive as a JSON-like string whose fields may be separated by ';'
    private String getParams(String serverParam, String key) {
        if (serverParam.contains("{") && serverParam.contains("}")) {
            try {
                String replace = serverParam.replace(";", ",");
                JSONObject jsonObject = new JSONObject(replace);
                return jsonObject.getString(key);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
