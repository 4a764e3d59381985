package com.quavolin.selfie.camera.beauty.common.ad;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.main.SplashActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;

/**
 * On each app start event, decides whether to show an open-screen ad.
 */
public class OpenScreenLifecycleObserver implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // VIP users or a disabled switch get nothing, not even the skip (which clears the flag an
        // ad-process screen or a trip to another app left).
        if (!PurchaseManager.getInstance(NoxApplication.getInstance()).isVip() && FeatureSwitches.getInstance().isOpenScreenAds()) {
            String topActivity = NoxApplication.getInstance().getTopActivityName();
            // Matches by substring of the class name; an empty top activity or the splash screen
            // on top counts as skipped, as does a return that flag marks.
            if (!TextUtils.isEmpty(topActivity) && !topActivity.contains(SplashActivity.class.getName())) {
                if (ThemeUtils.isOpenAdAllowed(NoxApplication.getInstance())) {
                    AdServiceConnector.getInstance().showOpenScreenAd();
                } else {
                    ThemeUtils.deleteAdsProcessFlag(NoxApplication.getInstance());
                }
            } else {
                ThemeUtils.deleteAdsProcessFlag(NoxApplication.getInstance());
            }
        }
    }
}
