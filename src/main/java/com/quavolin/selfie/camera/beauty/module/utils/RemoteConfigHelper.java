/*
 * Fetches Firebase Remote Config on an IO thread and copies the results into app state: the region
 * into preferences and AppConfig, and feature flags plus an interstitial frequency into AppConfig
 * and FeatureSwitches. When the fetched region differs from AppConfig.regionCode, the eight stored
 * content version keys are blanked and a RefreshFilterBean event is posted on EventBus. Failures
 * at each stage are swallowed without a callback, so previous values stay in force.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import com.blankj.utilcode.util.ThreadUtils;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.RefreshFilterBean;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.greenrobot.eventbus.EventBus;

public class RemoteConfigHelper {

    /**
     * Blanks eight stored version keys. requestPoseData reads "poseVersion", so afterwards it
     * sends an empty version, and any non-empty version the server returns then differs and
     * replaces the cached poses.
     */
    public static void resetVersions() {
        AppPrefs.getDefault().putString("bannerVersion", "");
        AppPrefs.getDefault().putString("sceneVersion_pro", "");
        AppPrefs.getDefault().putString("gifStaticVersion", "");
        AppPrefs.getDefault().putString("makeupVersion", "");
        AppPrefs.getDefault().putString("poseVersion", "");
        AppPrefs.getDefault().putString("filterVersion", "");
        AppPrefs.getDefault().putString("trendingVersion1", "");
        AppPrefs.getDefault().putString("featureVersion", "");
    }

    /**
     * A one-hour minimum fetch interval (1 * 60 * 60 = 3600 s) means fetches within that time are
     * served from locally cached values. The XML defaults answer keys the server does not set.
     */
    private static FirebaseRemoteConfig initRemoteConfig(Context context) {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
        configBuilder.setMinimumFetchIntervalInSeconds(1 * 60 * 60L);
        firebaseRemoteConfig.setConfigSettingsAsync(configBuilder.build());
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return firebaseRemoteConfig;
    }

    public static void fetchRemoteConfig(Context context) {
        try {
            // doInBackground runs on an IO thread but returns as soon as the listeners are
            // registered. The completion listener runs later, on the main thread, since no
            // executor is given.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                @Nullable
                @Override
                public Object doInBackground() throws Throwable {
                    final FirebaseRemoteConfig remoteConfig = initRemoteConfig(context);
                    remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            // A failed fetch changes nothing here, and the failure listener is
                            // empty, so earlier values stay.
                            if (task.isSuccessful()) {
                                String region = remoteConfig.getString("region");
                                // An empty region is stored and compared as "default".
                                if (TextUtils.isEmpty(region)) {
                                    region = "default";
                                }
                                AppPrefs.getDefault().putString("key_remote_config_region", region);
                                // Only a region change clears stored content versions. They are
                                // cleared before AppConfig.regionCode is updated and RefreshFilterBean
                                // is sent, so any reload starts from empty versions.
                                if (!TextUtils.equals(AppConfig.regionCode, region)) {
                                    resetVersions();
                                    AppConfig.regionCode = region;
                                    EventBus.getDefault().post(new RefreshFilterBean());
                                }

                                // These values are copied on every successful fetch, whether or
                                // not the region changed.
                                AppConfig.showGpRateDialog = remoteConfig.getBoolean("showGpRateDialog");
                                AppConfig.captureGifFirstPop = remoteConfig.getBoolean("capture_gif_first_pop");
                                // The interstitial frequency is read as a long and handed over
                                // unchanged.
                                FeatureSwitches.getInstance().setFrequencyIndex(remoteConfig.getLong("interstitial_camera_save_new"));
                                FeatureSwitches.getInstance().setPhotoSaveInterstitial(remoteConfig.getBoolean("interstitial_edit_save"));
                                FeatureSwitches.getInstance().setResultHomeInterstitial(remoteConfig.getBoolean("interstitial_result_click_home"));
                                FeatureSwitches.getInstance().setStickerBanner(remoteConfig.getBoolean("bloomBannerSticker"));
                                FeatureSwitches.getInstance().setResultBanner(remoteConfig.getBoolean("resultShowBanner"));
                                FeatureSwitches.getInstance().setOpenScreenAds(remoteConfig.getBoolean("open_screen_ad"));
                                FeatureSwitches.getInstance().setForyouTabFront(remoteConfig.getBoolean("main_foryou"));
                                FeatureSwitches.getInstance().setGalleryBanner(remoteConfig.getBoolean("galleryBanner"));
                                FeatureSwitches.getInstance().setNativeUgc(remoteConfig.getBoolean("native_ugc_ad"));
                                FeatureSwitches.getInstance().setBannerUserList(remoteConfig.getBoolean("user_list_banner"));
                                FeatureSwitches.getInstance().setRewardAds(remoteConfig.getBoolean("openReward"));
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });
                    // onSuccess therefore fires before the fetch completes; it and the other task
                    // callbacks are empty.
                    return null;
                }

                @Override
                public void onSuccess(@Nullable Object result) {

                }

                @Override
                public void onFail(Throwable t) {

                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
        }
    }


}
