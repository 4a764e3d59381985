/*
 * State callbacks of a native template: impression, click, and error with code and message.
 */
package com.talvirio.sdk.ads.listener;

public interface OnNativeTemplateStateListener {
    void onTemplateClick();
    void onTemplateError(int code, String message);
    void onTemplateImpression();
}
