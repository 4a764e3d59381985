/*
 * Wraps one SegmentTransitionRenderer as a timed segment: the constructor builds it from a fill
 * interpolator and a blend interpolator chosen by index, prepare() sizes it to the segment bounds,
 * and draw() passes it with the progress to the inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.SegmentTransitionRenderer;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class GridFillSegment extends MediaSegment {

    SegmentTransitionRenderer fill;

    public GridFillSegment(int duration) {
        this(duration, 13, 3, 0);
    }

    public GridFillSegment(int duration, int fillIndex, int blendIndex, int index) {
        super(duration, index);
        fill = new SegmentTransitionRenderer(
                getInterpolator(fillIndex),
                getInterpolator(blendIndex)
        );
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, fill, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds leave the renderer uninitialised, but prepare still returns true.
        if (!bounds.isEmpty()) {
            fill.initialize();
            fill.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
