package com.draratix.android.webview;

import android.webkit.DownloadListener;

import com.draratix.android.sdk.banner.BannerController;

/**
 * Gathers the banner controller role with web resource, chrome, download and loader callbacks into
 * one type.
 */
public interface BannerWebViewContract extends BannerController<WebViewContract>, WebResourceHandler, ChromeClientHandler, DownloadListener, Loader {

    /**
     * Sets the background color specified
     * @param hex the color in hex
     */
    void setBackgroundColor(String hex);

    /**
     * Scrolls the banner web view
     * @param x the x position
     * @param y the y position
     */
    void scrollTo(float x, float y);


}
