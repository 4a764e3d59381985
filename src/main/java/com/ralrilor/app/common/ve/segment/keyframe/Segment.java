/*
 * Maps an input inside a [start, end] range to a result in three steps. normalize scales the input
 * to 0..1, an optional Easing reshapes that fraction, and an optional Curve maps it to the output.
 * The setters replace the curve or easing and return this, so calls can be chained.
 */
package com.ralrilor.app.common.ve.segment.keyframe;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;

public class Segment {
    private int type;

    private float start;
    private float end;

    private Easing remap;
    private Curve curve;

    public Segment(int type, float start, float end) {
        this.type = type;
        this.start = start;
        this.end = end;
    }

    public int getType() {
        return type;
    }

    /**
     * Inputs outside [start, end] return 0, the same as start itself. For example, with start 2
     * and end 6, the input 3 gives (3 - 2) / 4 = 0.25. If start equals end, the input at start
     * gives 0 / 0, which is NaN.
     */
    private float normalize(float value) {
        if (value < start || value > end) {
            return 0;
        }
        value -= start;
        float interval = end - start;
        value /= interval;
        return value;
    }

    public float evaluate(float value) {
        float result = normalize(value);
        if (remap != null) {
            result = remap.getInterpolation(result);
        }
        if (curve != null) {
            result = curve.evaluate(result);
        }
        return result;
    }

    /**
     * The end is excluded here, although normalize accepts it and maps it to 1. So at end,
     * evaluate still returns a value while contains reports false.
     */
    public boolean contains(float value) {
        return (value >= start && value < end);
    }

    public Segment setConstantCurve(float value) {
        this.curve = new SegmentedCurve(value);
        return this;
    }

    public Segment setLinearCurve(float startValue, float endValue) {
        // The two points run from x 0 to x 1, which matches the 0..1 range that normalize
        // produces.
        this.curve = new PolylineCurve(new PointF[]{new PointF(0.0f, startValue), new PointF(1.0f, endValue)});
        return this;
    }

    public Segment setCurve(Curve curve) {
        this.curve = curve;
        return this;
    }

    public Segment setRemap(Easing remap) {
        this.remap = remap;
        return this;
    }
}
