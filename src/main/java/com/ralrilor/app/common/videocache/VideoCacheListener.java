/*
 * Callbacks handed with a URL to VideoCacheManager.getProxyUrl, reporting cache start, progress,
 * completion and other events for that URL.
 */
package com.ralrilor.app.common.videocache;

public interface VideoCacheListener {
    void onProgress(String url, long cacheLength,long totalLength, int progress);
    void onCacheCompleted(String url ,int retryCount);
    void onCacheStart(String url);
    void onEvent(int what, String url, String message);
}
