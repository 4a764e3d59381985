/*
 * Draws items through a MatrixMaskTransition made from the duration and a color, using the
 * inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.MatrixMaskTransition;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SizedSegment extends MediaSegment {
    private final MatrixMaskTransition effect;

    /**
     * Uses mode 0.
     */
    public SizedSegment(int duration, int color) {
        this(duration, color, 0);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        drawAll(renderContext, this.effect, progress);
    }

    @Override
    public boolean prepare() {
        if (!this.bounds.isEmpty()) {
            // On each prepare with non-empty bounds, the output size comes from the image ratio
            // and the segment ratio, and it is set before initialize.
            this.effect.setOutputSize(getImageRatio(), getRatio());
            this.effect.initialize();
            this.effect.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        // Returns true even when the bounds are empty and nothing was set up.
        return true;
    }

    public SizedSegment(int duration, int color, int mode) {
        super(duration, mode);
        // duration goes both to the superclass and to the transition.
        this.effect = new MatrixMaskTransition(duration, color);
    }
}
