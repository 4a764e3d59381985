/*
 * Supplies a SpiritFreedFilter as this RendererSegment's texture filter. It is built once from the
 * interpolator chosen by typeInterpolator, and the one-argument constructor uses -1 and duration
 * 0.
 */
package com.ralrilor.app.common.ve.segment.effect;

import com.ralrilor.app.common.ve.filter.SpiritFreedFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.video.segment.RendererSegment;

public class SpiritFreedSegment extends RendererSegment {
    private SpiritFreedFilter filter;

    public SpiritFreedSegment(int segRange) {
        this(segRange, -1, 0);
    }

    public SpiritFreedSegment(int segRange, int typeInterpolator, int duration) {
        super(segRange, duration);
        filter = new SpiritFreedFilter(getInterpolator(typeInterpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        // Every call hands back the same SpiritFreedFilter instance.
        return filter;
    }
}
