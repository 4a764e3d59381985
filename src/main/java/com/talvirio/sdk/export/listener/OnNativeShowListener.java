/*
 * Native template display callbacks: impression, click and a coded error.
 */
package com.talvirio.sdk.export.listener;

public interface OnNativeShowListener {
    void onTemplateImpression();

    void onTemplateClick();

    void onTemplateError(int errorCode, String message);
}
