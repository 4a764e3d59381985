package com.talvirio.sdk.ads.openads.listener;

/** Told when a network's app-open ads are set up (MediationAppOpenAd.initAppOpenAds). */
public interface OnAppOpenAdsInitListener {
}
