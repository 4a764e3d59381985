/*
 * Receives the outcome of a promo ad request-and-cache round.
 */
package com.talvirio.sdk.ads.cache.listener;

public interface CacheListener {

    void onCacheSuccess();

    void onCacheFailed(int code, String msg);

}
