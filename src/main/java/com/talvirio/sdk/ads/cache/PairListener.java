/*
 * Callback that receives one result as a key string and a value string.
 */
package com.talvirio.sdk.ads.cache;

public interface PairListener {
    void onResult(String key, String value);
}
