/*
 * Lazily builds one user-feature entity from the stored first-start time and install channel plus
 * the user id set beforehand. Every later call returns that same instance.
 */
package com.talvirio.sdk.utils;

import android.content.Context;

import com.talvirio.sdk.entity.SDKUserFeatureEntity;
import com.talvirio.sdk.setting.SdkSettings;

public class UserFeatureHolder {
    /**
     * volatile lets the double-checked locking in getUserFeature hand a fully built entity to
     * other threads.
     */
    private static volatile SDKUserFeatureEntity userFeature;
    private static String userId;

    public static SDKUserFeatureEntity getUserFeature(final Context context) {
        if (userFeature == null) {
            synchronized (UserFeatureHolder.class) {
                if (userFeature == null) {
                    SDKUserFeatureEntity feature = new SDKUserFeatureEntity();
                    // Read through PrefsHelper's shared "appConfig" file; a missing key gives "".
                    String firstStart = PrefsHelper.getString(context, SdkSettings.KEY_FIRST_START_TIME, "");
                    String installChannel = PrefsHelper.getString(context, SdkSettings.KEY_INSTALL_CHANNEL, "");
                    feature.setFirstStartTime(firstStart);
                    feature.setInstallChannel(installChannel);
                    // The user id is copied when the entity is built, so calling setUserId after
                    // the first getUserFeature does not change the held entity.
                    feature.setUserId(userId);
                    userFeature = feature;
                }
            }
        }
        return userFeature;
    }


    public static void setUserId(String userId) {
        UserFeatureHolder.userId = userId;
    }
}
