/*
 * Hands a WebView to WebViewBase after turning JavaScript on if it is off; a null view is passed
 * through as is.
 */
package com.dravavo.core;

import android.annotation.SuppressLint;
import android.webkit.WebView;

public class JavaScriptWebHelper extends WebViewBase {

    @SuppressLint("SetJavaScriptEnabled")
    public JavaScriptWebHelper(WebView view) {
        if (view != null && !view.getSettings().getJavaScriptEnabled()) {
            view.getSettings().setJavaScriptEnabled(true);
        }

        setWebView(view);
    }
}
