/*
 * Draws every item through a black-border blur filter built from two interpolators, passing
 * progress unchanged. prepare initializes and sizes the filter once bounds are non-empty, and
 * otherwise just reports true.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.BlackBorderBlurFilter3;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class WipeSegment extends BlackRectSegment {
    BlackBorderBlurFilter3 wipeShape;

    public WipeSegment(int duration) {
        // Both interpolator ids default to -1 and repeat defaults to 0.
        this (duration, -1, -1, 0);
    }

    public WipeSegment(int duration, int firstInterpolator, int secondInterpolator, int repeat) {
        super(duration, repeat);

        wipeShape = new BlackBorderBlurFilter3(getInterpolator(firstInterpolator), getInterpolator(secondInterpolator));
    }

    @Override
    public void draw(RenderContext rc, float fractionDelta /* 0 ~ 1 */, boolean isLooping) {
        drawAll(rc, wipeShape, fractionDelta);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            wipeShape.initialize();
            wipeShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
