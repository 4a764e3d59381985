/*
 * Passes every item through a filter built from three interpolators at the given progress. Prepare
 * must first initialize the filter and size it to the segment bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter9;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class RippleSegment2 extends MediaSegment {
    /**
     * Package-private, so other classes in this package can reach the filter directly.
     */
    GaussianBlurFilter9 ripple;

    /**
     * Defaults: sh 13, sl 3, sx 3, and mode 0. Each value goes through
     * getInterpolator.
     */
    public RippleSegment2(int duration) {
        this(duration, 13,
                3,
                3, 0);
    }

    public RippleSegment2(int duration, int sh, int sl, int sx, int mode) {
        super(duration, mode);
        // Each int becomes an interpolator through getInterpolator, passed in sh, sl, sx order.
        ripple = new GaussianBlurFilter9(
                getInterpolator(sh),
                getInterpolator(sl),
                getInterpolator(sx));
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, ripple, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter set-up but still return true.
        if (!bounds.isEmpty()) {
            ripple.initialize();
            ripple.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
