/*
 * A single check asked whether an app-open ad may be shown.
 */
package com.talvirio.sdk.export.listener;

public interface AppOpenAdShowEnable {
    boolean canShow();
}
