package com.talvirio.sdk.crazycache;

import android.os.Handler;
import android.os.Looper;

import com.talvirio.sdk.ads.bidding.dsp.DspSourceRegistry;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.export.listener.OnWaitListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Those waiting for a placement's ad (one listener per placement; a new one replaces the old).
 * A listener is called once, on the main thread: at once if an ad (cached, a bid result or an
 * offline ad) is there, else when one arrives; cancelWait drops it.
 */
public class CacheWaitManager {
    private static volatile CacheWaitManager instance;
    private final Map<String, OnWaitListener> waiting = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CacheWaitManager getInstance() {
        if (instance == null) {
            synchronized (CacheWaitManager.class) {
                if (instance == null) {
                    instance = new CacheWaitManager();
                }
            }
        }
        return instance;
    }

    public void addWaitListener(String placementId, OnWaitListener listener) {
        if (placementId == null || listener == null) {
            return;
        }
        if (hasAd(placementId)) {
            mainHandler.post(() -> listener.waitBack(placementId));
            return;
        }
        waiting.put(placementId, listener);
        if (hasAd(placementId) && waiting.remove(placementId, listener)) {
            mainHandler.post(() -> listener.waitBack(placementId));
        }
    }

    private boolean hasAd(String placementId) {
        return CacheLoader.getInstance().hasAvailableAd(placementId)
                || DspSourceRegistry.getInstance().isBidAvailable(placementId)
                || OfflineAdManager.getInstance().hasAvailableAd(placementId);
    }

    public void cancelWait(String placementId) {
        if (placementId != null) {
            waiting.remove(placementId);
        }
    }

    public void notifyAdReady(String placementId) {
        OnWaitListener listener = placementId == null ? null : waiting.remove(placementId);
        if (listener != null) {
            mainHandler.post(() -> listener.waitBack(placementId));
        }
    }
}
