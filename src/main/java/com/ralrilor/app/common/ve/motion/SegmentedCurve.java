/*
 * A piecewise-constant curve: evaluate returns the value of the first segment whose half-open
 * range [start, end) holds t, and defaultValue otherwise. An array builds either a default value,
 * from one number, or segments, from start,end,value triples, but not both.
 */
package com.ralrilor.app.common.ve.motion;

public class SegmentedCurve extends Curve {
    private Segment[] segments;
    private float defaultValue = 0;

    public static class Segment {
        public float start;
        public float end;
        public float value;

        public Segment(float start, float end, float value) {
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }

    public SegmentedCurve() {
        super(null);
    }

    @Override
    public float evaluate(float t) {
        if (segments != null && segments.length > 0) {
            for (int i = 0; i < segments.length; i++) {
                Segment segment = segments[i];
                // The end is exclusive. With [0,1) valued 5 and [1,2) valued 7, t 1 gives 7, and t
                // 2 gives defaultValue.
                if (t >= segment.start && t < segment.end) {
                    return segment.value;
                }
            }
        }
        return defaultValue;
    }

    public SegmentedCurve(float defaultValue) {
        super(null);
        this.defaultValue = defaultValue;
    }

    public SegmentedCurve(Segment... segments) {
        super(null);
        this.segments = segments;
    }

    public SegmentedCurve(float[] points) {
        super(points);
        if (points != null) {
            // A single value sets only the default. A length that is a multiple of 3 builds
            // segments and keeps the default at 0. Lengths such as 2 or 4 change nothing.
            if (points.length == 1) {
                this.defaultValue = points[0];
            } else if (points.length >= 3 && points.length % 3 == 0) {
                Segment[] newSegments = new Segment[points.length / 3];
                for (int i = 0; i < points.length; i += 3) {
                    newSegments[i / 3] = new Segment(points[i], points[i + 1], points[i + 2]);
                }
                this.segments = newSegments;
            }
        }
    }
}
