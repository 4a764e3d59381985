/*
 * Receives server verification results: the subscription data as JSON text with its purchase, or
 * an exception that may be null.
 */
package com.quavolin.selfie.camera.beauty.module.pay.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

public interface VerifyCallback {
    void onVerified(@NonNull String response, @Nullable Purchase purchase);

    void onError(Exception e);
}
