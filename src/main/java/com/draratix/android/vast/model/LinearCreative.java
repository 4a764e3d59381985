/*
 * Holds a linear creative's duration, skip offset, tracking entries and video clicks.
 */
package com.draratix.android.vast.model;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LinearCreative {
    public final long duration;
    public final long skipOffset;
    public final List<Tracking> trackings;
    public final List<VideoClick> videoClicks;

    public LinearCreative(long duration, long skipOffset, MediaFile mediaFile, List<Tracking> trackings, List<VideoClick> videoClicks) {
        Intrinsics.checkNotNullParameter(mediaFile, "mediaFile");
        Intrinsics.checkNotNullParameter(trackings, "trackings");
        Intrinsics.checkNotNullParameter(videoClicks, "videoClicks");
        this.duration = duration;
        this.skipOffset = skipOffset;
        // Both lists are kept by reference, so changes the caller makes to them show through here.
        this.trackings = trackings;
        this.videoClicks = videoClicks;
    }

    public LinearCreative(long duration, long skipOffset, MediaFile mediaFile, List trackings, List videoClicks, int mask) {
        // Mask bits 1 and 2 zero duration and skipOffset, bit 4 supplies an empty MediaFile, and
        // bits 8 and 16 supply new empty lists. For example, mask 3 keeps the given media file and
        // lists but sets both times to 0.
        this((mask & 1) != 0 ? 0L : duration, (mask & 2) == 0 ? skipOffset : 0L, (mask & 4) != 0 ? new MediaFile(null, null, 0L, 0L, 15) : mediaFile, (mask & 8) != 0 ? new ArrayList() : trackings, (mask & 16) != 0 ? new ArrayList() : videoClicks);
    }
}
