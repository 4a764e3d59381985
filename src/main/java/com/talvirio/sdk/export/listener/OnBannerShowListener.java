/*
 * Banner display callbacks: impression, click, and an error with a code and a message.
 */
package com.talvirio.sdk.export.listener;

public interface OnBannerShowListener {
    void onBannerImpression();

    void onBannerClick();

    void onBannerError(int errorCode, String errorMsg);
}
