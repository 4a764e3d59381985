/*
 * Draws the segment through one CubeBlurTransition2 built from three interpolators picked by
 * index. draw passes every frame to drawAll with that effect, and prepare must size the effect to
 * bounds first.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CubeBlurTransition2;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ColorSegment extends MediaSegment {
    CubeBlurTransition2 effect;

    public ColorSegment(int duration) {
        this(duration, 15, 0, 5, 0);
    }

    public ColorSegment(int duration, int startCurveType, int centerCurveType, int direction, int startDuration) {
        super(duration, startDuration);
        effect = new CubeBlurTransition2(getInterpolator(startCurveType), getInterpolator(centerCurveType),
                getInterpolator(direction));
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, effect, progress);
    }

    @Override
    public boolean prepare() {
        // With empty bounds the effect stays uninitialized, yet prepare still reports success.
        if (!bounds.isEmpty()) {
            effect.initialize();
            effect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
