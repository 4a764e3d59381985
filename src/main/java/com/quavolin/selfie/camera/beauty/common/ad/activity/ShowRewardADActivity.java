/*
 * Shows one rewarded video ad once the window is attached and reports the outcome to another
 * process through the IMainProcess handle held by AdServiceClient. The intent extras "type" and
 * "containerIndex" drive both event logging and the final setBounds call. The activity closes
 * itself with finish() right away when no ad or no handle is available, and otherwise from the
 * ad's close or error callback.
 */
package com.quavolin.selfie.camera.beauty.common.ad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.ad.RewardedVideoShowListenerStub;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

public class ShowRewardADActivity extends AdActivityBase {

    /**
     * Set only by the rewarded callback and read on close, so closing the video without a reward
     * never reaches setBounds.
     */
    private boolean rewardGranted = false;
    private int containerIndex;
    private int rewardType;

    private void showRewardAd(){
        Bundle b = getIntent().getExtras();
        // A missing bundle or a type of 0 means no reward context: no show event is logged, and
        // containerIndex and rewardType keep their default 0.
        boolean flag = (b!=null&&b.getInt("type")!=0);
        if(flag) {
            EventTracker.getInstance().logAdRewardShowCount(b);
            containerIndex = b.getInt("containerIndex");
            rewardType = b.getInt("type");
        }
        // The same availability result is pushed to the other process and decides below whether to
        // show or finish.
        final boolean hasAd = Telnono.getInstance().hasAvailableAdSource("YOUR_REWARDED_AD_UNIT_ID");
        LogUtils.logDebug("checkHasAdforShowAd showReward hasad = "+hasAd);
        try{
            // Without a registered handle the other process cannot be told anything, so a restart
            // broadcast is sent and the activity closes without showing an ad.
            if(AdServiceClient.getInstance().getService()!=null){
                AdServiceClient.getInstance().getService().setEnabled(hasAd);
            }
            else{
                sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
                finish();
                return;
            }
        }catch (RemoteException e){
            // A RemoteException means the call into the other process failed; the activity just
            // closes.
            finish();
            return;
        }

        if (hasAd) {
            Telnono.getInstance().showRewardedVideoAd(
                    "YOUR_REWARDED_AD_UNIT_ID",
                    new RewardedVideoShowListenerStub() {
                @Override
                public void onRewardedVideoRewarded(String adPlacementId) {
                    rewardGranted =true;
                    Bundle b = getIntent().getExtras();
                    boolean flag = (b!=null&&b.getInt("type")!=0);
                    if(flag) {
                        EventTracker.getInstance().logAdRewardFinishCount(b);
                    }
                }

                @Override
                public void onRewardedVideoClose() {
                    if(rewardGranted){
                        try{
                            if(AdServiceClient.getInstance().getService()!=null){
                                // Example: extras type 2 and containerIndex 5 lead here to
                                // setBounds(5, 2) once a rewarded video closes.
                                AdServiceClient.getInstance().getService().setBounds(containerIndex,rewardType);
                            }
                            else{
                                sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
                            }
                        }catch (Exception e){
                            // Any failure of the cross-process call is handled like a missing
                            // handle; finish still runs below.
                            sendBroadcast(new Intent("com.need.restart.connect.adprocess"));
                        }
                    }
                    finish();
                }

                @Override
                public void onRewardedVideoError(int errorCode, String errorMsg) {
                    finish();
                }

                @Override
                public void onRewardedVideoStart() {
                    // Logs the success count when playback starts, using the same type check as
                    // the other callbacks.
                    Bundle b = getIntent().getExtras();
                    boolean flag = (b!=null&&b.getInt("type")!=0);
                    if(flag) {
                        EventTracker.getInstance().logAdRewardSuccessCount(b);
                    }
                }

            });
        }else {
            finish();
        }
    }

    /**
     * The ad is requested here, not in onCreate, so it only starts once the window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showRewardAd();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
