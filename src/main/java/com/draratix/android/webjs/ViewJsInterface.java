/*
 * Exposes view commands to a WebView's JavaScript, such as closing, opening a URL, playing video,
 * storing a picture and creating a calendar event. Each one goes to a Loader as an event named
 * after the method, with its argument as text.
 */
package com.draratix.android.webjs;

import android.webkit.JavascriptInterface;

import com.draratix.android.webview.Loader;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ViewJsInterface {
    public final Loader messageHandler;

    public ViewJsInterface(Loader onJSMessageHandler) {
        Intrinsics.checkNotNullParameter(onJSMessageHandler, "onJSMessageHandler");
        this.messageHandler = onJSMessageHandler;
    }

    @JavascriptInterface
    public final void close() {
        Loader.LoaderDefaults.load(this.messageHandler, "close", null, 2, null);
    }

    @JavascriptInterface
    public final void createCalendarEvent(String params) {
        // A null argument from JavaScript makes this check throw before anything is forwarded.
        Intrinsics.checkNotNullParameter(params, "params");
        this.messageHandler.load("createCalendarEvent", params);
    }

    @JavascriptInterface
    public final void open(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.messageHandler.load("open", url);
    }

    @JavascriptInterface
    public final void playVideo(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.messageHandler.load("playVideo", url);
    }

    @JavascriptInterface
    public final void setOrientationProperties(boolean allowOrientationChange, String forceOrientation) {
        Intrinsics.checkNotNullParameter(forceOrientation, "forceOrientation");
        Loader loader = this.messageHandler;
        // Both values become JSON strings, and the second is stored under forceOrientationChange:
        // (true, "portrait") gives
        // {"allowOrientationChange":"true","forceOrientationChange":"portrait"}.
        JSONObject properties = new JSONObject(MapsKt.mapOf(TuplesKt.to("allowOrientationChange", String.valueOf(allowOrientationChange)), TuplesKt.to("forceOrientationChange", forceOrientation)));
        loader.load("setOrientationProperties", properties.toString());
    }

    @JavascriptInterface
    public final void storePicture(String uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        this.messageHandler.load("storePicture", uri);
    }

    @JavascriptInterface
    public final void useCustomClose(boolean customClose) {
        // The flag is sent as the text true or false.
        this.messageHandler.load("useCustomClose", String.valueOf(customClose));
    }
}
