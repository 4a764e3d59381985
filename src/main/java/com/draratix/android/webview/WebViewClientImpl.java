/*
 * Turns a WebView's page lifecycle, error, crash and request callbacks into calls on one
 * WebResourceHandler held in listener. Page start and page finish each report the URL first and
 * then call reportNavigationHistory. That method reads the view's back/forward list and passes its
 * state to the handler in a single call. Errors reach the handler as strings, and both request
 * hooks return whatever the handler decides.
 */
package com.draratix.android.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.draratix.android.sdk.utility.DraraTixLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A [WebViewClient] that forwards the page, error and request events of a [WebView] to a [WebResourceHandler].
 * @property listener the [WebResourceHandler] that the client reports to
 */
public final class WebViewClientImpl extends WebViewClient {

    public final WebResourceHandler listener;

    /**
     * Instantiates a [WebViewClientImpl] that reports to the specified [client].
     * @param client the [WebResourceHandler] that receives the events
     */
    public WebViewClientImpl(WebResourceHandler client) {
        super();
        this.listener = client;
    }

    /**
     * Reports the back/forward history, the host and the title of the current page to the [listener].
     */
    public final void reportNavigationHistory(WebView view) {
        // The list is a copy, so navigation that happens later does not change what is read below.
        final WebBackForwardList backForwardList = view.copyBackForwardList();
        List<String> urls = new ArrayList<>();
        int size = backForwardList.getSize();
        // Collects every history URL in order. For a size of 3 the loop adds items 0, 1 and 2, and
        // an empty history leaves urls empty.
        if (size > 0) {
            int index = 0;

            do {
            index++;
                urls.add(backForwardList.getItemAtIndex(index-1).getUrl());
            } while (index < size);
        }
        String url;
        // When the page URL parses, only its host is reported; otherwise the whole string is
        // passed on unchanged.
        try {
            url = (new URL(view.getUrl())).getHost();
        } catch (MalformedURLException ex) {
            url = view.getUrl();
        }
        WebResourceHandler webResourceHandler = listener;
        boolean canGoBack = view.canGoBack();
        boolean canGoForward = view.canGoForward();
        int currentIndex = backForwardList.getCurrentIndex();
        WebHistoryItem currentItem = backForwardList.getCurrentItem();
        // A null current item is sent as a null URL instead of being dereferenced.
        webResourceHandler.onReceivedError(canGoBack, canGoForward, currentIndex, currentItem == null ? null : currentItem.getUrl(), url, view.getTitle(), urls);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onUrlChanged(url);
        this.reportNavigationHistory(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onUrlLoaded(url);
        this.reportNavigationHistory(view);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The numeric error code is passed as text, so code 7 becomes "7".
        listener.onPageLoaded(description, String.valueOf(errorCode), failingUrl);
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of subresources such as images or scripts are dropped, so only main-frame
        // errors reach the handler.
        if (!request.isForMainFrame()) return;
        // String.valueOf turns a null page URL into the text "null".
        listener.onPageLoaded(
                error.getDescription().toString(),
                String.valueOf(error.getErrorCode()),
                String.valueOf(view.getUrl())
        );
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Integer viewHash = view == null ? null : view.hashCode();
        DraraTixLog.d("onRenderProcessGone for " + viewHash);
        listener.onLoadStarted();
        // Returning true tells the WebView that the crash was handled, so the app process is not
        // killed.
        return true;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // If the handler returns null, the WebView loads the resource itself.
        return listener.shouldInterceptRequest(url, request.getUrl().getScheme(), request.isForMainFrame());
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // If the handler returns true, the WebView does not load this URL.
        return listener.setCacheEnabled(
                request.getUrl().toString(),
                request.isForMainFrame()
        );
    }
}
