/*
 * Callbacks for the stages of showing one app-open ad, plus a coded error.
 */
package com.talvirio.sdk.export.listener;

public interface AppOpenAdCallback {
    void onAdWillShow();

    void onAdImpression();

    void onAdClick();

    void onAdClosed();

    void onAdShowError(int code, String message);
}
