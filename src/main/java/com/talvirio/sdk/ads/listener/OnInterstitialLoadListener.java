/*
 * Interstitial load outcome: the loaded InterstitialAd, or an error code and message;
 * AdapterInvokeProxy reports a missing adapter as -1.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.InterstitialAd;

public interface OnInterstitialLoadListener {
    void onInterstitialLoadFailed(int errorCode, String errorMessage);
    void onInterstitialLoadSuccess(InterstitialAd interstitialAd);
}
