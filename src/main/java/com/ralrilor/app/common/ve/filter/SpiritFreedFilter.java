package com.ralrilor.app.common.ve.filter;

import com.ralrilor.app.common.ve.curve.Easing;

/**
 * Draws the photo's crop into the frame (PassThroughFilter); this plain form stores the
 * easing without using it.
 */
public class SpiritFreedFilter extends PassThroughFilter {
    private final Easing curve;

    public SpiritFreedFilter(Easing curve) {
        this.curve = curve;
    }
}
