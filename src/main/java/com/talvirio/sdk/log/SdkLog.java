/*
 * Static debug logging; log uses the fixed tag "TelnonoSdk", and a null message prints as "null".
 */
package com.talvirio.sdk.log;

import android.util.Log;

/** Logcat output of the app-open part. */
public class SdkLog {
    public static void log(String message) {
        Log.d("TelnonoSdk", String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
