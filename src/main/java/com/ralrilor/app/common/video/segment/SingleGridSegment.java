/*
 * Wraps one ScaleTranslateFilter built from an x interpolator and a y interpolator chosen by
 * index; prepare() sizes it to the segment bounds and draw() passes it with the progress to the
 * inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.ScaleTranslateFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SingleGridSegment extends MediaSegment {

    ScaleTranslateFilter grid;

    public SingleGridSegment(int duration) {
        this(duration, -1, -1, 0);
    }

    public SingleGridSegment(int duration, int xIndex, int yIndex, int index) {
        super(duration, index);
        grid = new ScaleTranslateFilter(getInterpolator(xIndex), getInterpolator(yIndex));
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, grid, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds leave the filter uninitialised while prepare still reports true.
        if (!bounds.isEmpty()) {
            grid.initialize();
            grid.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
