/*
 * Holds a kind, a target and a list of Segments, and answers questions about a time against them.
 * It reports whether any segment covers a value, whether an ArrayEffect segment is active at a
 * time, and the value of the first covering type-9 segment. The segments list and buffer are
 * filled from outside through a public field and setBuffer.
 */
package com.ralrilor.app.common.ve.segment.keyframe;

import android.graphics.PointF;

import com.ralrilor.app.common.video.segment.curve.kind.ArrayEffect;

import java.nio.FloatBuffer;
import java.util.List;

public class SegmentTimeline {
    public int kind;
    public int target;
    public int count = 0;
    public List<Segment> segments;
    public boolean unbounded = true;
    /** Read from a layer block (TimelineParser.parseLayer); kept, not read by the filters. */
    public int mask;
    public boolean flipY;

    private FloatBuffer buffer;

    public SegmentTimeline(int kind, int target) {
        this.kind = kind;
        this.target = target;
    }

    public SegmentTimeline setCount(int count) {
        this.count = count;
        return this;
    }

    public SegmentTimeline setUnbounded(boolean unbounded) {
        this.unbounded = unbounded;
        return this;
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(FloatBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * When unbounded, which is the default, every value counts as contained and the segments are
     * not checked. Otherwise each segment's end is excluded, so with segments [0,1) and [1,2) the
     * value 2 is outside.
     */
    public boolean containsValue(float value) {
        if (unbounded) {
            return true;
        }

        if (segments != null && segments.size() > 0) {
            for (Segment segment : segments) {
                if (segment.contains(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only segments that are also ArrayEffect instances count. Such a segment must contain the
     * time and evaluate above 0 there, so a segment whose result is 0 or negative is skipped.
     */
    public boolean hasActiveSegment(float time) {
        if (segments != null && segments.size() > 0) {
            for (Segment segment : segments) {
                if (segment instanceof ArrayEffect) {
                    if (segment.contains(time) && segment.evaluate(time) > 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the first type-9 segment in list order that contains the time, ignoring later
     * overlapping ones. When none matches, it returns 0, the same as a match that evaluates to 0.
     */
    public float getSegmentValue(float time) {
        if (segments != null && segments.size() > 0) {
            for (Segment segment : segments) {
                if (segment.contains(time)) {
                    if (segment.getType() == 9) {
                        return segment.evaluate(time);
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns a new PointF on each call, so callers may change it. The result is (0, 0) when kind
     * equals target, otherwise (7/32, 0) = (0.21875, 0).
     */
    public PointF pointFor(int kind) {
        if (kind == target) {
            return new PointF(0, 0);
        }
        return new PointF(7f / 32, 0);
    }
}
