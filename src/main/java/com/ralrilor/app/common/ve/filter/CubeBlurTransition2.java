package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;

/**
 * Draws the segment's first photo over the frame, moved, turned and scaled by the keyframe curves
 * set on it (FullScreenFilter).
 */
public class CubeBlurTransition2 extends FullScreenFilter {
    private final Easing startCurve;
    private final Easing centerCurve;
    private final Easing directionCurve;

    public CubeBlurTransition2(Easing startCurve, Easing centerCurve, Easing directionCurve) {
        super(true);
        this.startCurve = startCurve;
        this.centerCurve = centerCurve;
        this.directionCurve = directionCurve;
    }
}
