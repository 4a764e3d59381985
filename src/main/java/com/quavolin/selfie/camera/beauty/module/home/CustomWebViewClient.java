/*
 * Passes WebView page events on to a WebViewListener and keeps a per-load error flag. onPageLoaded
 * is reported only if no error arrived between the page starting and finishing. Links whose scheme
 * is not http or https are handed to the system as ACTION_VIEW intents rather than loaded in the
 * WebView.
 */
package com.quavolin.selfie.camera.beauty.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebViewClient extends WebViewClient {
    private Context context;
    private WebViewListener listener;
    /**
     * Reset in onPageStarted, set by either error callback, and read in onPageFinished. Once an
     * error is seen, the rest of that load reports no success.
     */
    private boolean pageErrored;

    public CustomWebViewClient(Context context, WebViewListener webViewListener) {
        this.context = context;
        this.listener = webViewListener;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        // Turns network image loading on once the page has finished.
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        if (!pageErrored && listener != null) {
            this.listener.onPageLoaded();

        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        pageErrored = false;
        if (listener != null) {
            this.listener.onPageLoading();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        pageErrored = true;
        if (listener != null) {
            this.listener.onLoadError();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // The base WebViewClient cancels the load when it gets an SSL error, so here an SSL error
        // is treated like any other load error.
        super.onReceivedSslError(view, handler, error);
        pageErrored = true;
        if (listener != null) {
            this.listener.onLoadError();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For example, a "tel:" or "mailto:" link becomes an ACTION_VIEW intent. If no app can
        // open it, the exception is caught and printed. Either way the method returns true, so the
        // WebView never tries to load the link itself.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        // Returning false lets the WebView load http and https links itself.
        return false;
    }

    public interface WebViewListener {
        public void onPageLoading();

        public void onPageLoaded();

        public void onLoadError();
    }
}
