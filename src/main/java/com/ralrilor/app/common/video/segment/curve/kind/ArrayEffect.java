/*
 * Segment built with 18 plus its in and out values. It carries a float array that stays null until
 * setValues, which returns this for chaining.
 */
package com.ralrilor.app.common.video.segment.curve.kind;

import com.ralrilor.app.common.ve.segment.keyframe.Segment;

public class ArrayEffect extends Segment {
    private float[] values;

    public ArrayEffect(float in, float out) {
        super(18, in, out);
    }

    public float[] getValues() {
        return values;
    }

    public ArrayEffect setValues(float[] values) {
        this.values = values;
        return this;
    }
}
