/*
 * Keeps one BannerLoader, Handler and pending Runnable per placement id on a single shared
 * instance. scheduleRefresh posts a delayed call to that placement's loader on the main thread,
 * replacing any pending call, and cancelRefresh withdraws it. BannerLoader.loadAd calls these two,
 * which is how reloads repeat while the screen is off.
 */
package com.talvirio.sdk.ads.banner;

import android.os.Handler;
import android.os.Looper;

import com.talvirio.sdk.ads.configration.AdPlacementManager;

import java.util.HashMap;
import java.util.Map;

/**
 * controller for the refresh loop
 */
public class BannerRefresher {

    public static BannerRefresher instance;

    public static BannerRefresher getInstance(){
        if (instance == null)instance = new BannerRefresher();
        return instance;
    }

    /**
     * Filled by BannerContext after each load. The runnable looks the loader up here when it
     * fires, so it runs whichever loader is current at that moment.
     */
    private Map<String, BannerLoader> loaders = new HashMap<>();

    private Map<String, Handler> handlers = new HashMap<>();
    private Map<String, Runnable> runnables = new HashMap<>();

    public BannerLoader getLoader(String placementId){
        if (loaders.containsKey(placementId)){
            return loaders.get(placementId);
        }
        return null;
    }
    public void putLoader(String placementId, BannerLoader bannerLoader){
        loaders.put(placementId, bannerLoader);
    }


    /**
     * schedule a reload based on the settings
     * @param placementId
     */
    public synchronized void scheduleRefresh(final String placementId){
        // The delay is in seconds; -1 turns refreshing off and nothing is posted.
        int time = AdPlacementManager.getInstance().getBannerRefreshFrequency(placementId);
        if (time == -1)return;

        if (handlers.get(placementId) == null){
            // Bound to the main looper, so the reload, which touches views, runs on the UI thread.
            Handler h = new Handler(Looper.getMainLooper());
            handlers.put(placementId, h);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // load again
                BannerLoader loader = getLoader(placementId);
                loader.loadAd();
            }
        };

        // Only the latest runnable is remembered; an earlier pending one is removed first.
        Runnable old = runnables.put(placementId, r);
        if (old != null) handlers.get(placementId).removeCallbacks(old);
        // Example: a frequency of 30 posts the reload 30000 ms later.
        handlers.get(placementId).postDelayed(r, time * 1000L);

    }

    /**
     * cancel the refresh loop for placementId
     * @param placementId
     */
    public synchronized void cancelRefresh(String placementId){
        Runnable r = runnables.get(placementId);
        Handler h = handlers.get(placementId);
        // Entries are dropped only when both a handler and a runnable exist, so cancelling a
        // placement with nothing scheduled changes nothing.
        if (h != null && r != null){
            h.removeCallbacks(r);
            runnables.remove(placementId);
            handlers.remove(placementId);
        }
    }

}
