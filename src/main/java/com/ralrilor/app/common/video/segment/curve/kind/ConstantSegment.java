/*
 * Segment built with 8 plus in and out. It holds a point that starts at (0.5, 0.5); setPoint
 * replaces it and returns this.
 */
package com.ralrilor.app.common.video.segment.curve.kind;

import android.graphics.PointF;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;

public class ConstantSegment extends Segment {
    private PointF point = new PointF(0.5F, 0.5F);

    public ConstantSegment(float in, float out) {
        super(8, in, out);
    }

    public ConstantSegment setPoint(PointF point) {
        this.point = point;
        return this;
    }
}
