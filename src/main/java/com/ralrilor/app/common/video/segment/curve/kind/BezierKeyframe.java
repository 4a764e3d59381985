/*
 * Segment built with 15 plus in and out. It carries a scale that defaults to 1.8 and is replaced
 * through the chaining setter setScale.
 */
package com.ralrilor.app.common.video.segment.curve.kind;

import com.ralrilor.app.common.ve.segment.keyframe.Segment;

public class BezierKeyframe extends Segment {
    private float scale = 1.8f;

    public BezierKeyframe(float in, float out) {
        super(15, in, out);
    }

    public float getScale() {
        return scale;
    }

    public BezierKeyframe setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
