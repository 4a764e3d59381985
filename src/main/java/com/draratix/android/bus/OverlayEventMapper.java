/*
 * Turns one JSON message on the browser-overlay topic into an OverlayEvent for the given id. Five
 * top-level keys are decoded directly, then six overlay parser singletons are tried through
 * EventMatcher, stopping at the first non-null event. Exceptions raised while reading the JSON
 * become a ParseFailure with the exception message. An unrecognised message becomes a ParseFailure
 * that ends with the raw data.
 */
package com.draratix.android.bus;

import com.draratix.android.sdk.overlay.OverlayCloseParser;
import com.draratix.android.sdk.overlay.OverlayDialogParser;
import com.draratix.android.sdk.overlay.OverlayEvent;
import com.draratix.android.sdk.overlay.OverlayMessageParser;
import com.draratix.android.sdk.overlay.OverlayShareParser;
import com.draratix.android.sdk.overlay.OverlayStatusParser;
import com.draratix.android.sdk.overlay.OverlayVisibilityParser;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Mapper for the OverlayEvent topic
 */
public final class OverlayEventMapper implements Function2<String, String, BusEvent> {
    public static final OverlayEventMapper INSTANCE = new OverlayEventMapper();

    /**
     * Takes the JSON message for the topic and passes it through the parsers.
     */
    @Override
    public BusEvent invoke(String id, String data) {
        BusEvent event;
        try {
            JSONObject json = new JSONObject(data);
            // closeBrowser and presentBrowserView only need the key to exist; their values are
            // never read.
            if (json.has("closeBrowser")) {
                return new OverlayEvent.BrowserClosed(
                    id
                );
            }
            if (json.has("navigationViewChange")) {
                // Both booleans and the title are required; if one is missing, getBoolean or
                // getString throws and the whole message becomes a ParseFailure.
                return new OverlayEvent.NavigationViewChange(
                    id,
                    json.getJSONObject("navigationViewChange").getBoolean("enableBack"),
                    json.getJSONObject("navigationViewChange").getBoolean("enableForward"),
                    json.getJSONObject("navigationViewChange").getString("title")
                );
            }
            if (json.has("openShareSheet")) {
                return new OverlayEvent.OpenShareSheet(
                    id,
                    json.getJSONObject("openShareSheet").getString("data")
                );
            }
            if (json.has("presentBrowserView")) {
                return new OverlayEvent.PresentBrowserView(
                    id
                );
            }
            if (json.has("presentationStateChange")) {
                // The url comes from a nested data object, so the message needs
                // presentationStateChange.data.url as well as from and to.
                return new OverlayEvent.PresentationStateChange(
                    id,
                    json.getJSONObject("presentationStateChange").getString("from"),
                    json.getJSONObject("presentationStateChange").getString("to"),
                    json.getJSONObject("presentationStateChange").getJSONObject("data")
                        .getString("url")
                );
            }
            // A null return sends the message on to the next parser; this order differs from the
            // other mappers and decides which parser wins when more than one could match.
            event = EventMatcher.matchOne(id, json, OverlayVisibilityParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchFive(id, json, OverlayMessageParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchThree(id, json, OverlayShareParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchTwo(id, json, OverlayDialogParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchNine(id, json, OverlayStatusParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchFour(id, json, OverlayCloseParser.INSTANCE);
            if (event != null) {
                return event;
            }
        } catch (Exception e) {
            // A null exception message is replaced by an empty string.
            String localizedMessage = e.getLocalizedMessage();
            return new BusEvent.ParseFailure(id, localizedMessage == null ? "" : localizedMessage);
        }
        // Only reached when all five key checks and all six parsers found nothing.
        return new BusEvent.ParseFailure(id, "No matching events found" + data);
    }
}
