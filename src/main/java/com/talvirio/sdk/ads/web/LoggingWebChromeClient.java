/*
 * Web chrome client that logs JavaScript dialogs and console messages while keeping the default
 * WebChromeClient behavior, and tells its CacheCallback when page progress reaches 100.
 */
package com.talvirio.sdk.ads.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.talvirio.sdk.log.AdLogger;

public class LoggingWebChromeClient extends WebChromeClient {

    private CacheCallback listener;

    public LoggingWebChromeClient(CacheCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AdLogger.log("[NoxWebChromeClient] onJsAlert " + "url:"+url);
        // Returning the superclass result keeps the default dialog handling; logging adds nothing
        // else.
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        AdLogger.log("[NoxWebChromeClient] onJsBeforeUnload " + "url:"+url);
        return super.onJsBeforeUnload(view,url,message,result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AdLogger.log("[NoxWebChromeClient] onJsConfirm " + "url:"+url);
        return super.onJsConfirm(view,url,message,result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        AdLogger.log("[NoxWebChromeClient] onJsPrompt " + "url:"+url);
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        AdLogger.log("[NoxWebChromeClient] onConsoleMessage:" + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100){
            if (listener!=null){
                listener.onLoadFinished();
            }
        }
    }

}
