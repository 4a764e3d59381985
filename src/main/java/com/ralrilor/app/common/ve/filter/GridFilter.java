package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;

/**
 * Draws the segment's first photo over the frame; the keyframe curves set on it move, turn and
 * scale it (FullScreenFilter). This plain form stores its easings without using them.
 */
public class GridFilter extends FullScreenFilter {
    private final Easing segmentCurve;
    private final Easing preCurve;
    private final Easing postCurve;

    public GridFilter(Easing segmentCurve, Easing preCurve, Easing postCurve) {
        super(true);
        this.segmentCurve = segmentCurve;
        this.preCurve = preCurve;
        this.postCurve = postCurve;
    }
}
