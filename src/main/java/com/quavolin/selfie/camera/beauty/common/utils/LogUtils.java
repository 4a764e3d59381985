/*
 * Sends messages to Android's log. The one-argument methods use the fixed tag, and logInfo and
 * logVerbose use the caller's tag.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.util.Log;

/**
 * The app's log lines, under one tag unless the caller gives its own.
 */
public class LogUtils {

    private static final String TAG = "Bloom";

    public static void logDebug(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        logDebug(msg);
    }

    public static void debug(String msg) {
        logDebug(msg);
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
