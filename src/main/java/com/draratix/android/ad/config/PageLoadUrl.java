package com.draratix.android.ad.config;

import java.util.List;

/**
 * A URL together with the JavaScript for its page load
 *
 * @param url the url.
 * @param onPageLoadJs a list of strings of JavaScript for when the page loads.
 */
public final class PageLoadUrl {
    public final String url;
    public final List<String> onPageLoadJs;

    /**
     * The script list is held by reference, so the caller's later changes show here.
     */
    public PageLoadUrl(String url, List<String> onPageLoadJs) {
        this.url = url;
        this.onPageLoadJs = onPageLoadJs;
    }
}
