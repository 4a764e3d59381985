/*
 * Callback handed an AdRevenueEntity when an ad reports a paid event.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.entity.AdRevenueEntity;

public interface OnAdPaidListener {
    void onPaid(AdRevenueEntity entity);
}
