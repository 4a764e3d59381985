/*
 * Runs a bound service whose binder lets another process drive ad work here and read user session
 * data. Most binder methods run on a binder thread and only post a code to mainHandler, so SDK
 * calls, activity launches and calls back through IMainProcess happen on the main looper.
 * registerCallback has to come first: it stores the IMainProcess handle in the AdServiceClient
 * singleton, and handlers that find it null send the restart broadcast instead. Download status
 * calls update StringCache and re-post a DownloadAdEvent on EventBus, while the session getters
 * answer synchronously from UserSessionManager.
 */
package com.quavolin.selfie.camera.beauty.common.ad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvirio.sdk.AppOpenAds;
import com.talvirio.sdk.Telnono;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.ad.AdsProcessController;
import com.quavolin.selfie.camera.beauty.common.ad.IMainProcess;
import com.quavolin.selfie.camera.beauty.common.ad.activity.NoxAdsInitActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowOpenScreenADActivity;
import com.quavolin.selfie.camera.beauty.common.bean.event.DownloadAdEvent;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.StringCache;

import org.greenrobot.eventbus.EventBus;

public class AdsProcessService extends Service {

    /**
     * Bound to the main looper, so every message is handled on the main thread, one at a time, in
     * posting order.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Codes come from the binder methods below: 0 reports availability for a reward
            // request, 2 opens NoxAdsInitActivity, 3 requests an interstitial, 4 opens the
            // app-open ad's screen when the SDK has an ad to show there, 6 releases after the
            // session has loaded.
            switch (msg.what){
                case 0:{
                    // Availability is read when the message is handled on the main thread, not at
                    // the moment reportEvent was called.
                    boolean hasAvailableAdSource = Telnono.getInstance().hasAvailableAdSource("YOUR_REWARDED_AD_UNIT_ID");
                    try{
                        if(AdServiceClient.getInstance().getService()!=null){
                            // The Pair is built in reportEvent: first is containerIndex,
                            // second is rewardType.
                            Pair<Integer,Integer> pp = (Pair<Integer,Integer>)msg.obj;
                            int containerIndex = pp.first;
                            int rewardtype = pp.second;
                            // Answers the reward request with availability plus the containerIndex
                            // and rewardType echoed back unchanged.
                            AdServiceClient.getInstance().getService().configure(hasAvailableAdSource,containerIndex,rewardtype);
                        }else{
                            sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
                        }
                    }catch (Exception e){
                        // Catches a RemoteException from a dead peer as well as any other failure,
                        // and treats it like a missing handle.
                        sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
                    }
                }break;

                case 2:{
                    LogUtils.logDebug("打开NoxAdsInitActivity 界面");
                    try {
                        Intent goAdsInitWindows = new Intent(AdsProcessService.this, NoxAdsInitActivity.class);
                        // An activity started from a service context has no task to join, so
                        // Android requires FLAG_ACTIVITY_NEW_TASK here.
                        goAdsInitWindows.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(goAdsInitWindows);
                    }
                    catch (Exception e) {

                    }
                }break;
                case 3:{
                    AdManager.getInstance().requestInterstitialAd();
                }break;
                case 4:{
                    // Not while another full-screen ad or the SDK's own app-open ad is on top, nor
                    // after the ad was shown and none is loaded yet.
                    if (AppOpenAds.hasAvailableAds()) {
                        Intent openScreen = new Intent(AdsProcessService.this, ShowOpenScreenADActivity.class);
                        openScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(openScreen);
                    }
                }break;
                case 6:{
                    try{
                        if(AdServiceClient.getInstance().getService()!=null){
                            AdServiceClient.getInstance().getService().release();
                        }
                        else{
                            sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
                        }
                    }catch (Exception e){
                        sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
                    }
                }break;
            }

        }
    };

    /**
     * Returned from onBind; its methods run on binder threads of this process, not on the main
     * thread.
     */
    private Binder binder = new AdsProcessController.Stub() {
        @Override
        public void registerCallback(IMainProcess iMainProcess) throws RemoteException {
            LogUtils.logDebug("AdsProcessService registerMain Progress");
            // Replaces any earlier handle, so the last registration receives all later calls back.
            AdServiceClient.getInstance().setService(iMainProcess);
        }

        @Override
        public void refresh() throws RemoteException {
            mainHandler.sendEmptyMessage(1);
        }

        @Override
        public void resume() throws RemoteException {
            mainHandler.sendEmptyMessage(2);
        }

        @Override
        public void release() throws RemoteException {
            mainHandler.sendEmptyMessage(3);
        }

        @Override
        public void pause() throws RemoteException {
            // Whatever thread runs onComplete, posting code 6 through mainHandler moves the
            // release call onto the main thread, and only after the session has loaded.
            UserSessionManager.getInstance().ensureLoaded(new UserSessionManager.CompleteCallback() {
                @Override
                public void onComplete() {
                    mainHandler.sendEmptyMessage(6);
                }
            });
        }

        // Reports ads as enabled exactly when UserSessionManager says the user is logged out.
        public boolean isAdEnabled() {
            return UserSessionManager.getInstance().isLoggedOut();
        }

        public String getUserNickname() {
            return UserSessionManager.getInstance().getAccountName();
        }

        public String getUserId() {
            return UserSessionManager.getInstance().getUid();
        }

        public boolean isUserLoggedIn() throws RemoteException {
            return UserSessionManager.getInstance().isLoggedIn();
        }

        public String getUserToken() throws RemoteException {
            return UserSessionManager.getInstance().getUserProfile();
        }

        @Override
        public void reportEvent(int containerIndex,int rewardType,String eventId) throws RemoteException {

            // The chance event needs a non-empty eventId, but the availability message below is
            // posted either way.
            if(!TextUtils.isEmpty(eventId)) {
                Bundle b = new Bundle();
                b.putInt("type", rewardType);
                b.putString("eventId", eventId);
                b.putInt("containerIndex", containerIndex);
                EventTracker.getInstance().logAdRewardChanceCount(b);
            }

            // Example: reportEvent(5, 2, "x") posts Pair(5, 2); case 0 unpacks it and calls
            // configure(hasAd, 5, 2).
            Pair<Integer,Integer> pp = new Pair<>(containerIndex,rewardType);
            Message msg = Message.obtain(mainHandler,0,pp);
            mainHandler.sendMessage(msg);
        }

        @Override
        public void loadAd(String uuid, int type, int progress) throws RemoteException {
            // The status is cached before the event goes out, so a subscriber that reads
            // StringCache on the event already sees it.
            StringCache.getInstance().put(uuid,"status_download_complete");
            // The event is only built when something subscribes; with no listener the call just
            // updates the cache.
            if(EventBus.getDefault().hasSubscriberForEvent(DownloadAdEvent.class)) {
                EventBus.getDefault().post(new DownloadAdEvent(uuid, type, progress));
            }
        }

        @Override
        public void hideAd(String uuid, int type, int progress) throws RemoteException {
            // Same as loadAd, but marks the uuid as failed.
            StringCache.getInstance().put(uuid,"status_download_fail");
            if(EventBus.getDefault().hasSubscriberForEvent(DownloadAdEvent.class)) {
                EventBus.getDefault().post(new DownloadAdEvent(uuid, type, progress));
            }
        }

        @Override
        public void showAd(String uuid, int type, int progress) throws RemoteException {
            // Progress update only: the cached status for the uuid is left as it was.
            if(EventBus.getDefault().hasSubscriberForEvent(DownloadAdEvent.class)){
                EventBus.getDefault().post(new DownloadAdEvent(uuid, type, progress));
            }
        }

        @Override
        public void stop() throws RemoteException {
            mainHandler.sendEmptyMessage(5);
        }

        @Override
        public void showOpenScreenAd() throws RemoteException {
            mainHandler.sendEmptyMessage(4);
        }

        public void releaseAds() {
            // Unlike release, this runs directly on the calling binder thread.
            AdManager.getInstance().resetRequestFlags();
        }
    };

    /**
     * Every bind gets the same binder instance, so all clients share one handler and one
     * AdServiceClient handle.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
