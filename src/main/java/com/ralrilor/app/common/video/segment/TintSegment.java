/*
 * Applies a ZoomAnimation to the frame output, moving between a start and an end value shaped by
 * the chosen interpolator. The animation is created lazily in the first prepare and reused after
 * that, so draw needs prepare to have run first.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.filter.ZoomAnimation;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class TintSegment extends PlainSegment2 {
    private Easing colorSpec;
    private ZoomAnimation renderer;
    private float startValue;
    private float endValue;

    public TintSegment(int duration, float startValue, float endValue, int interpolator) {
        // 0 fills the mode argument.
        this(duration, startValue, endValue, 0, interpolator);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        this.renderer.applyZoom(renderContext, this.frameOutput.source, this.frameOutput.target, this.bounds, progress);
    }

    @Override
    public boolean prepare() {
        // Bounds play no part here, unlike in the filter-based segments, and prepare creates the
        // animation only once.
        if (this.renderer == null) {
            this.renderer = new ZoomAnimation(this.startValue, this.endValue, this.colorSpec);
        }
        return true;
    }

    public TintSegment(int duration, float startValue, float endValue, int mode, int interpolator) {
        super(duration, mode);
        this.startValue = startValue;
        this.endValue = endValue;
        this.colorSpec = getInterpolator(interpolator);
    }
}
