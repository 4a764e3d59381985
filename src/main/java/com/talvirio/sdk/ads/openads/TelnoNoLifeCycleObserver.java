/*
 * Observes process start through ProcessLifecycleOwner. When the lifecycle setting is on (true
 * when settings are null), it runs the availability check that records a show chance, and shows
 * the ad if that check passes.
 */
package com.talvirio.sdk.ads.openads;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class TelnoNoLifeCycleObserver implements LifecycleObserver {

    private static final String TAG = "TelnoNoLifeCycle";

    private final AppOpenAdsManagerHelper appOpenAdsHelper;

    public TelnoNoLifeCycleObserver(AppOpenAdsManagerHelper appOpenAdsHelper)
    {
        this.appOpenAdsHelper = appOpenAdsHelper;
    }

    /**
     * Settings are re-read on each start, so turning the lifecycle setting off after init stops
     * automatic shows.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        boolean lifeCycleOn = true;
        if(appOpenAdsHelper.getAppOpenAdsSettings() != null)
        {
            lifeCycleOn = appOpenAdsHelper.getAppOpenAdsSettings().isLifeCycleOn();
        }

        boolean isAvailable = false;
        if(lifeCycleOn)
        {
            isAvailable = appOpenAdsHelper.isAppOpenAdsAvailableInner();
        }

        if(isAvailable)
        {
            appOpenAdsHelper.showAppOpenAds();
        }
    }
}
