/*
 * Adapter initialisation outcome: success or failure, with no error details.
 */
package com.talvirio.sdk.ads.mediation;

public interface OnAdapterInitListener {
    void onInitFailed();
    void onInitSuccess();
}
