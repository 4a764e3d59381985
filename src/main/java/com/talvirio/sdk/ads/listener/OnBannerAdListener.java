/*
 * Banner ad callbacks: the loaded BannerAd, its impression and click, and failures as an error
 * code with message.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.log.AdLogger;

public interface OnBannerAdListener {
    void onAdClick();
    void onAdError(int errorCode, String errorMessage);
    void onAdImpression();
    void onAdLoaded(BannerAd ad);
}
