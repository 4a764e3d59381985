/*
 * Builds an app entity from the context's package name, app name and version name.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.entity.SDKAppEntity;

/** The host app's package, name and version for ad requests. */
public class AppInfoUtils {
    public static SDKAppEntity getAppInfo(Context context) {
        SDKAppEntity app = new SDKAppEntity();
        if (context == null) {
            // A null context returns an entity with no fields set instead of failing.
            return app;
        }
        app.setPackageName(context.getPackageName());
        app.setName(AppUtils.getAppName(context));
        PackageInfo info = AppUtils.getPackageInfo(context, 0);
        // When package info is missing, the version is stored as an empty string.
        app.setVer(info == null ? "" : info.versionName);
        return app;
    }
}
