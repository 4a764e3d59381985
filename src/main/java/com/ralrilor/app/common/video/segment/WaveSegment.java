/*
 * Draws the frame output through a RadialBlurFilter4 built from two interpolators, between
 * beginDraw and endDraw. prepare initializes and bounds the filter only when the bounds are
 * non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.RadialBlurFilter4;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class WaveSegment extends ImageSegment2 {
    private RadialBlurFilter4 renderer;

    public WaveSegment(int duration) {
        // Uses interpolators 25 and 5 with mode 0, and mode is the last argument.
        this(duration, 25, 5, 0);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        renderContext.beginDraw();
        this.renderer.draw(this.frameOutput.source.getTexture(), this.frameOutput.bounds, this.frameOutput.target, this.bounds, progress);
        renderContext.endDraw();
    }

    @Override
    public boolean prepare() {
        if (!this.bounds.isEmpty()) {
            this.renderer.initialize();
            this.renderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }

    public WaveSegment(int duration, int firstInterpolator, int secondInterpolator, int mode) {
        super(duration, mode);
        // The filter is built once here, and prepare only sets it up.
        this.renderer = new RadialBlurFilter4(getInterpolator(firstInterpolator), getInterpolator(secondInterpolator));
    }
}
