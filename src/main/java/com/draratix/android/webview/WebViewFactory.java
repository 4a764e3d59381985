/*
 * Builds a WebView with a fixed id, plus cookie and mixed-content settings that depend on the API
 * level.
 */
package com.draratix.android.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.draratix.android.R;

public final class WebViewFactory {

    @SuppressLint("SetJavaScriptEnabled")
    public static final WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        // A fixed id lets callers find this view through R.id.draratix_webview.
        webView.setId(R.id.draratix_webview);
        // On API 21 and above, mixed content loads in compatibility mode and this view accepts
        // third-party cookies.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            // Older versions get only the process-wide switch that accepts cookies.
            CookieManager.getInstance().setAcceptCookie(true);
        }
        return webView;
    }
}
