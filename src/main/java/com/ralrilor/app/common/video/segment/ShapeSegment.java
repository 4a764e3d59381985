/*
 * Draws items through a GaussianBlurFilter7 built from two interpolators. prepare sets up and
 * bounds the filter only when the bounds are non-empty, and draw passes the filter and progress to
 * the inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter7;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ShapeSegment extends MediaSegment {
    GaussianBlurFilter7 renderer;

    public ShapeSegment(int duration) {
        // Uses interpolators 15 and 5 with mode 0, and the argument order puts mode last.
        this(duration, 15, 5, 0);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        drawAll(renderContext, this.renderer, progress);
    }

    @Override
    public boolean prepare() {
        if (!this.bounds.isEmpty()) {
            this.renderer.initialize();
            this.renderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }

    public ShapeSegment(int duration, int firstInterpolator, int secondInterpolator, int mode) {
        super(duration, mode);
        this.renderer = new GaussianBlurFilter7(getInterpolator(firstInterpolator), getInterpolator(secondInterpolator));
    }
}
