/*
 * Callback for one string result; the download tasks pass their result code through it.
 */
package com.talvirio.sdk.ads.cache;

public interface StringCallback {
    void onResult(String value);
}
