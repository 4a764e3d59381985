/*
 * Pairs each of three device features (camera, calendar writing and audio recording) with its
 * Android permission string and a second key string.
 */
package com.draratix.android.data;

public enum NativePermission {

    CAMERA("android.permission.CAMERA", "camera_permission"), CALENDAR("android.permission.WRITE_CALENDAR", "calendar_permission"), MICROPHONE("android.permission.RECORD_AUDIO", "microphone_permission");

    public final String permissionName;
    public final String preferenceKey;

    NativePermission(String permissionName, String preferenceKey) {
        this.permissionName = permissionName;
        this.preferenceKey = preferenceKey;
    }
}
