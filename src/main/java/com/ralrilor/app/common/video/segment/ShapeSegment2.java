/*
 * Extends the black-rect segment with a filter built from four per-side interpolators, and draws
 * all items through it at the given progress once prepare has sized it.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.BlackBorderBlurFilter4;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ShapeSegment2 extends BlackRectSegment {

    BlackBorderBlurFilter4 shape;

    public ShapeSegment2(int duration) {
        // The one-argument form passes -1 for every side and mode 0.
        this(duration, -1, -1, -1, -1, 0);
    }

    public ShapeSegment2(int duration, int left, int top, int right, int bottom, int mode) {
        super(duration, mode);
        // Each side goes through getInterpolator, in left, top, right, bottom order.
        shape = new BlackBorderBlurFilter4(
                getInterpolator(left),
                getInterpolator(top),
                getInterpolator(right),
                getInterpolator(bottom));
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, shape, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter set-up but still return true.
        if (!bounds.isEmpty()) {
            shape.initialize();
            shape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
