/*
 * Static hooks for segment start, end, cancel, repeat and tick. Every body is empty, so calling
 * any of them has no effect.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.videoedit.play.MovieGlSurfaceView;

public final class SegmentEvents {
    public static void onStart(Segment s) {

    }

    public static void onEnd(Segment s) {

    }

    public static void onCancel(Segment s) {

    }

    public static void onRepeat(Segment s, int count) {

    }

    public static void onTick(Segment s, long now, MovieGlSurfaceView e) {

    }
}
