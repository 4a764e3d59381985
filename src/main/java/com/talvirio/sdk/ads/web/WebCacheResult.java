/*
 * Holds what caching a web page produced: its URL, headers, a cached flag and the content.
 */
package com.talvirio.sdk.ads.web;

import java.util.HashMap;
import java.util.Map;

public class WebCacheResult {
    private String url;
    /**
     * Starts as an empty map, but setHeaders stores the given reference as is, so it can become
     * null or change as the caller edits that map.
     */
    private Map<String, String> headers = new HashMap<>();
    private boolean cached;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebCacheResult() {}

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
