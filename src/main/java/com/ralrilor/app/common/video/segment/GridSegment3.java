/*
 * A media segment that draws all of its frames through a GridFilter built from three
 * interpolators. The filter is initialized and sized from the segment bounds in prepare.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GridFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class GridSegment3 extends MediaSegment {

    GridFilter grid;

    public GridSegment3(int duration) {
        // Uses interpolator ids 13, 3 and 3 and zIndex 0.
        this(duration, 13, 3, 3, 0);
    }

    public GridSegment3(int duration, int segmentInterpolator, int preInterpolator, int postInterpolator, int zIndex) {
        super(duration, zIndex);
        grid = new GridFilter(getInterpolator(segmentInterpolator), getInterpolator(preInterpolator), getInterpolator(postInterpolator));
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawAll(context, grid, progress);
    }

    @Override
    public boolean prepare() {
        // With empty bounds the filter stays uninitialized, but prepare still returns true.
        if (!bounds.isEmpty()) {
            grid.initialize();
            // Float bounds are truncated to int before being passed to the filter.
            grid.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
