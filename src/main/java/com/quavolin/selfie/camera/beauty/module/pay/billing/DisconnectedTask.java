/*
 * Reports a failed purchase to the waiting callback, if any, after the billing service drops
 * during purchase setup.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

class DisconnectedTask implements Runnable {
    final BillingStartListener listener;

    DisconnectedTask(BillingStartListener listener) {
        this.listener = listener;
    }


    public void run() {
        if (listener.callback != null) {
            listener.callback.onPurchaseResult(false, null);
        }
    }
}
