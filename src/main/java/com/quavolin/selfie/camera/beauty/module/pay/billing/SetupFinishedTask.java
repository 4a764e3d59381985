/*
 * Runs on the main thread once a purchase-time connection finishes setup. An OK result launches
 * the purchase flow with the stored activity, SKU and callback; a null or other result reports
 * failure to the callback, if one was given.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

class SetupFinishedTask implements Runnable {
    final BillingStartListener listener;
    final BillingResult billingResult;

    SetupFinishedTask(BillingStartListener listener, BillingResult billingResult) {
        this.listener = listener;
        this.billingResult = billingResult;
    }

    public void run() {
        if (billingResult != null
                && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.manager.launchPurchaseFlow(listener.activity, listener.sku, listener.callback);
        } else if (listener.callback != null) {
            listener.callback.onPurchaseResult(false, null);
        }
    }
}
