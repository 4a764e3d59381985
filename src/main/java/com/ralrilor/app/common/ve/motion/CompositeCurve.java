/*
 * Builds one curve from a list of sub-curves, each active over a time range, and samples whichever
 * range contains t. Segments are checked in list order and the first match wins. Range ends are
 * inclusive, so a time shared by two segments goes to the earlier one. evaluate rescales t into
 * the segment's own 0-to-1 time, while evaluateSegment takes that local time from the caller.
 * Times outside every segment, and negative times, give 0.
 */
package com.ralrilor.app.common.ve.motion;

import androidx.annotation.NonNull;

import java.util.List;

@Deprecated
public class CompositeCurve extends Curve {

    private List<CurveSegment> segments;

    public static class CurveSegment {
        public float start;
        public float end;
        public Curve curve;

        public CurveSegment(float start, float end, @NonNull Curve curve) {
            this.start = start;
            this.end = end;
            this.curve = curve;
        }

        /**
         * Maps the segment's range linearly onto 0 to 1. For example, start 2, end 4 and t 3 give
         * 0.5. If start equals end, the float division gives NaN or infinity instead of throwing.
         */
        public float normalize(float t) {
            return (t - start) / (end - start);
        }
    }

    public CompositeCurve(@NonNull List<CurveSegment> segments) {
        super(null);
        this.segments = segments;
    }

    /**
     * Curve's constructor keeps nothing, so the points are dropped. segments stays null and both
     * evaluate methods return 0.
     */
    public CompositeCurve(float[] points) {
        super(points);

    }

    /**
     * @param t                 采样时间
     * @param segmentNormalizeT segment 内部的归一化采样时间
     * @return 采样后，对应的曲线值
     */
    public float evaluateSegment(float t, float segmentNormalizeT) {
        // t is used only to pick the segment. The value sampled is segmentNormalizeT, as given.
        if (segments != null && segments.size() > 0) {
            if (t < 0) {
                return 0;
            }
            for (int i = 0; i < segments.size(); i++) {
                CurveSegment segment = segments.get(i);
                if (segment != null && t >= segment.start && t <= segment.end) {
                    // 当前 segment 的 evaluate 永远从 0 开始
                    return segment.curve.evaluate(segmentNormalizeT);
                }
            }
        }
        return 0;
    }

    @Override
    public float evaluate(float t) {
        if (segments != null && segments.size() > 0) {
            if (t < 0) {
                return 0;
            }
            for (int i = 0; i < segments.size(); i++) {
                CurveSegment segment = segments.get(i);
                if (segment != null && t >= segment.start && t <= segment.end) {
                    // 当前 segment 的 evaluate 永远从 0 开始
                    return segment.curve.evaluate(segment.normalize(t));
                }
            }
        }
        return 0;
    }
}
