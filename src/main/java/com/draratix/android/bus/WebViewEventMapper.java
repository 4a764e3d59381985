/*
 * Adapts the web-view topic to the bus by passing the id and raw data straight to
 * EventParser.parseEvent and returning its Event unchanged.
 */
package com.draratix.android.bus;

import com.draratix.android.webview.EventParser;

import kotlin.jvm.functions.Function2;

/**
 * Mapper for the WEB_VIEW_PRESENTER topic
 */
public final class WebViewEventMapper implements Function2<String, String, Event> {
    public static final WebViewEventMapper INSTANCE = new WebViewEventMapper();

    @Override
    public Event invoke(String id, String data) {
        return EventParser.parseEvent(id, data);
    }
}
