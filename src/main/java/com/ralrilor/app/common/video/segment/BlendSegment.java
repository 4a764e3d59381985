/*
 * A media segment that draws all of its frames through an AlphaMatrixFilter, built from two
 * interpolators and a style value. The filter is sized and initialized in prepare, and the segment
 * always reports two items.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.AlphaMatrixFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class BlendSegment extends MediaSegment {

    AlphaMatrixFilter blend;

    public BlendSegment(int duration, int style) {
        // Uses interpolator ids 13 and 3 and zIndex 0.
        this(duration, 13, 3, style, 0);
    }

    public BlendSegment(int duration, int segmentInterpolator, int preInterpolator, int style, int zIndex) {
        super(duration, zIndex);
        blend = new AlphaMatrixFilter(getInterpolator(segmentInterpolator), getInterpolator(preInterpolator), style);
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawAll(context, blend, progress);
    }

    @Override
    public boolean prepare() {
        // The filter is only initialized and sized when bounds are non-empty; the result is true
        // either way.
        if (!bounds.isEmpty()) {
            blend.initialize();
            blend.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    /**
     * Blends two frames.
     */
    @Override
    public int getItemCount() {
        // Fixed at two no matter how many frames are loaded.
        return 2;
    }
}
