/*
 * Supplies a BlurRenderer as this RendererSegment's texture filter. The renderer is built once in
 * the constructor, using the interpolator that getInterpolator returns for typeInterpolator.
 */
package com.ralrilor.app.common.ve.segment.effect;

import com.ralrilor.app.common.ve.filter.BlurRenderer;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.video.segment.RendererSegment;

public class BlurSegment extends RendererSegment {
    private BlurRenderer filter;

    public BlurSegment(int segRange) {
        this(segRange, -1, 0);
    }

    public BlurSegment(int segRange, int typeInterpolator, int duration) {
        super(segRange, duration);
        filter = new BlurRenderer(getInterpolator(typeInterpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        // Every call returns that same instance and never builds a new renderer.
        return filter;
    }
}
