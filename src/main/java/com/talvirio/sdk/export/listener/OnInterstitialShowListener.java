/*
 * Interstitial display callbacks: impression, click, close, and an error with a code and a
 * message.
 */
package com.talvirio.sdk.export.listener;

public interface OnInterstitialShowListener {
    void onInterstitialImpression();

    void onInterstitialClick();

    void onInterstitialClose();

    void onInterstitialError(int errorCode, String errorMsg);
}
