/*
 * Gives RendererSegment a PartRagFilter as its texture filter. The filter is created once, using
 * the interpolator that getInterpolator returns for typeInterpolator.
 */
package com.ralrilor.app.common.ve.segment.effect;

import com.ralrilor.app.common.ve.filter.PartRagFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.video.segment.RendererSegment;

public class PartRagSegment extends RendererSegment {
    private PartRagFilter filter;

    public PartRagSegment(int segRange) {
        this(segRange, -1, 0);
    }

    public PartRagSegment(int segRange, int typeInterpolator, int duration) {
        super(segRange, duration);
        filter = new PartRagFilter(getInterpolator(typeInterpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        // Every caller gets the same PartRagFilter instance.
        return filter;
    }
}
