/*
 * Shows one interstitial ad through the SDK and logs analytics events chosen by the key_position
 * extra. onCreate reads the placement, logs its change event and finishes at once if no ad source
 * is available. Once the window is attached, availability is checked again; if an ad is available,
 * the show is counted for the photo-save placement, the show event is logged, and the ad is
 * displayed. An impression logs the success event, and a close or an error finishes the activity
 * with a custom exit animation.
 */
package com.quavolin.selfie.camera.beauty.common.ad.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.MultiProcessPrefs;

public class ShowIntertitialADActivity extends AdActivityBase {

    /**
     * Placement tag from the key_position extra; it selects the analytics event names and decides
     * whether show frequency is recorded.
     */
    private String position ="";


    /**
     * Maps the five known placements to their show events; for example, show_ad_edit_home gives
     * ad_edit1_int_show, and any other value gives able_error. changeEventName and
     * successEventName use the same keys, with no suffix and with _suc.
     */
    private String showEventName(){
        String eventName ="able_error";
        switch (position){
            case "show_ad_photo_save":
                eventName = "ad_photo2_int_show";
                break;
            case "show_ad_edit_save":
                eventName = "ad_edit2_int_show";
                break;

            case "show_ad_photo_home":
                eventName = "ad_photo1_int_show";
                break;
            case "show_ad_edit_home":
                eventName = "ad_edit1_int_show";
                break;
            case "show_ad_picvideo_save":
                eventName = "ad_picvideo_int_show";
                break;
        }
        return eventName;
    }

    private String changeEventName(){
        String eventName ="change_error";
        switch (position){
            case "show_ad_photo_save":
                eventName = "ad_photo2_int";
                break;
            case "show_ad_edit_save":
                eventName = "ad_edit2_int";
                break;

            case "show_ad_photo_home":
                eventName = "ad_photo1_int";
                break;
            case "show_ad_edit_home":
                eventName = "ad_edit1_int";
                break;
            case "show_ad_picvideo_save":
                eventName = "ad_picvideo_int";
                break;

        }
        return eventName;
    }


    private String successEventName(){
        String eventName ="suc_error";
        switch (position){
            case "show_ad_photo_save":
                eventName = "ad_photo2_int_suc";
                break;
            case "show_ad_edit_save":
                eventName = "ad_edit2_int_suc";
                break;

            case "show_ad_photo_home":
                eventName = "ad_photo1_int_suc";
                break;
            case "show_ad_edit_home":
                eventName = "ad_edit1_int_suc";
                break;
            case "show_ad_picvideo_save":
                eventName = "ad_picvideo_int_suc";
                break;

        }
        return eventName;
    }

    /**
     * Only the photo-save placement is counted: the counter in MultiProcessPrefs goes from 0 to 1
     * on the first show, then 2, and the show time is stored beside it. An empty position writes
     * nothing.
     */
    private void recordShowFrequency() {
        if(TextUtils.isEmpty(position)){
        }else{
            // 记录插屏广告展示次数和展示时间
            if(position.equals("show_ad_photo_save")){
                int currentFrequencyIndex = MultiProcessPrefs.getInstance().getInt("currentFrequencyIndex",0)+1;
                MultiProcessPrefs.getInstance().putInt("currentFrequencyIndex",currentFrequencyIndex);
                MultiProcessPrefs.getInstance().putLong("adFrequencyShowTime",System.currentTimeMillis());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The custom exit animation is applied right after finishing.
        overridePendingTransition( R.anim.f_a_s_d_n,R.anim.f_a_s_out);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ad is shown only once the window is attached, which comes after onCreate.
        checkAndShowAd();
    }

    private void checkAndShowAd() {
        // Availability is checked again at attach time; with no ad, the activity just closes.
        boolean hasIntertitiall = Telnono.getInstance().hasAvailableAdSource("YOUR_INTERSTITIAL_AD_UNIT_ID");
        LogUtils.logDebug("checkHasAdforShowAd showIntertitial hasad = " +hasIntertitiall);
        if(hasIntertitiall){
            // Frequency and the show event are recorded before the show call; the success event
            // waits for onInterstitialImpression.
            recordShowFrequency();
            EventTracker.getInstance().logEvent(showEventName());
            Telnono.getInstance().showInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", new OnInterstitialShowListener() {
                @Override
                public void onInterstitialClose() {
                    LogUtils.logDebug("onInterstitialClose >>>>>>>>>>>>");
                    // Close and error both end the activity; clicks do nothing.
                    finish();
                }

                @Override
                public void onInterstitialError(int errorCode, String errorMsg) {
                    finish();
                }

                @Override
                public void onInterstitialClick() {

                }

                @Override
                public void onInterstitialImpression() {
                    EventTracker.getInstance().logEvent(successEventName());
                }
            });
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
         position = intent.getStringExtra("key_position");

        // The change event is logged on every start, whether or not an ad is available.
        EventTracker.getInstance().logEvent(changeEventName());

        boolean hasIntertitiall = Telnono.getInstance().hasAvailableAdSource("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Without an ad source, the activity finishes already here.
        if(!hasIntertitiall){
            LogUtils.logDebug("没有插屏广告，关闭了");
            finish();
        }
    }
}
