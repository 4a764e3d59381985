/*
 * Gives RendererSegment a RotateBlurFilter as its texture filter. The filter is built once in the
 * constructor from the interpolator picked by typeInterpolator, and segRange and duration go to
 * the superclass.
 */
package com.ralrilor.app.common.ve.segment.effect;

import com.ralrilor.app.common.ve.filter.RotateBlurFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.video.segment.RendererSegment;

public class RotateBlurSegment extends RendererSegment {
    private RotateBlurFilter filter;

    public RotateBlurSegment(int segRange) {
        this(segRange, -1, 0);
    }

    public RotateBlurSegment(int segRange, int typeInterpolator, int duration) {
        super(segRange, duration);
        filter = new RotateBlurFilter(getInterpolator(typeInterpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        // All calls share this one instance.
        return filter;
    }
}
