/*
 * Static logging helpers over Android's Log class. Every message passes through String.valueOf, so
 * a null message prints as "null" instead of throwing. log, logWithTag, debug and DebugLog write
 * at debug level; info and error write at the info and error levels.
 */
package com.talvirio.sdk.log;

import android.util.Log;

/** The SDK's logging facade (Logcat under the tag "TelnonoAds" unless a tag is given). */
public class AdLogger {
    private static final String TAG = "TelnonoAds";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void DebugLog(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    /**
     * Asks Log.isLoggable about the fixed tag only, not about tags passed to the other methods.
     */
    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
