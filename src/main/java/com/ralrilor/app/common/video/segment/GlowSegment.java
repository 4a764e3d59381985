/*
 * Draws every segment item through one easing filter whose timing follows a cubic Bezier easing,
 * passing the segment progress unchanged.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.filter.EasingFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * 光效转场
 */
public class GlowSegment extends MediaSegment {
    private EasingFilter glowEffect;

    public GlowSegment(int duration) {
        this(duration, 0);
    }

    public GlowSegment(int duration, int frameRate) {
        super(duration, frameRate);
        // The first two filter arguments are null; only the Bezier easing, with control points
        // (0.32, 0.94) and (0.6, 1), is supplied.
        glowEffect = new EasingFilter(null, null, new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
    }

    @Override
    public boolean prepare() {
        // Returns true even when bounds is empty and the filter is left uninitialized.
        if (!bounds.isEmpty()) {
            glowEffect.initialize();
            glowEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawAll(context, glowEffect, progress);
    }
}
