/*
 * Supplies a CartoonFilter as this RendererSegment's texture filter. The one-argument constructor
 * forwards typeInterpolator -1 and duration 0 to the full constructor.
 */
package com.ralrilor.app.common.ve.segment.effect;

import com.ralrilor.app.common.ve.filter.CartoonFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.video.segment.RendererSegment;

public class CartoonSegment extends RendererSegment {
    private CartoonFilter filter;

    public CartoonSegment(int segRange) {
        this(segRange, -1, 0);
    }

    public CartoonSegment(int segRange, int typeInterpolator, int duration) {
        super(segRange, duration);
        // The filter is built only after super returns, so getInterpolator runs on a fully
        // constructed superclass.
        filter = new CartoonFilter(1f, getInterpolator(typeInterpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        return filter;
    }
}
