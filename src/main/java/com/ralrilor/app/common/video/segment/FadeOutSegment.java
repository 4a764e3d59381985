/*
 * Draws a colour rectangle with BlendBlackColorFilter late in the segment, then a
 * MaskedAddBlendFilter pass over the items through drawAll on every frame. prepare configures both
 * filters and copies bounds, and draw depends on that setup.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.RectF;

import com.ralrilor.app.common.ve.filter.BlendBlackColorFilter;
import com.ralrilor.app.common.ve.filter.MaskedAddBlendFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class FadeOutSegment extends MediaSegment {
    private BlendBlackColorFilter colorEffect;
    private MaskedAddBlendFilter textEffect;

    public FadeOutSegment(int duration) {
        this(duration, 0);
    }

    public FadeOutSegment(int duration, int mode) {
        super(duration, mode);
        colorEffect = new BlendBlackColorFilter(new float[]{1f, 246/255f, 11/255f, 1f});
        textEffect = new MaskedAddBlendFilter();
    }

    /**
     * Copy of bounds filled in prepare. Until then it is the empty rect 0,0,0,0.
     */
    private RectF bounds2 = new RectF();

    @Override
    public void loadFrames() {
        super.loadFrames();
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // The range is inclusive, so progress 0.75 draws the rectangle and 0.74 does not.
        if (progress >= 0.75f && progress <= 1f) {
            rc.beginDraw();
            colorEffect.drawRect(bounds2, progress);
            rc.endDraw();
        }
        drawAll(rc, textEffect, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            colorEffect.initialize();
            colorEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            // The output size is set from the image and segment ratios before initialize is
            // called.
            textEffect.setOutputSize(getImageRatio(), getRatio());
            textEffect.initialize();
            textEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            // Copied last, and only when bounds are non-empty; otherwise the colour rect stays
            // empty.
            bounds2.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
        return true;
    }
}
