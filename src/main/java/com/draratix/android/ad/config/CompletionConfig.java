/*
 * Immutable holder for a completion step: a completion URL, a viewing id, a visit length, a
 * maximum page-load wait, and page URLs that each carry their load-time scripts.
 */
package com.draratix.android.ad.config;

import java.util.List;

public final class CompletionConfig {
    public final String completionUrl;
    public final String viewingId;
    public final int visitLength;
    public final int maximumPageLoadWaitTime;
    public final List<PageLoadUrl> urls;

    public CompletionConfig(String completionUrl, String viewingId, int visitLength, int maximumPageLoadWaitTime, List<PageLoadUrl> urls) {
        this.completionUrl = completionUrl;
        this.viewingId = viewingId;
        this.visitLength = visitLength;
        this.maximumPageLoadWaitTime = maximumPageLoadWaitTime;
        this.urls = urls;
    }
}
