/*
 * Result of initialization: success, or failure with a code and a message.
 */
package com.talvirio.sdk.export.listener;

public interface OnInitListener {
    void onSuccessful();

    void onFailed(int code, String message);
}
