/*
 * Lists reasons an ad presentation closed, each with an event name string. The string usually
 * matches the constant's name but not always: BACK_PRESSED carries BACK_PRESS, WEBVIEW_CRASHED
 * carries WEBVIEW_CRASH, and VAST_VIDEO_DOES_NOT_EXIST uses camel case.
 */
package com.draratix.android.analytics;

public enum CloseEventType {
    BACK_PRESSED("BACK_PRESS"),
    PRESENT_DIALOG_OK("PRESENT_DIALOG_OK"),
    ERROR_DIALOG_OK("ERROR_DIALOG_OK"),
    CANCELLATION_DIALOG_OK("CANCELLATION_DIALOG_OK"),
    CANCELLATION_NO_DIALOG("CANCELLATION_NO_DIALOG"),
    ABORT("ABORT"),
    NATIVE_CLOSE_BUTTON("NATIVE_CLOSE_BUTTON"),
    COMPLETE_NO_THANK_YOU("COMPLETE_NO_THANK_YOU"),
    MRAID_CLOSE("MRAID_CLOSE"),
    CLOSE_AD("CLOSE_AD"),
    CRASHED("CRASHED"),
    WEBVIEW_CRASHED("WEBVIEW_CRASH"),
    SDK_REINIT_WHILE_SHOWING("SDK_REINIT_WHILE_SHOWING"),
    UNKNOWN("UNKNOWN"),
    VAST_VIDEO_DOES_NOT_EXIST("vastVideoDoesNotExist");

    public final String eventName;

    CloseEventType(String name) {
        this.eventName = name;
    }
}
