// Stand-in for the ByteDance VE SDK (proprietary, not served): process-wide switches; init records the work path.
package com.ss.android.vesdk;

import android.content.Context;

public class VESDK {
    private static String workPath;
    private static boolean newRecorder;
    private static boolean assetManager;
    private static boolean stickerAmazing;
    private static Object resourceFinder;
    private static byte logLevel;
    private static int effectLogLevel;
    private static Object logger;

    public static void init(Context context, String path) {
        workPath = path;
    }

    public static String getWorkPath() {
        return workPath;
    }

    public static void enableNewRecorder(boolean enable) {
        newRecorder = enable;
    }

    public static void setAssetManagerEnable(boolean enable) {
        assetManager = enable;
    }

    public static void setEnableStickerAmazing(boolean enable) {
        stickerAmazing = enable;
    }

    public static void setEffectResourceFinder(Object finder) {
        resourceFinder = finder;
    }

    public static void setLogLevel(byte level) {
        logLevel = level;
    }

    public static void setEffectLogLevel(int level) {
        effectLogLevel = level;
    }

    public static void registerLogger(Object listener, boolean enable) {
        logger = enable ? listener : null;
    }
}
