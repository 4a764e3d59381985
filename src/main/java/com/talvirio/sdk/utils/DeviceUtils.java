/*
 * Gathers device facts into an SDK device entity and provides small helpers around them:
 * connection type as text, advertising and MAC ids, a random unique id, and a stored install
 * channel. getDeviceEntity always fills the build-derived fields. It adds the context-dependent
 * fields, through the helpers below, only when a context is given. saveInstallReferrer reads and
 * writes the same preference key, so it returns early once a non-empty channel has been stored.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talvirio.sdk.common.util.DeviceUtils2;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.entity.KSNetworkEntity;
import com.talvirio.sdk.entity.SDKDeviceEntity;
import com.talvirio.sdk.setting.SdkSettings;

import java.util.UUID;

/** Device facts for ad requests: the device entity, connection type, ids, install channel. */
public class DeviceUtils {

    public static SDKDeviceEntity getDeviceEntity(Context context) {
        SDKDeviceEntity device = new SDKDeviceEntity();
        device.setOs("android");
        device.setOsv(Build.VERSION.RELEASE);
        device.setModel(Build.MODEL);
        device.setMake(Build.MANUFACTURER);
        device.setUa(DeviceUtils2.getUserAgent());
        // Without a context, only os, version, model, maker and user agent are set; every other
        // field keeps the entity's default.
        if (context != null) {
            device.setMac(getMacAddress(context));
            device.setIfa(getGoogleAdvertisingID(context));
            device.setDpid(DeviceUtils2.getAndroidId(context));
            // Index 0 of the returned pair is used as the width and index 1 as the height.
            int[] size = DeviceUtils2.getScreenSize(context);
            device.setW(size[0]);
            device.setH(size[1]);
            device.setConnectiontype(getConnectionTypeString(context));
        }
        return device;
    }

    /** "wifi", "mobile" or "none". */
    public static String getConnectionTypeString(Context context) {
        // A null context and a null network entity both map to "none", as does any network type
        // other than wifi or mobile.
        KSNetworkEntity network = context == null ? null : NetworkUtils.getNetworkEntity(context);
        if (network == null) {
            return "none";
        }
        switch (network.getNetworkType()) {
            case KSNetworkEntity.TYPE_NETWORK_WIFI:
                return "wifi";
            case KSNetworkEntity.TYPE_NETWORK_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    /** The advertising id; empty, as no Play services advertising-id client is in this build. */
    public static String getGoogleAdvertisingID(Context context) {
        return "";
    }

    public static String getMacAddress(Context context) {
        return DeviceUtils2.getMacAddress(context);
    }

    public static String generateUniqueId() {
        // Dashes are stripped, which leaves the UUID's 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Stores the installing store's package name as the install channel (once). */
    public static void saveInstallReferrer(Context context) {
        // Any non-empty stored channel, including "unknown", stops the lookup, so the channel is
        // recorded only once.
        if (context == null || !PrefsHelper.getString(context, SdkSettings.KEY_INSTALL_CHANNEL, "").isEmpty()) {
            return;
        }
        String installer = null;
        try {
            PackageManager pm = context.getPackageManager();
            installer = pm.getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            // An exception here leaves installer null, which is then stored as "unknown".
            e.printStackTrace();
        }
        // The platform returns null when it knows no installer, and that case is also stored as
        // "unknown".
        PrefsHelper.putStringAsync(context, SdkSettings.KEY_INSTALL_CHANNEL, installer == null ? "unknown" : installer);
    }
}
