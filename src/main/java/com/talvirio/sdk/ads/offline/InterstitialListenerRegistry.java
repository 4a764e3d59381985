/*
 * Singleton bookkeeping shared with OfflineAdManager: register records a placement's format and
 * size, and that record gates the availability checks and refreshes here. OfflineAdManager
 * consults isShown to drop ads already displayed and calls refreshAd when it takes an ad;
 * reloadAds and resumePendingRequests walk all recorded placements.
 */
package com.talvirio.sdk.ads.offline;

import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.entity.OfflineAd;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements fetched for (with format and size), the show listener of the ad each placement
 * is showing (read back by OfflineShowActivity), and the ids of ads already shown. Reloading
 * re-prepares the offline ads and bid requests of every registered placement.
 */
public class InterstitialListenerRegistry {
    public enum AdFormat {
        BANNER, INTERSTITIAL, NATIVE, REWARD
    }

    /**
     * Volatile for the double-checked lazy creation in getInstance.
     */
    private static volatile InterstitialListenerRegistry instance;
    /**
     * Placement id to format; a placement counts as registered only while it has an entry here.
     */
    private final Map<String, AdFormat> formats = new ConcurrentHashMap<>();
    /**
     * Optional per placement: one registered without a size has no entry, so later lookups pass a
     * null size on.
     */
    private final Map<String, AdSize> sizes = new ConcurrentHashMap<>();
    private final Map<String, OnInterstitialShowListener> showListeners = new ConcurrentHashMap<>();
    /**
     * No method here removes ids, so an ad id once shown stays excluded for the life of this
     * instance.
     */
    private final Set<String> shownAdIds = ConcurrentHashMap.newKeySet();

    public static InterstitialListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (InterstitialListenerRegistry.class) {
                if (instance == null) {
                    instance = new InterstitialListenerRegistry();
                }
            }
        }
        return instance;
    }

    public void register(AdFormat format, AdSize size, String placementId) {
        // A null id or format registers nothing; registering again replaces the format, while a
        // null size keeps any earlier size.
        if (placementId == null || format == null) {
            return;
        }
        formats.put(placementId, format);
        if (size != null) {
            sizes.put(placementId, size);
        }
    }

    public void registerListener(String placementId, OnInterstitialShowListener listener) {
        if (placementId != null && listener != null) {
            showListeners.put(placementId, listener);
        }
    }

    public OnInterstitialShowListener getShowListener(String placementId) {
        return placementId == null ? null : showListeners.get(placementId);
    }

    public void cacheShownAd(OfflineAd ad) {
        if (ad != null && ad.getAdId() != null) {
            shownAdIds.add(ad.getAdId());
        }
    }

    public boolean isShown(String adId) {
        return adId != null && shownAdIds.contains(adId);
    }

    public boolean hasAvailableAd(String placementId) {
        // An unregistered placement reports false even if OfflineAdManager holds ads for it.
        return formats.containsKey(placementId) && OfflineAdManager.getInstance().hasAvailableAd(placementId);
    }

    public boolean canShowInterstitial(String placementId) {
        // Needs the INTERSTITIAL format; a placement registered as BANNER with ads in stock still
        // returns false.
        return formats.get(placementId) == AdFormat.INTERSTITIAL && hasAvailableAd(placementId);
    }

    public void showInterstitial(String placementId, OnInterstitialShowListener listener) {
        // Does not consult canShowInterstitial; OfflineAdManager reports its own error when it
        // finds no ad.
        OfflineAdManager.getInstance().showInterstitial(placementId, listener);
    }

    /** Prepares offline ads again for a registered placement that has none left. */
    public void refreshAd(String placementId) {
        AdFormat format = placementId == null ? null : formats.get(placementId);
        // Fetches only when the cached list is exhausted; with ads still held, nothing is
        // requested.
        if (format != null && !OfflineAdManager.getInstance().hasAvailableAd(placementId)) {
            OfflineAdManager.getInstance().prepare(format, sizes.get(placementId), placementId);
        }
    }

    /** Bid requests again for every registered placement (after the network came back). */
    public void resumePendingRequests() {
        for (String placementId : formats.keySet()) {
            // A placement registered without a size passes null here.
            BiddingManager.getInstance().requestPrebidAsync(placementId, sizes.get(placementId));
        }
    }

    public void reloadAds() {
        // Each placement goes through refreshAd, so only those with no available ad fetch again.
        for (String placementId : formats.keySet()) {
            refreshAd(placementId);
        }
    }
}
