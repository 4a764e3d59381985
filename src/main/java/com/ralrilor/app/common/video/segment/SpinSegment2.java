/*
 * Draws every segment item through a shape filter built from two interpolators chosen by integer
 * codes, passing the segment progress unchanged.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.ShapeFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * 旋转效果
 */

public class SpinSegment2 extends MediaSegment {
    ShapeFilter effect;

    public SpinSegment2(int duration) {
        // The defaults are codes 13 and 0; the last argument goes to the superclass constructor.
        this(duration, 13, 0, 0);
    }

    public SpinSegment2(int duration, int valueA, int valueB, int frameRate) {
        super(duration, frameRate);
        effect = new ShapeFilter(getInterpolator(valueA), getInterpolator(valueB));
    }

    @Override
    public boolean prepare() {
        // Skipped when bounds is empty; true is returned either way.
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
