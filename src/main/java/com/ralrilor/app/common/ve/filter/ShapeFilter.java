package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;

/**
 * Draws the segment's first photo over the frame, moved, turned and scaled by the keyframe curves
 * set on it (FullScreenFilter).
 */
public class ShapeFilter extends FullScreenFilter {
    private final Easing firstCurve;
    private final Easing secondCurve;

    public ShapeFilter(Easing firstCurve, Easing secondCurve) {
        super(true);
        this.firstCurve = firstCurve;
        this.secondCurve = secondCurve;
    }
}
