/*
 * Reports the outcome of an app-open ad load: an error code and message, or the loaded ad.
 */
package com.talvirio.sdk.ads.openads.listener;

import com.talvirio.sdk.ads.entity.AppOpenAd;

public interface OnAppOpenAdsLoadListener {
    void onAppOpenAdsLoadFailed(int errorCode, String errorMsg);
    void onAppOpenAdsLoadSuccess(AppOpenAd appOpenAd);
}
