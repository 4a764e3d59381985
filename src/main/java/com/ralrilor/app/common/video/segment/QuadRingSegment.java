/*
 * Wraps one TransRotateFilter as a timed segment: four interpolators chosen by index build it,
 * prepare() sizes it to the segment bounds, and draw() passes it with the progress to the
 * inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TransRotateFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class QuadRingSegment extends MediaSegment {

    TransRotateFilter ring;

    public QuadRingSegment(int duration) {
        this(duration, -1, 10, -1, -1, 0);
    }

    public QuadRingSegment(int duration, int xIndex, int yIndex, int zIndex, int hIndex, int index) {
        super(duration, index);
        ring = new TransRotateFilter(
                getInterpolator(xIndex),
                getInterpolator(yIndex),
                getInterpolator(zIndex),
                getInterpolator(hIndex)
        );
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, ring, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds leave the filter uninitialised, yet prepare still returns true.
        if (!bounds.isEmpty()) {
            ring.initialize();
            ring.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
