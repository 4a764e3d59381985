/*
 * Interstitial display events: impression, click, close, and error with code and message.
 */
package com.talvirio.sdk.ads.listener;

public interface OnInterstitialShowListener {
    void onInterstitialClick();
    void onInterstitialClose();
    void onInterstitialError(int errorCode, String message);
    void onInterstitialImpression();
}
