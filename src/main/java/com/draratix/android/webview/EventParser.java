/*
 * Turns a JSON string into a web view event by checking top-level keys in a fixed order and
 * building the event for the first key present. Each branch reads its fields from the nested
 * object under that key, using getters that throw when a field is missing or cannot be converted.
 * Any such exception, and any input that is not a JSON object, is caught and turned into a
 * ParseErrorEvent carrying the exception message, and a JSON object with none of the keys also
 * gives a ParseErrorEvent. Every returned event carries the given identifier.
 */
package com.draratix.android.webview;

import com.draratix.android.bus.Event;
import com.draratix.android.sdk.utility.WebViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * EventParser parses web view events from JSON data.
 */
public final class EventParser {
    /**
     * Parses an event from JSON data.
     * @param identifier The unique id associated with the event.
     * @param data A JSON string containing the event's data.
     * @return The parsed [WebViewEvent], or a [Event.ParseErrorEvent] if the data matches no event or can't be parsed.
     */
    public static final Event parseEvent(String identifier, String data) {
    try {
        JSONObject jsonObject = new JSONObject(data);
        // The first matching key wins: an object holding both scriptExecution and loadUrl yields
        // only the script batch.
        if (jsonObject.has("scriptExecution")) {
            String[] jsStatements;
            JSONArray array = jsonObject.getJSONObject("scriptExecution").getJSONArray("batch");
            int arraySize = array.length();
            jsStatements = new String[arraySize];
            for (int i = 0; i < arraySize; i++) {
                // optString turns non-string entries into text instead of throwing, so a batch of
                // [1, "a()"] gives the statements "1" and "a()"; an empty batch gives a
                // zero-length array.
                jsStatements[i] = array.optString(i);
            }
            return new WebViewEvent.LoadScriptsEvent(identifier, jsStatements);
        } else if (jsonObject.has("permissionResponse")) {
            // A missing or unconvertible permissionId or granted makes the getter throw, and the
            // whole event becomes a ParseErrorEvent.
            int permissionId = jsonObject.getJSONObject("permissionResponse").getInt("permissionId");
            boolean granted = jsonObject.getJSONObject("permissionResponse").getBoolean("granted");
            return new WebViewEvent.PermissionResponseEvent(identifier, granted, permissionId);
        } else if (jsonObject.has("loadUrl")) {
            // url is required: getString throws when it is absent.
            String url = jsonObject.getJSONObject("loadUrl").getString("url");
            JSONObject loadUrlJson = jsonObject.getJSONObject("loadUrl");
            String userAgent = WebViewUtils.getStringOrNull(loadUrlJson, "userAgent");
            return new WebViewEvent.LoadUrlEvent(identifier, url, userAgent);
        } else if (jsonObject.has("loadData")) {
            String pageData = jsonObject.getJSONObject("loadData").getString("data");
            String pageUrl = jsonObject.getJSONObject("loadData").getString("url");
            String mimeType = jsonObject.getJSONObject("loadData").getString("mimeType");
            String encoding = jsonObject.getJSONObject("loadData").getString("encoding");
            // The constructor takes url before data, the reverse of the order they are read in.
            return new WebViewEvent.LoadDataEvent(identifier, pageUrl, pageData, mimeType, encoding);
        } else if (jsonObject.has("navigateBack")) {
            // These key-only branches never read the value under their key; only its presence
            // matters.
            return new WebViewEvent.NavigateBackEvent(identifier);
        } else if (jsonObject.has("navigateForward")) {
            return new WebViewEvent.NavigateForwardEvent(identifier);
        } else if (jsonObject.has("addJavascriptInterface")) {
            return new WebViewEvent.AddJavascriptInterfaceEvent(identifier);
        } else if (jsonObject.has("removeJavascriptInterface")) {
            return new WebViewEvent.RemoveJavascriptInterfaceEvent(identifier);
        } else if (jsonObject.has("pauseJSExecution")) {
            return new WebViewEvent.PauseJavascriptEvent(identifier);
        } else if (jsonObject.has("resumeJSExecution")) {
            return new WebViewEvent.ResumeJavascriptEvent(identifier);
        } else if (jsonObject.has("imageCaptured")) {
            String imageUrl = jsonObject.getJSONObject("imageCaptured").getString("url");
            return new WebViewEvent.ImageCapturedEvent(identifier, imageUrl);
        } else if (jsonObject.has("updateWebViewConfig")) {
            JSONObject configJson = jsonObject.getJSONObject("updateWebViewConfig");
            // Every config field is required, so one missing or non-boolean field turns the whole
            // update into a ParseErrorEvent.
            boolean isWebViewScrollable = configJson.getBoolean("isWebViewScrollable");
            boolean isWebViewScrollBounceEnabled = configJson.getBoolean("isWebViewScrollBounceEnabled");
            boolean allowsPinchGesture = configJson.getBoolean("allowsPinchGesture");
            boolean allowsLinkPreview = configJson.getBoolean("allowsLinkPreview");
            boolean javaScriptEnabled = configJson.getBoolean("javaScriptEnabled");
            boolean domStorageEnabled = configJson.getBoolean("domStorageEnabled");
            boolean loadWithOverviewMode = configJson.getBoolean("loadWithOverviewMode");
            boolean useWideViewPort = configJson.getBoolean("useWideViewPort");
            boolean displayZoomControls = configJson.getBoolean("displayZoomControls");
            boolean builtInZoomControls = configJson.getBoolean("builtInZoomControls");
            boolean supportsMultipleWindows = configJson.getBoolean("supportsMultipleWindows");
            // The background color is the alpha value followed by the color value
            String backgroundColor = configJson.getString("alpha") + configJson.getString("backgroundColor");
            String customUserAgent = configJson.getString("customUserAgent");
            boolean playbackRequiresUserAction = configJson.getBoolean("playbackRequiresUserAction");
            return new WebViewEvent.WebViewConfigUpdateEvent(identifier, isWebViewScrollable, isWebViewScrollBounceEnabled, allowsPinchGesture, allowsLinkPreview, javaScriptEnabled, domStorageEnabled, loadWithOverviewMode, useWideViewPort, displayZoomControls, builtInZoomControls, supportsMultipleWindows, backgroundColor, customUserAgent, playbackRequiresUserAction);
        } else {
            // The raw data is appended with no separator, so data {"x":1} gives the message No
            // matching events found{"x":1}.
            return new Event.ParseErrorEvent(identifier, "No matching events found" + data);
        }
    } catch (Exception e) {
        // An exception without a message yields an empty error message rather than null.
        if (e.getLocalizedMessage() == null) {
            return new Event.ParseErrorEvent(identifier, "");
        } else {
            return new Event.ParseErrorEvent(identifier, e.getLocalizedMessage());
        }
    }
}
}
