package com.talvirio.sdk.ads.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The SDK's web view base: a WebView that ad web views extend. */
public class BaseWebView extends WebView {
    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
