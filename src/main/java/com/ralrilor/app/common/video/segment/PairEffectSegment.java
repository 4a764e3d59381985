/*
 * Draws every segment item through a Gaussian blur filter that takes two interpolators, chosen by
 * integer codes, using the segment progress unchanged.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter2;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class PairEffectSegment extends MediaSegment {

        GaussianBlurFilter2 effect;

    public PairEffectSegment(int duration) {
        // The default codes are 13 and 0, with mode 0.
        this(duration, 13, 0, 0);
    }

    public PairEffectSegment(int duration, int valueA, int valueB, int mode) {
        super(duration, mode);
        effect = new GaussianBlurFilter2(getInterpolator(valueA), getInterpolator(valueB));
    }

    @Override
    public boolean prepare() {
        // Returns true even when bounds is empty and the filter is left uninitialized.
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
