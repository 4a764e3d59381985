/*
 * Loads one banner ad into a NoxBannerView for a placement. loadAd first decides whether to defer.
 * After the first request, an off screen makes it hand the placement to BannerRefresher, which
 * calls loadAd again later; otherwise any pending refresh is cancelled. It then checks that the
 * view is at least the desired size in dp, waiting for a layout pass if the view is not yet shown,
 * and only then calls requestBanner. The reply becomes a BannerAd that is stored with
 * AdPlacementManager and passed to the listener; every failure path reports onAdError with code
 * -1.
 */
package com.talvirio.sdk.ads.banner;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.util.DensityUtils2;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.salog.SaLogger;
import com.talvirio.sdk.setting.SdkSettings;

/**
 * responsible for loading a banner ad
 */
public class BannerLoader {

    /**
     * Shared by all instances and reached through getLogTag, so the anonymous callbacks log under
     * the same tag.
     */
    private static String logTag = "BannerAgent";

    // the desired width and height
    private int width = 0;
    /**
     * Both stay 0 unless a non-empty AdSize is set before loadAd. At 0 the space check passes for
     * a view of any non-negative dp size, and the request carries 0 for w and h.
     */
    private int height = 0;

    // listener
    private OnBannerAdListener listener;
    private BannerRequester requester;
    private BaseContext context;
    // placementId for current ad
    private String placementId;
    private AdSize adSize;
    // the view to show the result in
    private NoxBannerView bannerView;

    /**
     * True until requestBanner runs. While it is true, loadAd never defers to the refresher, so
     * the first load always goes on to the size check.
     */
    boolean firstLoad = true;

    /**
     * The parent context supplies app info and geo for the request; the banner context is used
     * only to build the requester.
     */
    public BannerLoader(BaseContext parentContext, BannerContext quartzContext) {
        this.context = parentContext;
        this.requester = new BannerRequester(quartzContext);
    }

    /**
     * Returns null when the response or its banner part is missing, and the success callback in
     * requestBanner treats that as no fill. Otherwise it copies the bid identifiers from the outer
     * entity and the image, trackers and click target from the inner banner object.
     */
    private BannerAd toBannerAd(SDKBannerAdResponseEntity sdkBannerAdResponseEntity) {

        if (sdkBannerAdResponseEntity == null) {
            return null;
        }

        if (sdkBannerAdResponseEntity.getBannerAd() == null) {
            return null;
        }

        BannerAd bannerAd = new BannerAd();
        bannerAd.setAdType(sdkBannerAdResponseEntity.getAdType());
        bannerAd.setBidid(sdkBannerAdResponseEntity.getBidid());
        bannerAd.setBidRequestId(sdkBannerAdResponseEntity.getBidRequestId());
        bannerAd.setImpId(sdkBannerAdResponseEntity.getImpid());

        bannerAd.setImgUrl(sdkBannerAdResponseEntity.getBannerAd().getImgUrl());
        bannerAd.setImptrackers(sdkBannerAdResponseEntity.getBannerAd().getImptrackers());
        bannerAd.setClickTrackings(sdkBannerAdResponseEntity.getBannerAd().getClickTrackings());
        bannerAd.setClickThrough(sdkBannerAdResponseEntity.getBannerAd().getClickThrough());

        return bannerAd;
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Cleared before sending, so any later loadAd call, such as the refresher's runnable, may
     * defer while the screen is off.
     */
    private void requestBanner() {
        firstLoad = false;

        // The view's own context is used for the device fields. This local shadows the stored
        // BaseContext, which is reached through this.context below.
        Context context = bannerView.getContext();

        SDKRequestEntity requestEntity = new SDKRequestEntity();

        // These are the desired dp values from the AdSize, not the view's measured size.
        requestEntity.setW(width);
        requestEntity.setH(height);

        // init the common request entity
        requestEntity.initRequestEntity(context, this.context.getAppInfo().getAppkey(), placementId, this.context.getAppInfo().getToken());
        requestEntity.setGeo(this.context.getGeo());

        SaLogger.getInstance().log(placementId, "start");

        // Both callbacks reach the listener only through null checks, so a loader without a
        // listener still performs the request and saves a successful ad.
        requester.sendRequest(requestEntity, new ResponseCallback<SDKBannerAdResponseEntity>() {
            @Override
            public void onSuccess(DataResultModel<SDKBannerAdResponseEntity> response) {

                LogUtils.warn(getLogTag(), "bannerView getdata show???" + bannerView.isShown() + bannerView.getGlobalVisibleRect(new Rect()));

                // A null response model and data that cannot be converted both end as
                // onAdError(-1, "no fill").
                if (response != null) {

                    SDKBannerAdResponseEntity bannerEntity = response.getData();

                    BannerAd bannerAd = toBannerAd(bannerEntity);
                    if (bannerAd == null) {
                        if (listener != null) {
                            listener.onAdError(-1,"no fill");
                        }
                        return;
                    }

                    // The source names and placement id are set before the ad is saved and before
                    // onAdLoaded receives it.
                    bannerAd.setNetworkSourceName("Acmeads");
                    bannerAd.setSourceType("Acmeads");
                    bannerAd.setPlacementId(placementId);
                    AdPlacementManager.getInstance().saveBannerAd(placementId, bannerAd);

                    SaLogger.getInstance().log(placementId, "success");

                    if (listener != null) {
                        listener.onAdLoaded(bannerAd);
                    }
                } else {
                    if (listener != null) {
                        listener.onAdError(-1,"no fill");
                    }
                }
            }

            // Transport failures use a message distinct from the no-fill cases but the same code,
            // -1.
            @Override
            public void onFailure(DataResultModel<SDKBannerAdResponseEntity> error) {
                if (listener != null) {
                    listener.onAdError(-1,"request error");
                }
            }
        });

    }

    /**
     * Expects bannerView to be set and attached to a parent View, because both are read for
     * logging before any check. placementId should also be set, since it keys both the refresher
     * and the request. BannerContext calls the setters first and loadAd after them.
     */
    public void loadAd() {

        // check adsize
        if (adSize != null && !adSize.isEmpty()){
            // Only a non-null, non-empty AdSize overrides the fields. Otherwise width and height
            // keep their previous values, which are 0 on a fresh loader.
            width = adSize.getWidth();
            height = adSize.getHeight();
        }

        LogUtils.warn(logTag, "loadBannerAd");

        LogUtils.warn(logTag, "bannerView show???" + bannerView.isShown() + bannerView.getGlobalVisibleRect(new Rect()));
        LogUtils.warn(logTag, "bannerView parent show???" + ((View) bannerView.getParent()).isShown() + ((View) bannerView.getParent()).getGlobalVisibleRect(new Rect()));

        // Only Activity and Service contexts get the screen checks. Any other context goes
        // straight to cancelling the refresh and the size check.
        Context context = bannerView.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) bannerView.getContext();

            PowerManager pm = (PowerManager) bannerView.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();

            LogUtils.warn(logTag, "activity state:" + activity.isFinishing() + "---isScreenOn:" + isScreenOn);
            // Defers only when this is not the first load, the activity is not finishing and the
            // screen is off. Example: on a second load with the activity alive and the screen off,
            // (false || false) == false holds, so it reschedules and returns. A finishing activity
            // or a lit screen falls through to a new request.
            if (!firstLoad && (activity.isFinishing() || isScreenOn) == false) {
                // start the refresh loop
                BannerRefresher.getInstance().scheduleRefresh(placementId);
                return;
            }

        }else if (context instanceof Service){
            PowerManager pm = (PowerManager) bannerView.getContext().getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();

            LogUtils.warn(logTag, "activity state:" + "---isScreenOn:" + isScreenOn);
            // Same rule for a Service context, without the finishing check: after the first load,
            // an off screen reschedules instead of requesting.
            if (!firstLoad && isScreenOn == false) {
                // start the refresh loop
                BannerRefresher.getInstance().scheduleRefresh(placementId);
                return;
            }
        }

        // cancel the refresh loop
        BannerRefresher.getInstance().cancelRefresh(placementId);

        // A shown view already has a size, so it is checked at once; otherwise the check waits for
        // the next global layout.
        if (bannerView.isShown()) {
            // Pixels are converted to dp so they can be compared with width and height. Example:
            // with a desired size of 320x50 and a view 300dp wide, 320 > 300 holds, so onAdError
            // reports not enough space and no request is sent.
            int widthDp = (int) DensityUtils2.pxToDp(context, bannerView.getWidth());
            int heightDp = (int) DensityUtils2.pxToDp(context, bannerView.getHeight());

            LogUtils.warn(logTag, "checkViewSize--child123--widthDp:" + widthDp + "--heightDp:" + heightDp);

            if (width > widthDp || height > heightDp) {

                String tag = SdkSettings.TAG;
                String message = "The Banner Which PlacementId Is \"" + placementId +
                        "\" Don't Have Enough Space To Show!The Desired Width Is " + width + "dp And The Desired Height Is " + height + "dp." +
                        "But The Actual Width Is " + widthDp + "dp And The Actual Height Is " + heightDp + "dp.";

                if (listener != null) {
                    listener.onAdError(-1, "have not enough space to show");
                }

                return;
            }

            // Send a request
            requestBanner();

        } else {

            // The listener removes itself on its first call, so the size check and request happen
            // once per loadAd and not on every later layout.
            bannerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            LogUtils.warn(getLogTag(), "checkParentView---globalLayout--child--width:" + bannerView.getWidth() + "--height:" + bannerView.getHeight());

                            // The removal method was renamed in API 16; older devices use the
                            // deprecated name.
                            if (Build.VERSION.SDK_INT >= 16) {
                                bannerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                bannerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            int widthDp = (int) DensityUtils2.pxToDp(bannerView.getContext(), bannerView.getWidth());
                            int heightDp = (int) DensityUtils2.pxToDp(bannerView.getContext(), bannerView.getHeight());

                            LogUtils.warn(getLogTag(), "checkViewSize--child456--widthDp:" + widthDp + "--heightDp:" + heightDp);

                            // Same rule as the shown-view branch, using the sizes measured after
                            // layout.
                            if (width > widthDp || height > heightDp) {

                                String tag = SdkSettings.TAG;
                                String message = "The Banner Which PlacementId Is \"" + placementId +
                                        "\" Don't Have Enough Space To Show!The Desired Width Is " + width + "dp And The Desired Height Is " + height + "dp." +
                                        "But The Actual Width Is " + widthDp + "dp And The Actual Height Is " + heightDp + "dp.";

                                if (listener != null) {
                                    listener.onAdError(-1, "have not enough space to show");
                                }

                                return;
                            }

                            // Send a request
                            requestBanner();
                        }
                    });

        }
    }

    /**
     * setters
     */

    public void setBannerView(NoxBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setListener(OnBannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
