/*
 * Facade over the app open ads helper: one of two init methods sets up the Telnono SDK, and
 * sometimes Firebase, then hands placement, settings and callback to AppOpenAdsManagerHelper.
 * Every later query, toggle and show call is delegated to that helper's own singleton. Init must
 * come first and runs only once per manager instance. The full-screen showing flag is kept here
 * and changes only when callers set it.
 */
package com.talvirio.sdk.ads.openads;

import com.talvirio.sdk.TelnonoSdkImpl;

import android.app.Application;
import android.text.TextUtils;

import com.talvirio.sdk.AppOpenAds;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.util.ErrorUtils;
import com.talvirio.sdk.export.listener.AppOpenAdCallback;
import com.talvirio.sdk.export.listener.AppOpenAdShowEnable;
import com.google.firebase.FirebaseApp;
import com.telnono.utils.process.ProcessUtils;

public class AppOpenAdsManager {
    /**
     * Shared by init and initSingleProcess, so whichever runs first wins and any later call to
     * either only logs and returns.
     */
    private boolean isInit = false;
    
    public static AppOpenAdsManager instance;
    
    private boolean isShowingAd = false;

    /**
     * Creates the instance on first call and returns that same object afterwards, with no locking.
     */
    public static AppOpenAdsManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdsManager();
        }
        return instance;
    }

    public void init(final Application application, final String placementId, final String token, final String appKey,
                     AppOpenAds.AppOpenAdsSettings openAdsSettings, final AppOpenAdCallback callback) {
        if(isInit){
            AdLogger.log("adsdk", "init has called");
            return;
        }
        isInit=true;
        // Requires non-empty token and appKey; otherwise ErrorUtils.throwException is called after
        // isInit has already been set.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(appKey)) {
            /**
             * 1.主进程处理
             * 1.1 主进程初始化sdk
             */
            if (ProcessUtils.isMainProcess(application)) {
                AdLogger.log("adsdk", "init main process");
                TelnonoSdkImpl.getInstance(application).init(token, appKey);
            } else if (openAdsSettings != null && openAdsSettings.isSupportMultiProcess()) {
                AdLogger.log("adsdk", "init multi process");
                FirebaseApp.initializeApp(application);
                TelnonoSdkImpl.getInstance(application).init(token, appKey);
            }
            // Reached in every process once the token check passes, even when the branches above
            // initialized nothing.
            AppOpenAdsManagerHelper.getInstance().initAppOpenAds(application, placementId, openAdsSettings, callback);

        } else {
            ErrorUtils.throwException("placementId/token/appKey can not be null");
        }
    }


    /**
     * Skips the process check and always initializes Firebase and the SDK before the helper's
     * single-process setup.
     */
    public void initSingleProcess(Application application, String placementId, String token, String appKey,
                                  AppOpenAds.AppOpenAdsSettings openAdsSettings, AppOpenAdCallback callback) {
        if(isInit){
            AdLogger.log("adsdk", "initSingleProcess has called");
            return;
        }
        isInit=true;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(appKey)) {
            FirebaseApp.initializeApp(application);
            TelnonoSdkImpl.getInstance(application).init(token, appKey);
            AppOpenAdsManagerHelper.getInstance().initAppOpenAdsSingleProcess(application, placementId, openAdsSettings, callback);
        } else {
            ErrorUtils.throwException("placementId/token/appKey can not be null");
        }
    }

    public boolean isAppOpenAdsAvailable() {
        return AppOpenAdsManagerHelper.getInstance().isAppOpenAdsAvailable();
    }

    /**
     * 开屏广告开关
     */
    public void setAppOpenAdsEnable(boolean enabled) {
       AppOpenAdsManagerHelper.getInstance().setAppOpenAdsEnable(enabled);
    }

    public void setAppOpenAdsEnable(AppOpenAdShowEnable openAdEnable) {
       AppOpenAdsManagerHelper.getInstance().setAppOpenAdsEnable(openAdEnable);
    }

    /**
     * @param callback 开屏广告生命周期监听
     */
    public void setAppOpenAdCallback(AppOpenAdCallback callback) {
       AppOpenAdsManagerHelper.getInstance().setAppOpenAdCallback(callback);
    }

    /**
     * Wraps the caller's callback, which may be null, and replaces any callback registered through
     * setAppOpenAdCallback.
     */
    public void showAppOpenAds(AppOpenAdCallback callback) {
       AppOpenAdsManagerHelper.getInstance().setAppOpenAdCallback(new AppOpenAdCallback() {
           @Override
           public void onAdWillShow() {
               if(callback!=null){
                   callback.onAdWillShow();
               }
           }

           @Override
           public void onAdShowError(int errorCode, String error) {

               if(callback!=null){
                   callback.onAdShowError(errorCode, error);
               }
           }

           @Override
           public void onAdImpression() {
               if(callback!=null){
                   callback.onAdImpression();
               }
           }

           @Override
           public void onAdClick() {
               if(callback!=null){
                   callback.onAdClick();
               }
           }

           @Override
           public void onAdClosed() {
               // Asks the helper to remove this wrapper before forwarding the close, so a later
               // show does not report to this caller.
               AppOpenAdsManagerHelper.getInstance().removeAppOpenAdCallback();
               if(callback!=null){
                   callback.onAdClosed();
               }
           }
       });
       // The wrapper is registered before showing so that the earliest events, such as
       // onAdWillShow, reach it.
       AppOpenAdsManagerHelper.getInstance().showAppOpenAds();
    }

    public void closeAppOpenAds(String placementId) {


    }


    /**
     * 是否有开屏广告显示
     */
    public boolean isFullScreenAdShowing() {
        // Reflects only the last value passed to setFullScreenAdShowing; nothing in this class
        // updates it from ad events.
        return isShowingAd;
    }

    /**
     * 设置开屏广告是否显示中
     */
    public void setFullScreenAdShowing(boolean showing) {
        isShowingAd = showing;
    }
}
