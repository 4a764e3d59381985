/*
 * Reports whether starting the ad cache succeeded, or failed with a code and a message.
 */
package com.talvirio.sdk.export.listener;

public interface OnAdCacheStartListener {
    void startSuccess();

    void startFailed(int code, String message);
}
