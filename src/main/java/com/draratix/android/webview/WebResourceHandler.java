/*
 * Declares callbacks for page loading: start, finish with title, URL changes and loads, errors
 * with frame and HTTP flags, optional request interception returning a replacement response, and
 * per-URL cache toggling.
 */
package com.draratix.android.webview;

import android.webkit.WebResourceResponse;

import java.util.List;

public interface WebResourceHandler {
    void onLoadStarted();

    void onPageLoaded(String url, String title, String detail);

    void onReceivedError(boolean isMainFrame, boolean isHttpError, int errorCode, String description, String url, String method, List<String> details);

    void onUrlChanged(String url);

    void onUrlLoaded(String url);

    WebResourceResponse shouldInterceptRequest(String url, String method, boolean isMainFrame);

    boolean setCacheEnabled(String url, boolean enabled);
}
