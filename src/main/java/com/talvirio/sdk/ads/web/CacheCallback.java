/*
 * Reports a web cache attempt: success with its result, failure, or load finished.
 */
package com.talvirio.sdk.ads.web;

import com.talvirio.sdk.ads.web.WebCacheResult;

public interface CacheCallback {
    void onCachedSuccess(WebCacheResult result);
    void onCachedFailed();
    void onLoadFinished();
}
