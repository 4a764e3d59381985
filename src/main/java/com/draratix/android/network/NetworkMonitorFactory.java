/*
 * Chooses a connectivity monitor implementation for the Android version the app runs on.
 */
package com.draratix.android.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkMonitorFactory {
    @SuppressLint({"NewApi"})
    public static final NetworkCallbackListener create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // API levels below 24 get LollipopNetworkMonitor and 24 or above get NougatNetworkMonitor,
        // so SDK 23 yields the Lollipop variant.
        return Build.VERSION.SDK_INT < 24 ? new LollipopNetworkMonitor(context) : new NougatNetworkMonitor(context);
    }
}
