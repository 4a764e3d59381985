/*
 * Turns one JSON message on the fullscreen-ad topic into a bus event for the given id. Six
 * top-level keys are read directly along with their fields. Then nine web-view parser singletons
 * are tried through EventMatcher in a fixed order, and the first non-null result is returned. A
 * missing or mistyped required field throws inside the try and comes back as a ParseFailure with
 * the exception message. A message nothing recognises yields a ParseFailure ending in the raw
 * data.
 */
package com.draratix.android.bus;

import com.draratix.android.core.fullscreen.FullscreenEvent;
import com.draratix.android.core.fullscreen.WebViewHistoryParser;
import com.draratix.android.core.fullscreen.WebViewNavigationParser;
import com.draratix.android.core.fullscreen.WebViewPageParser;
import com.draratix.android.core.fullscreen.WebViewPermissionParser;
import com.draratix.android.core.fullscreen.WebViewRecoveryParser;
import com.draratix.android.core.fullscreen.WebViewResourceParser;
import com.draratix.android.core.fullscreen.WebViewScrollParser;
import com.draratix.android.core.fullscreen.WebViewSettingsParser;
import com.draratix.android.core.fullscreen.WebViewTouchParser;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Mapper for the FULLSCREEN_AD_PRESENTER topic
 */
public final class FullscreenEventMapper implements Function2<String, String, BusEvent> {
    public static final FullscreenEventMapper INSTANCE = new FullscreenEventMapper();

    /**
     * Takes the JSON message for the topic and passes it through the parsers.
     */
    @Override
    public BusEvent invoke(String id, String data) {
        BusEvent event;
        try {
            JSONObject json = new JSONObject(data);
            // The first key found in this sequence decides the event, so later known keys in the
            // same message are ignored.
            if (json.has("webViewLoadStarted")) {
                return new FullscreenEvent.WebViewLoadStarted(
                    id,
                    json.getJSONObject("webViewLoadStarted").getString("url")
                );
            }
            if (json.has("webViewLoadFinished")) {
                return new FullscreenEvent.WebViewLoadFinished(
                    id,
                    json.getJSONObject("webViewLoadFinished").getString("url")
                );
            }
            if (json.has("webViewError")) {
                // message and url are required and throw if absent, while optInt gives 0 for a
                // missing or non-numeric code; for example
                // {"webViewError":{"message":"m","url":"u"}} yields code 0.
                return new FullscreenEvent.WebViewError(
                    id,
                    json.getJSONObject("webViewError").getString("message"),
                    json.getJSONObject("webViewError").optInt("code"),
                    json.getJSONObject("webViewError").getString("url")
                );
            }
            if (json.has("catalogFrameReload")) {
                // All three of url, params and query must be present, or the message becomes a
                // ParseFailure.
                return new FullscreenEvent.CatalogFrameReload(
                    id,
                    json.getJSONObject("catalogFrameReload").getString("url"),
                    json.getJSONObject("catalogFrameReload").getString("params"),
                    json.getJSONObject("catalogFrameReload").getString("query")
                );
            }
            if (json.has("setRecoveryParams")) {
                // Only the params string is taken; any other fields in setRecoveryParams are
                // ignored.
                return new FullscreenEvent.SetRecoveryParams(
                    id,
                    json.getJSONObject("setRecoveryParams").getString("params")
                );
            }
            if (json.has("setClosable")) {
                // Both flags are read with getBoolean, so if either is missing the whole message
                // becomes a ParseFailure instead of defaulting to false.
                return new FullscreenEvent.SetClosable(
                    id,
                    json.getJSONObject("setClosable").getBoolean("isClosable"),
                    json.getJSONObject("setClosable").getBoolean("disableDialog")
                );
            }
            // Navigation is tried first here, unlike the banner mapper; a null return passes the
            // message to the next parser, and this order settles which parser wins when several
            // could match.
            event = EventMatcher.matchThree(id, json, WebViewNavigationParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchSix(id, json, WebViewRecoveryParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchSeven(id, json, WebViewSettingsParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchEight(id, json, WebViewPageParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchTwo(id, json, WebViewPermissionParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchNine(id, json, WebViewTouchParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchOne(id, json, WebViewScrollParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchFive(id, json, WebViewResourceParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchFour(id, json, WebViewHistoryParser.INSTANCE);
            if (event != null) {
                return event;
            }
        } catch (Exception e) {
            // A null exception message is replaced by an empty string.
            String localizedMessage = e.getLocalizedMessage();
            return new BusEvent.ParseFailure(id, localizedMessage == null ? "" : localizedMessage);
        }
        // Reached when neither the six key checks nor any of the nine parsers produced an event.
        return new BusEvent.ParseFailure(id, "No matching events found" + data);
    }
}
