/*
 * Same pattern with a CubeTransitionBlurFilter: three index-chosen interpolators feed the effect,
 * drawAll renders every frame through it, and prepare initializes and sizes it once bounds exist.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CubeTransitionBlurFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class GradientSegment2 extends MediaSegment {
    CubeTransitionBlurFilter effect;

    public GradientSegment2(int duration) {
        // Passes 13, -1 and 0 as the three interpolator indexes, with a start duration of 0.
        this(duration, 13, -1, 0, 0);
    }

    public GradientSegment2(int duration, int startCurveType, int centerCurveType, int endCurveType, int startDuration) {
        super(duration, startDuration);
        effect = new CubeTransitionBlurFilter(getInterpolator(startCurveType), getInterpolator(centerCurveType),
                getInterpolator(endCurveType));
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, effect, progress);
    }

    @Override
    public boolean prepare() {
        // Skipped while bounds are empty, and true is returned either way.
        if (!bounds.isEmpty()) {
            effect.initialize();
            effect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
