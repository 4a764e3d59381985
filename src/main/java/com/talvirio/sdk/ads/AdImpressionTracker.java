/*
 * Singleton that records an ad's show under its placement id, then passes the ad to the single
 * revenue listener the app set, if there is one.
 */
package com.talvirio.sdk.ads;

import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.export.listener.OnAdRevenueListener;
import com.talvirio.sdk.salog.SaLogger;

/** Counts an ad's impression and hands the ad (with its revenue) to the app's revenue listener. */
public class AdImpressionTracker {
    private static volatile AdImpressionTracker instance;
    private OnAdRevenueListener adRevenueListener;

    /**
     * Double-checked locking; the volatile field lets other threads see the finished instance.
     */
    public static AdImpressionTracker getInstance() {
        if (instance == null) {
            synchronized (AdImpressionTracker.class) {
                if (instance == null) {
                    instance = new AdImpressionTracker();
                }
            }
        }
        return instance;
    }

    public void setAdRevenueListener(OnAdRevenueListener adRevenueListener) {
        this.adRevenueListener = adRevenueListener;
    }

    public void trackImpression(NoxAd ad) {
        // A null ad is ignored: nothing is logged or forwarded.
        if (ad == null) {
            return;
        }
        SaLogger.getInstance().trackShow(ad.getPlacementId());
        if (adRevenueListener != null) {
            adRevenueListener.onAdRevenue(ad);
        }
    }
}
