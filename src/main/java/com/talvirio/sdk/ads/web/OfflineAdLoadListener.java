/*
 * Receives whether an ad's page content was cached, with the result on success.
 */
package com.talvirio.sdk.ads.web;

public interface OfflineAdLoadListener {

    void onLoadSuccess(WebCacheResult result);
    void onLoadFailed();
}
