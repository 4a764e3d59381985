/*
 * Exposes methods to the JavaScript of a WebView through @JavascriptInterface. Each call goes to a
 * single Loader as an event named after the method, with a string payload when the call takes one.
 * Calls without arguments go through Loader.LoaderDefaults.load and carry no payload. Android
 * invokes these methods on a WebView background thread rather than the main thread, so the Loader
 * is reached on that thread.
 */
package com.draratix.android.webjs;

import android.webkit.JavascriptInterface;

import com.draratix.android.webview.Loader;

import kotlin.jvm.internal.Intrinsics;

public final class AdJsInterface {
    public final Loader messageHandler;

    public AdJsInterface(Loader onJSMessageHandler) {
        Intrinsics.checkNotNullParameter(onJSMessageHandler, "onJSMessageHandler");
        this.messageHandler = onJSMessageHandler;
    }

    @JavascriptInterface
    public void abort(String context) {
        // A null or undefined argument from JavaScript arrives as Java null, and this check then
        // throws before anything is forwarded.
        Intrinsics.checkNotNullParameter(context, "context");
        this.messageHandler.load("abort", context);
    }

    @JavascriptInterface
    public void adDidComplete() {
        Loader.LoaderDefaults.load(this.messageHandler, "adDidComplete", null, 2, null);
    }

    @JavascriptInterface
    public void closeAd() {
        Loader.LoaderDefaults.load(this.messageHandler, "closeAd", null, 2, null);
    }

    @JavascriptInterface
    public void endOMSession() {
        Loader.LoaderDefaults.load(this.messageHandler, "endOMSession", null, 2, null);
    }

    @JavascriptInterface
    public void pageReady() {
        Loader.LoaderDefaults.load(this.messageHandler, "pageReady", null, 2, null);
    }

    @JavascriptInterface
    public void payoutComplete() {
        Loader.LoaderDefaults.load(this.messageHandler, "payoutComplete", null, 2, null);
    }

    @JavascriptInterface
    public void presentDialog(String presentDialogJsonString) {
        Intrinsics.checkNotNullParameter(presentDialogJsonString, "presentDialogJsonString");
        // The dialog description is passed on as unparsed text.
        this.messageHandler.load("presentDialog", presentDialogJsonString);
    }

    @JavascriptInterface
    public void setClosable(boolean closable) {
        // The boolean is sent as the text true or false.
        this.messageHandler.load("setClosable", String.valueOf(closable));
    }

    @JavascriptInterface
    public void setRecoveryPostParameters(String params) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.messageHandler.load("setRecoveryPostParameters", params);
    }

    @JavascriptInterface
    public void setTrampoline(String trampoline) {
        Intrinsics.checkNotNullParameter(trampoline, "trampoline");
        // The trampoline text is forwarded unchanged, without parsing here.
        this.messageHandler.load("setTrampoline", trampoline);
    }

    @JavascriptInterface
    public void startOMSession(String sessionData) {
        Intrinsics.checkNotNullParameter(sessionData, "sessionData");
        this.messageHandler.load("startOMSession", sessionData);
    }

    @JavascriptInterface
    public void startWebtraffic(String webTrafficJsonString) {
        Intrinsics.checkNotNullParameter(webTrafficJsonString, "webTrafficJsonString");
        this.messageHandler.load("startWebtraffic", webTrafficJsonString);
    }
}
