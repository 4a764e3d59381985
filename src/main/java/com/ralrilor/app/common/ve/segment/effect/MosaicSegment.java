/*
 * Supplies a MosaicFilter as this RendererSegment's texture filter. It is built once in the
 * constructor with the interpolator getInterpolator gives for typeInterpolator.
 */
package com.ralrilor.app.common.ve.segment.effect;

import com.ralrilor.app.common.ve.filter.MosaicFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.video.segment.RendererSegment;

public class MosaicSegment extends RendererSegment {
    private MosaicFilter filter;

    public MosaicSegment(int segRange) {
        this(segRange, -1, 0);
    }

    public MosaicSegment(int segRange, int typeInterpolator, int duration) {
        super(segRange, duration);
        filter = new MosaicFilter(getInterpolator(typeInterpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        // Returns the constructor-built filter each time instead of a fresh one.
        return filter;
    }
}
