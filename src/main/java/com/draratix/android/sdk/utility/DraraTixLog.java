package com.draratix.android.sdk.utility;

import android.util.Log;

/**
 * The SDK's log: debug, verbose and error lines under one tag.
 */
public final class DraraTixLog {
    static final String TAG = "DraraTix";

    private DraraTixLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
