/*
 * Receives an app-open ad's show events: impression, click, close, or an error code.
 */
package com.talvirio.sdk.ads.openads.listener;

public interface OnAppOpenAdsShowListener {
    void onAppOpenAdsImpression();
    void onAppOpenAdsClick();
    void onAppOpenAdsClose();
    void onAppOpenAdsError(int errorCode, String msg);
}
