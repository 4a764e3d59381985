/*
 * Connects a freshly built billing client for one purchase request and moves the answer to the
 * main thread. A finished setup becomes a SetupFinishedTask that may launch the purchase flow, and
 * a dropped connection becomes a DisconnectedTask that reports failure. The four fields exist only
 * so those tasks can read them.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingStartListener implements BillingClientStateListener {
    final PurchaseManager manager;
    final Activity activity;
    final String sku;
    final PurchaseManager.PurchaseCallback callback;

    BillingStartListener(PurchaseManager manager,
                         Activity activity,
                         String sku,
                         PurchaseManager.PurchaseCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.sku = sku;
        this.callback = callback;
    }

    public void onBillingServiceDisconnected() {
        new Handler(Looper.getMainLooper()).post(new DisconnectedTask(this));
    }

    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        new Handler(Looper.getMainLooper()).post(new SetupFinishedTask(this, billingResult));
    }
}
