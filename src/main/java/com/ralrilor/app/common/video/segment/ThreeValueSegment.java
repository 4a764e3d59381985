/*
 * Draws every segment item through a cube-transition blur filter built from three interpolators
 * chosen by integer codes, passing the segment progress unchanged.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CubeTransBlurFilter2;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 *  立方体渐变
 */

public class ThreeValueSegment extends MediaSegment {
    CubeTransBlurFilter2 effect;

    public ThreeValueSegment(int duration) {
        // The default codes are 13, -1 and 0; the last argument goes to the superclass
        // constructor.
        this(duration, 13, -1, 0, 0);
    }

    public ThreeValueSegment(int duration, int valueA, int valueB, int valueC, int frameRate) {
        super(duration, frameRate);
        effect = new CubeTransBlurFilter2(getInterpolator(valueA), getInterpolator(valueB), getInterpolator(valueC));
    }

    @Override
    public boolean prepare() {
        // Skipped when bounds is empty; prepare returns true either way.
        if (!bounds.isEmpty()) {
            effect.initialize();
            effect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawAll(context, effect, progress);
    }
}
