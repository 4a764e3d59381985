package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;

/**
 * Draws the segment's first photo over the frame, moved, turned and scaled by the keyframe curves
 * set on it (FullScreenFilter).
 */
public class EasingFilter extends FullScreenFilter {
    private final Easing inCurve;
    private final Easing holdCurve;
    private final Easing outCurve;

    public EasingFilter(Easing inCurve, Easing holdCurve, Easing outCurve) {
        super(true);
        this.inCurve = inCurve;
        this.holdCurve = holdCurve;
        this.outCurve = outCurve;
    }
}
