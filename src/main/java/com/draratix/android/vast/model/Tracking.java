/*
 * Tracking entry that pairs a URL with an event name and a long offset.
 */
package com.draratix.android.vast.model;

import kotlin.jvm.internal.Intrinsics;

public final class Tracking {
    public final String event;
    public final long offset;
    public final String url;

    public Tracking() {
        this(null, null, 0L, 7);
    }

    public Tracking(String url, String event, long offset) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(event, "event");
        this.url = url;
        this.event = event;
        this.offset = offset;
    }

    public Tracking(String url, String event, long offset, int mask) {
        // Bits 1, 2 and 4 set url, event and offset to an empty string, an empty string and 0. The
        // no-argument constructor passes 7.
        this((mask & 1) != 0 ? "" : url, (mask & 2) != 0 ? "" : event, (mask & 4) != 0 ? 0L : offset);
    }
}
