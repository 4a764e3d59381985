/*
 * Supplies a WhiteningFilter as this RendererSegment's texture filter. The filter gets three fixed
 * float arguments plus the interpolator picked by typeInterpolator.
 */
package com.ralrilor.app.common.ve.segment.effect;

import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.ve.filter.WhiteningFilter;
import com.ralrilor.app.common.video.segment.RendererSegment;

public class WhiteningSegment extends RendererSegment {
    private WhiteningFilter filter;

    public WhiteningSegment(int segRange) {
        this(segRange, -1, 0);
    }

    public WhiteningSegment(int segRange, int typeInterpolator, int duration) {
        super(segRange, duration);
        // The three float constants are passed to WhiteningFilter as they are; only the
        // interpolator varies per segment.
        filter = new WhiteningFilter( 1.0F, 1.1F, 0.5F, getInterpolator(typeInterpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        return filter;
    }
}
