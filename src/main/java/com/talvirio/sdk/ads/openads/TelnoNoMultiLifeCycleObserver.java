/*
 * Handles process start for multi-process apps. On start it writes this process's marker and stops
 * early if ProcessMarkers reports another process running. Otherwise it runs the same
 * lifecycle-setting check, recording availability check and show as the single-process observer,
 * and on stop it deletes the marker.
 */
package com.talvirio.sdk.ads.openads;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MultiLifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.telnono.utils.lifecycle.ProcessMarkers;

public class TelnoNoMultiLifeCycleObserver implements MultiLifecycleObserver {

    private static final String TAG = "TelnoNoLifeCycle";

    private final AppOpenAdsManagerHelper appOpenAdsHelper;

    private Context context;

    public TelnoNoMultiLifeCycleObserver(AppOpenAdsManagerHelper appOpenAdsHelper,Context context)
    {
        this.appOpenAdsHelper = appOpenAdsHelper;
        this.context = context;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        // The marker is written before the check, so this process is already marked even when the
        // method returns early.
        ProcessMarkers.createProcessMarker(context);
        if(ProcessMarkers.isOtherProcessRunning(context))
        {
            return;
        }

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

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop()
    {
        // Removing the marker on stop keeps later starts in other processes from being blocked by
        // this one.
        ProcessMarkers.deleteProcessMarker(context);
    }
}
