/*
 * Draws all items through a CubeFlipFilter built with a four-component color, with progress as the
 * only filter parameter.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CubeFlipFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SolidColorSegment extends MediaSegment {
    private CubeFlipFilter colorEffect;

    public SolidColorSegment(int duration) {
        // Without a color, all four components are 1 and the mode is 0.
        this(duration, 0, new float[]{1, 1, 1, 1});
    }

    public SolidColorSegment(int duration, float[] color) {
        this(duration, 0, color);
    }

    public SolidColorSegment(int duration, int mode, float[] color) {
        super(duration, mode);
        this.colorEffect = new CubeFlipFilter(color);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter setup but still return true. setBounds later clears prepared,
        // so setup runs again with the real bounds.
        if (!bounds.isEmpty()) {
            colorEffect.initialize();
            colorEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, colorEffect, progress);
    }
}
