/*
 * Receives load, error and click events for a displayed ad.
 */
package com.talvirio.sdk.ads.web;

public interface OfflineAdShowListener {

    void onAdLoaded();
    void onAdError(int errorCode, String msg);
    void onAdClicked(String placementId);
}
