/*
 * A single callback that hands over a NoxAd for a revenue event.
 */
package com.talvirio.sdk.export.listener;

import com.talvirio.sdk.ads.entity.NoxAd;

public interface OnAdRevenueListener {
    void onAdRevenue(NoxAd ad);
}
