package com.quavolin.selfie.camera.beauty.core.config;

import java.util.ArrayList;

/**
 * 全局静态状态与默认值
 */
public class AppConfig {
    /**
     * Mutable process-wide statics with no locking. Every value returns to these defaults when the
     * process restarts. channel, deviceId, cachedPayload and sourceTag start null.
     */
    public static String language = "";
    public static String channel;
    public static boolean isDebug = false;

    public static boolean isLoggedIn = false;
    public static String userId = "";
    public static String userToken = "";
    public static boolean isPremium = false;

    public static String deviceId;
    public static boolean isFirstLaunch = false;
    public static boolean shortcutTipDismissed = false;
    public static Object cachedPayload;

    public static ArrayList<Object> pendingTasks = new ArrayList<>();

    public static boolean isEnabled = true;
    public static boolean isUpdating = false;
    public static long lastUpdateTime = 0;
    public static long lastSyncTime = 0;
    public static boolean isAutoPlay = true;
    public static String defaultCategory = "hot";
    public static String newCategory = "new";
    public static String sourceTag;
    public static boolean captureGifFirstPop;
}
