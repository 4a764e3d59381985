/*
 * Keeps one binding from the main process to AdsProcessService and relays calls across it. A bind
 * starts in bindService. Once onServiceConnected fires, the callback stub is registered with the
 * ad process, resume() is sent, callback.release() posts UserInitEvent locally, and the binder is
 * linked to deathRecipient. Each forwarding method first runs checkConnected(true); when not
 * connected, that asks tryBind for a throttled rebind and the call is skipped. The ad process
 * calls the callback stub to read main-process switches and config and to post EventBus events.
 * Connection state lives in the instance fields that all these paths share.
 */
package com.quavolin.selfie.camera.beauty.common.ad;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.ad.service.AdsProcessService;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadAdRefreshEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.OpenScreenEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.PhotoResultEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowAdBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardVideoBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.UserInitEvent;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;

import org.greenrobot.eventbus.EventBus;

public class AdServiceConnector {

    /**
     * Lazy holder idiom: the instance is created when the JVM initializes SingletonHolder on the
     * first call.
     */
    public static AdServiceConnector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AdServiceConnector INSTANCE = new AdServiceConnector();
    }

    private AdServiceConnector() {}

    /**
     * Remote interface of the ad process; checkConnected counts the connection as up only when
     * this is non-null and serviceConnected is true.
     */
    private AdsProcessController service ;
    private boolean serviceConnected = false;
    /**
     * Simple class name of the Context last given to bindService; a null or empty value at connect
     * time stops the callback from being registered.
     */
    private String pageName;
    /**
     * Wall-clock time of the last bind attempt; -1 means none yet, and unforced tryBind calls then
     * never bind.
     */
    private long lastBindTime = -1L;
    /**
     * Bind attempts made through tryBind since an unforced bindService call last reset the count.
     */
    private int retryCount = 0;
    /**
     * True while a bindService request is pending, so a second call does not issue another bind.
     */
    private boolean binding = false;
    /**
     * binding is cleared at the end even when a remote call throws. The RemoteException is
     * dropped, so linkToDeath is skipped if registration fails.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logDebug("MainProcessHelper.onServiceConnected: " + pageName);
            serviceConnected = true;
            AdServiceConnector.this.service = AdsProcessController.Stub.asInterface(service);
            try {
                if (!TextUtils.isEmpty(pageName)) {
                    // The callback is registered first, then resume() is sent. callback.release()
                    // is a local call on the stub and only posts UserInitEvent in this process.
                    AdServiceConnector.this.service.registerCallback(callback);
                    AdServiceConnector.this.service.resume();
                    callback.release();
                } else {
                    EventTracker.getInstance().logEvent("mainSystemError");
                }
                // Links the raw binder, so deathRecipient runs if the ad process dies.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
            }
            binding = false;
        }

        // Clears the connection state and pageName, so the next forwarding call goes through
        // tryBind.
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.logDebug("MainProcessHelper.onServiceDisconnected: " + pageName);
            serviceConnected = false;
            service = null;
            pageName = null;
            binding = false;
        }
    };

    /**
     * Stub the ad process calls into. The interface method names do not tell what each one
     * returns, so go by each body: for example, isConnected() reports the gallery banner switch
     * and getState() reports the navigation bar height. Setter-style methods post EventBus events
     * for main-process subscribers.
     */
    public IMainProcess callback = new IMainProcess.Stub(){
        public String getSource() {
            return AppConfig.versionCode;
        }

        @Override
        public boolean isDisplayed() {
            return FeatureSwitches.getInstance().isNativeUgc();
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return FeatureSwitches.getInstance().isGalleryBanner();
        }

        @Override
        public boolean isBannerEnabled() throws RemoteException {
            return FeatureSwitches.getInstance().isStickerBanner();
        }

        @Override
        public boolean isPaused() throws RemoteException {
            return FeatureSwitches.getInstance().isRewardAds();
        }

        @Override
        public boolean isLoaded() throws RemoteException {
            return FeatureSwitches.getInstance().shouldShowInterstitial();
        }

        @Override
        public boolean isActive() throws RemoteException {
            return FeatureSwitches.getInstance().isResultBanner();
        }

        @Override
        public boolean isSupported() {
            return FeatureSwitches.getInstance().isBannerUserList();
        }

        @Override
        public boolean isRunning() throws RemoteException {
            return FeatureSwitches.getInstance().isOpenScreenAds();
        }

        @Override
        public boolean isReady() throws RemoteException {

            return PurchaseManager.getInstance(NoxApplication.getInstance()).isVip();
        }

        @Override
        public void setOption(int type, boolean fromCapture) throws RemoteException {
            EventBus.getDefault().post(new PhotoResultEvent(type, fromCapture));
        }

        @Override
        public void setBounds(int containerIndex, int rewardType) throws RemoteException {
            EventBus.getDefault().post(new RewardVideoBean(containerIndex, rewardType));
        }

        @Override
        public void setPath(String uuid) throws RemoteException {
            EventBus.getDefault().post(new DownloadAdRefreshEvent(uuid));
        }

        public void setName(String packageName) throws RemoteException {
            LogUtils.logDebug("mainProcess shareToApp packageName = " +packageName);
        }

        @Override
        public void setEnabled(boolean hasAd) throws RemoteException {
            LogUtils.logDebug("checkHasAdforShowAdResult hasAd = " +hasAd);
            EventBus.getDefault().post(new RewardCheckShowAdBean(hasAd));
        }

        @Override
        public void configure(boolean hasAd, int containerIndex, int rewardType) throws RemoteException {
            LogUtils.logDebug("checkHasAdforUIResult hasAd = " + hasAd);
            EventBus.getDefault().post(new RewardCheckShowUIBean(hasAd, containerIndex, rewardType));
        }

        public String getKey() {
            return "YOUR_APP_KEY";
        }

        @Override
        public String getUrl() {
            return AppConfig.regionCode;
        }

        @Override
        public String getTarget() {
            return TrendingBannerManager.getInstance().getActivityTitle();
        }

        @Override
        public String getToken() {
            return AppConfig.languageCode;
        }

        @Override
        public String getName() {
            return TrendingBannerManager.getInstance().getActivityDetailUrl();
        }

        @Override
        public void start() throws RemoteException {
            // OpenScreenEvent 1 is posted only when something subscribes to it; stop() posts 2
            // under the same check.
            if (EventBus.getDefault().hasSubscriberForEvent(OpenScreenEvent.class)) {
                EventBus.getDefault().post(new OpenScreenEvent(1));
            }
        }
        @Override
        public void release() throws RemoteException {
            EventBus.getDefault().post(new UserInitEvent());
        }

        @Override
        public void stop() throws RemoteException {
            if (EventBus.getDefault().hasSubscriberForEvent(OpenScreenEvent.class)) {
                EventBus.getDefault().post(new OpenScreenEvent(2));
            }
        }
        @Override
        public int getState()  {
            return BeautyManager.getDefaultInstance().getNavBarHeight();
        }

        @Override
        public String getCode() {
            return TrendingBannerManager.getInstance().getActivityCode();
        }

        public String getTitle() {
            return "YOUR_APP_TOKEN";
        }
    };

    /**
     * Tears down a dead connection: it unbinds, unlinks, clears state, and tries a forced rebind
     * through the application only while an activity is visible. Exceptions from unbind and unlink
     * are ignored.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.logDebug("MainProcessHelper.binderDied: " + pageName);
            serviceConnected = false;
            binding = false;
            try {
                NoxApplication.getInstance().unbindService(serviceConnection);
            } catch (Exception e) {
            }
            // A null service means the state was already cleared, so the rebind step is skipped as
            // well.
            if(service == null){
                return ;
            }
            try {

                service.asBinder().unlinkToDeath(this, 0);

            }catch (Exception e){

            }

            service = null;
            pageName = null;
            if (NoxApplication.hasVisibleActivity()) {
                Application app = Utils.getApp();
                if (app != null) {
                    tryBind(true, app);
                }
            }
        }
    };

    //检测广告服务进程是否可用
    private boolean isServiceReady() {
        // Passing true lets a failed check start a rebind attempt.
        return checkConnected(true);
    }

    /**
     * Remote failures here and in the other service-call methods are swallowed. The caller gets
     * no result either way.
     */
    public void refresh() {
        if (isServiceReady()) {
            try {
                service.refresh();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Forwards type, normalTp and extra to the ad process's reportEvent; the event is dropped
     * while not connected.
     */
    public void sendRemoteEvent(int type, int normalTp, String extra) {
        if (isServiceReady()) {
            try {
                service.reportEvent( type,  normalTp,  extra);
            } catch (RemoteException e) {
            }
        }
    }

    // 未连接时重新绑定：最多重试10次，且距上次绑定超过10秒
    public void tryBind(boolean againForceBind , Context activityContext) {

        // Stops unless disconnected, a context is given and retryCount is at most 10. Counts 0
        // through 10 pass, so up to 11 attempts can run before an unforced bindService resets the
        // count.
        if (!((service == null || !serviceConnected) && activityContext != null && retryCount <= 10)) {
            return;
        }

        // Throttle example: last bind at 0 ms, a call at 5000 ms does nothing, and one at 12000 ms
        // binds and raises retryCount. While lastBindTime is still -1, only a forced call binds.
        // Math.abs also lets a clock set back by more than 10 s through.
        if (Math.abs(System.currentTimeMillis() - lastBindTime) > 10000
                && (againForceBind || lastBindTime != -1)) {
            lastBindTime = System.currentTimeMillis();
            retryCount++;
            bindService(activityContext , true);
        }
    }


    /**
     * Sends the remote pause(); like the other forwarders, it is skipped and a rebind is attempted
     * when not connected.
     */
    public void pause() {
        if (isServiceReady()) {
            try {
                service.pause();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * 通过intent启动广告进程的service
     */
    public void bindService(Context activityContext , boolean againForceBind) {
        // Only forced calls from tryBind keep the retry count; every other caller starts it over
        // at 0.
        if (!againForceBind) retryCount = 0;

        // pageName is overwritten even when a bind is already pending; when the call comes through
        // tryBind, it becomes the application's class name.
        pageName = activityContext.getClass().getSimpleName();
        LogUtils.logDebug("MainProcessHelper.init: " + "isServiceConnted:"+serviceConnected+ "   pageFrom:"+pageName+" isBinding = " +binding);
        // Already connected: the callback is re-registered and resume() sent, without a new bind.
        if (serviceConnected && service != null) {
            binding = false;
            try {
                service.registerCallback(callback);
                service.resume();
            } catch (RemoteException e) {
            }
            return;
        }
        try {
            if (!binding) {
                binding = true;
                LogUtils.logDebug("MainProcessHelper.init: 主进程 bind 广告进程，正在进行中=============================");
                // The application context is used, so the binding is not tied to the calling
                // activity; BIND_AUTO_CREATE starts the service if needed.
                Context context = activityContext.getApplicationContext();
                Intent intent = new Intent(context, AdsProcessService.class);
                context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                lastBindTime  = System.currentTimeMillis();
            }
        } catch (Exception e) {
            // A failed bind clears binding, so a later call can try again.
            binding = false;
            serviceConnected = false;
        }
    }

    /**
     * Sends the ad process's release() call.
     */
    public void requestInterstitialAd() {
        if (isServiceReady()) {
            try {
                service.release();
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * With req false it only reports. With req true, a disconnected result also asks tryBind for
     * an unforced rebind through the application.
     */
    public boolean checkConnected(boolean req) {
        boolean connected = service != null && serviceConnected;
        if (!connected && req) {
            LogUtils.logDebug("主进程与广告进程没有连接上");
            Application app = Utils.getApp();
            if (app != null) {
                tryBind(false, app);
            }
        }
        LogUtils.logDebug("check isConnected = " + connected);
        return connected;
    }

    /**
     * Relays through the remote loadAd call; reportDownloadFail uses hideAd, and
     * reportDownloadProgress uses showAd.
     */
    public void reportDownloadComplete(String uuid, int type, int progress) {
        if (isServiceReady()) {
            try {
                service.loadAd(uuid, type, progress);
            } catch (RemoteException e) {
            }
        }
    }

    public void reportDownloadFail(String uuid, int type, int progress) {
        if (isServiceReady()) {
            try {
                service.hideAd(uuid, type, progress);
            } catch (RemoteException e) {
            }
        }
    }

    public void reportDownloadProgress(String uuid, int type, int progress) {
        if (isServiceReady()) {
            try {
                service.showAd(uuid, type, progress);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Drops the binding and rebinds with a reset retry count. Both the normal path and the
     * exception path end in the same bindService call. If a bind is still pending, binding stays
     * true and bindService only updates pageName.
     */
    public void rebindService() {
        try {
            if(serviceConnected){
                NoxApplication.getInstance().unbindService(serviceConnection);
            }
            serviceConnected = false;
            service = null;
            bindService(NoxApplication.getInstance() , false);
        } catch (Exception e) {
            serviceConnected = false;
            service= null;
            bindService(NoxApplication.getInstance() , false);
        }
    }

    /** A return to the app: the ad process shows an app-open ad if it has one. */
    public void showOpenScreenAd() {
        if (isServiceReady()) {
            try {
                service.showOpenScreenAd();
            } catch (RemoteException e) {
            }
        }
    }

    public void stop() {
        if (isServiceReady()) {
            try {
                service.stop();
            } catch (RemoteException e) {
            }
        }
    }
}
