/*
 * Segment built with 17 plus in and out. It carries a float array and a scale, each set through a
 * setter that returns this so calls can chain.
 */
package com.ralrilor.app.common.video.segment.curve.kind;

import com.ralrilor.app.common.ve.segment.keyframe.Segment;

public class ScaledArrayEffect extends Segment {
    /**
     * Stays null, and scale stays 0, until the matching setter is called.
     */
    private float[] values;
    private float scale;

    public ScaledArrayEffect(float in, float out) {
        super(17, in, out);
    }

    public float[] getValues() {
        return values;
    }

    public float getScale() {
        return scale;
    }

    public ScaledArrayEffect setValues(float[] values) {
        this.values = values;
        return this;
    }

    public ScaledArrayEffect setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
