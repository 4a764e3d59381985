package com.quavolin.selfie.camera.beauty.core.config;

import java.util.ArrayList;

/**
 * 全局静态状态与默认值
 */
public class AppConfig {
    /**
     * Mutable process-wide statics with no locking. Every value returns to these defaults when the
     * process restarts. dcimFolder, cameraFolder, cachedPayload and regionCode start null.
     */
    public static String captureBodyBannerUrl = "";
    public static String dcimFolder;
    public static boolean isDebug = false;

    public static boolean isLoggedIn = false;
    public static String languageCode = "";
    public static String versionCode = "";
    public static boolean isPremium = false;

    public static String cameraFolder;
    public static boolean isFirstLaunch = false;
    public static boolean shortcutTipDismissed = false;
    public static Object cachedPayload;

    public static ArrayList<Object> pendingTasks = new ArrayList<>();

    public static boolean inAppReviews = true;
    public static boolean showGpRateDialog = false;
    public static long lastUpdateTime = 0;
    public static long firstOpenTime = 0;
    public static boolean mmkvLoaded = true;
    public static String defaultCategory = "hot";
    public static String newCategory = "new";
    public static String regionCode;
    public static boolean captureGifFirstPop;
}
