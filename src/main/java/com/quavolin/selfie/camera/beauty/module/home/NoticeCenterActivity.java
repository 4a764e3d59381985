package com.quavolin.selfie.camera.beauty.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.common.bean.bannerBean.HomeCardConfig;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.push.PushService;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;

/**
 * Trampoline screen that forwards a homeCardConfig extra from its launching intent to
 * MainActivity, marked with fromSplashActivity, and then finishes. When PushService.pushHandled is
 * set, it finishes without starting anything.
 */
public class NoticeCenterActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With no extras or no config, it returns without calling finish, so nothing is forwarded.
        if (extras == null || extras.getSerializable("homeCardConfig") == null) {
            return;
        }
        if (PushService.pushHandled) {
            LogUtils.logDebug("current isCaptureLiveActivity");
            finish();
            return;
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        HomeCardConfig config = (HomeCardConfig) extras.getSerializable("homeCardConfig");
        LogUtils.logDebug("NoticeCenterActivity homeCardConfig = " + config);
        mainIntent.putExtra("homeCardConfig", config);
        mainIntent.putExtra("fromSplashActivity", true);
        // NEW_TASK allows the launch whatever task this activity is in, and SINGLE_TOP reuses a
        // MainActivity that is already on top instead of stacking a second one.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
    }
}
