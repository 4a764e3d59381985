/*
 * Converts one JSON message on the banner topic into a bus event for the given id. Four top-level
 * keys are checked directly, then seven parser singletons are tried through EventMatcher in a
 * fixed order, and the first non-null result wins. Any exception while reading the JSON becomes a
 * ParseFailure carrying the exception message. A message that no check recognises becomes a
 * ParseFailure that ends with the raw data.
 */
package com.draratix.android.bus;

import com.draratix.android.sdk.banner.BannerEvent;
import com.draratix.android.sdk.banner.BannerHistoryParser;
import com.draratix.android.sdk.banner.BannerNavigationParser;
import com.draratix.android.sdk.banner.BannerPageParser;
import com.draratix.android.sdk.banner.BannerPermissionParser;
import com.draratix.android.sdk.banner.BannerRecoveryParser;
import com.draratix.android.sdk.banner.BannerSettingsParser;
import com.draratix.android.sdk.banner.BannerTouchParser;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Mapper for the [BannerEvent] topic
 */
public final class BannerEventMapper implements Function2<String, String, BusEvent> {
    /**
     * Stateless singleton; DraraTixEventBus hands this same instance to the banner controller.
     */
    public static final BannerEventMapper INSTANCE = new BannerEventMapper();

    /**
     * Takes the JSON message for the topic and passes it through the parsers.
     */
    @Override
    public BusEvent invoke(String id, String data) {
        BusEvent event;
        try {
            JSONObject json = new JSONObject(data);
            // Keys are tested in this order, so a message carrying several known keys, such as
            // both loadAdSuccess and loadAdFailure, yields only the first match.
            if (json.has("loadAdSuccess")) {
                return new BannerEvent.LoadAdSuccess(id);
            }
            if (json.has("loadAdFailure")) {
                // Only the error string inside the failure object is read; if loadAdFailure is not
                // an object or lacks error, the JSONException lands in the catch below.
                return new BannerEvent.LoadAdFailure(
                    id,
                    json.getJSONObject("loadAdFailure").getString("error")
                );
            }
            if (json.has("onAdClicked")) {
                return new BannerEvent.AdClicked(id);
            }
            if (json.has("notifyAdClosed")) {
                return new BannerEvent.AdClosed(id);
            }
            // A null from a matcher means that parser produced no event, so control falls through
            // to the next one; reordering these calls changes which parser wins when more than one
            // could match.
            event = EventMatcher.matchSix(id, json, BannerRecoveryParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchSeven(id, json, BannerSettingsParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchEight(id, json, BannerPageParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchTwo(id, json, BannerPermissionParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchNine(id, json, BannerTouchParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchThree(id, json, BannerNavigationParser.INSTANCE);
            if (event != null) {
                return event;
            }
            event = EventMatcher.matchFour(id, json, BannerHistoryParser.INSTANCE);
            if (event != null) {
                return event;
            }
        } catch (Exception e) {
            // getLocalizedMessage may return null, so it is replaced by an empty string to keep
            // the failure reason non-null.
            String localizedMessage = e.getLocalizedMessage();
            return new BusEvent.ParseFailure(id, localizedMessage == null ? "" : localizedMessage);
        }
        // Reached only when no key check or parser matched, for example for {} or a message with
        // an unrelated key.
        return new BusEvent.ParseFailure(id, "No matching events found" + data);
    }
}
