/*
 * Works out the user's country for remote config, and whether the user counts as Korean, from a
 * stored region, AppConfig.regionCode or the device locale.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;

import java.util.Locale;

public class RegionUtils {

    /**
     * Detects the region once and caches it in AppPrefs. An empty result is stored too, and being
     * empty it triggers detection again on the next call. A null context gives an empty string.
     */
    public static String getRegion(Context context) {
        if (context != null) {
            String region = AppPrefs.getDefault().getString("key_remote_config_region");
            if (TextUtils.isEmpty(region)) {
                region = detectCountry(context);
                AppPrefs.getDefault().putString("key_remote_config_region", region);
                return region;
            } else {
                return region;
            }
        }
        return "";
    }

    /**
     * Uses the first configured locale on Android N and later, and the single legacy locale before
     * that. The country is lowercased, so IN becomes in, which is then mapped to india. A locale
     * without a country gives an empty string.
     */
    private static String detectCountry(Context context) {
        String country = "";
        if (context != null) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
            country = locale.getCountry().toLowerCase();
            if (TextUtils.equals(country, "in")) {
                country = "india";
            }
        }
        return country;
    }

    public static boolean isKorea(Context context) {
        if (context != null) {
            // A non-empty regionCode decides on its own; the locale is checked only when the tag is
            // empty.
            String tag = AppConfig.regionCode;
            if (TextUtils.isEmpty(tag)) {
                Locale locale;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = context.getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = context.getResources().getConfiguration().locale;
                }
                String country = locale.getCountry().toLowerCase();
                if (TextUtils.equals(country, "kr")) {
                    return true;
                }
            } else {
                if (TextUtils.equals(tag, "kr")) {
                    return true;
                }
            }
        }

        return false;
    }
}
