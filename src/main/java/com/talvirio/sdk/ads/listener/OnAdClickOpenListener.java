/*
 * Callback for opening a clicked ad: success, or failure with a code and message.
 */
package com.talvirio.sdk.ads.listener;

public interface OnAdClickOpenListener {
    void openSuccess();
    void openFailed(int code, String message);
}
