/*
 * Settings screen that turns four capture options on and off and links out to store feedback,
 * in-app feedback, subscription management and an about page. Each toggle row flips a static field
 * in CaptureSettings, persists it through the matching setter, redraws its switch from the field
 * and logs an analytics event with the new value. The switches are drawn from CaptureSettings once
 * when setupViews runs, and leaving through onBackPressed reports RESULT_OK.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.StoreUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.NormalSwitch;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureSettings;
import com.quavolin.selfie.camera.beauty.module.main.feedback.FeedBackActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;

public class SettingActivity extends BaseActivity {

    private NormalSwitch autoSaveSwitch;
    private NormalSwitch watermarkSwitch;
    private NormalSwitch soundSwitch;
    private NormalSwitch videoHdSwitch;

    /**
     * Clicks go to the row layouts, not to the NormalSwitch views; the switches only mirror the
     * CaptureSettings fields.
     */
    private void setupViews() {
        autoSaveSwitch = findViewById(R.id.autosavephoto);
        findViewById(R.id.layout_autosavephoto).setOnClickListener(v -> {
            // The in-memory flag is flipped and persisted separately, and the switch is then set
            // from the field, so after a tap it shows the stored value.
            boolean autoSave = CaptureSettings.autoSave;
            autoSave = !autoSave;
            CaptureSettings.autoSave = autoSave;
            CaptureSettings.setAutoSave(autoSave);
            autoSaveSwitch.setChecked(CaptureSettings.autoSave);

            Bundle bundle = new Bundle();
            bundle.putBoolean("autoSave", CaptureSettings.autoSave);
            EventTracker.getInstance().logEventWithParams("settings_switch_autosave", bundle);

        });

        videoHdSwitch = findViewById(R.id.videohd);
        findViewById(R.id.layout_videohd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean videoHd = CaptureSettings.videoHd;
                videoHd = !videoHd;
                CaptureSettings.videoHd = videoHd;
                CaptureSettings.setVideoHd(videoHd);
                videoHdSwitch.setChecked(CaptureSettings.videoHd);

                Bundle bundle = new Bundle();
                bundle.putBoolean("videohd", CaptureSettings.videoHd);
                EventTracker.getInstance().logEventWithParams("settings_switch_videohd", bundle);

            }
        });

        watermarkSwitch = findViewById(R.id.waterMark);
        findViewById(R.id.layout_watermark).setOnClickListener(v -> {
            boolean watermark = CaptureSettings.watermark;
            watermark = !watermark;
            CaptureSettings.watermark = watermark;
            CaptureSettings.setWatermark(watermark);
            watermarkSwitch.setChecked(CaptureSettings.watermark);

            Bundle bundle = new Bundle();
            bundle.putBoolean("watermark", CaptureSettings.watermark);
            EventTracker.getInstance().logEventWithParams("settings_switch_watermark", bundle);

        });

        soundSwitch = findViewById(R.id.sound);
        findViewById(R.id.layout_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // muteSound is the inverse of what the switch shows, so both the switch and the
                // logged sound value use the negation. Example: muteSound false becomes true, the
                // switch turns off and the event logs sound=false.
                boolean soundFlag = CaptureSettings.muteSound;
                soundFlag = !soundFlag;
                CaptureSettings.muteSound = soundFlag;
                CaptureSettings.setMuteSound(soundFlag);
                soundSwitch.setChecked(!CaptureSettings.muteSound);

                Bundle bundle = new Bundle();
                bundle.putBoolean("sound", !CaptureSettings.muteSound);
                EventTracker.getInstance().logEventWithParams("settings_shut_sound", bundle);
            }
        });

        // Initial switch states; sound is again shown as the negation of muteSound.
        autoSaveSwitch.setChecked(CaptureSettings.autoSave);
        watermarkSwitch.setChecked(CaptureSettings.watermark);
        soundSwitch.setChecked(!CaptureSettings.muteSound);
        videoHdSwitch.setChecked(CaptureSettings.videoHd);

        LinearLayout feedbackTV = findViewById(R.id.layout_feedback);
        LinearLayout feedbackUs = findViewById(R.id.layout_feedback_us);
        LinearLayout privacyTV = findViewById(R.id.about);
        LinearLayout subscriptionLayout = findViewById(R.id.subscription);

        ImageView backImage = findViewById(R.id.setting_back_btn);
        TextView titleTv = findViewById(R.id.setting_doller_title);
        titleTv.setText(getResources().getString(R.string.settings_title));
        backImage.setOnClickListener(v -> {
            onBackPressed();
        });

        feedbackTV.setOnClickListener(v -> {
            EventTracker.getInstance().logEvent("settings_click_feedback");

            // Opens the store listing for this app's own package; createAdsProcessFlag is then
            // called with the application context.
            StoreUtils.openStore(this, getPackageName());
            ThemeUtils.createAdsProcessFlag(getApplicationContext());

        });

        feedbackUs.setOnClickListener(v -> {
            EventTracker.getInstance().logEvent("settings_click_feedback_us");
            Intent intent = new Intent(this, FeedBackActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.page_enter, R.anim.page_exit);
        });

        subscriptionLayout.setOnClickListener(v -> {
            // The subscription id comes from the sku string resource and is passed with the
            // package name to PurchaseManager's management screen.
            String skuId = NoxApplication.getInstance().getResources().getString(R.string.sku);
            PurchaseManager.getInstance(NoxApplication.getInstance()).openSubscriptionManagement(this, NoxApplication.getInstance().getPackageName(),
                    skuId);
        });

        privacyTV.setOnClickListener(v -> {
            Intent intent = new Intent(this, AboutUsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.page_enter, R.anim.page_exit);

        });
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before super.onBackPressed finishes the activity, so the caller
        // receives it; the page transition is applied after.
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.page_enter, R.anim.page_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar colour is set before the layout is inflated, and setupViews needs that
        // layout in place since it looks up every row by id.
        setStatusBarColor(Color.WHITE);
        setContentView(R.layout.setting_activity);

		setupViews();
    }
}
