/*
 * Segment built with 5 plus its in and out values. It holds a point that starts at (0.5, 0.5)
 * until setPoint replaces it.
 */
package com.ralrilor.app.common.video.segment.curve.kind;

import android.graphics.PointF;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;

public class AnchorKeyframe extends Segment {
    private PointF point = new PointF(0.5F, 0.5F);

    public AnchorKeyframe(float in, float out) {
        super(5, in, out);
    }

    public PointF getPoint() {
        return point;
    }

    public AnchorKeyframe setPoint(PointF point) {
        // Keeps the caller's PointF itself rather than a copy, and returns this for chaining.
        this.point = point;
        return this;
    }
}
