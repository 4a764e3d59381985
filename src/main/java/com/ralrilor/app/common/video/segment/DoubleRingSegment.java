/*
 * Wraps one GaussianBlurFilter4 as a timed segment: the constructor builds it from three
 * interpolators chosen by index, prepare() sizes it to the segment bounds, and draw() passes it
 * with the progress to the inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter4;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class DoubleRingSegment extends MediaSegment {

    GaussianBlurFilter4 ring;

    public DoubleRingSegment(int duration) {
        this(duration, 13, 13, -1, 0);
    }

    public DoubleRingSegment(int duration, int xIndex, int yIndex, int zIndex, int index) {
        super(duration, index);
        ring = new GaussianBlurFilter4(
                getInterpolator(xIndex),
                getInterpolator(yIndex),
                getInterpolator(zIndex)
        );
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, ring, progress);
    }

    @Override
    public boolean prepare() {
        // With empty bounds the filter is neither initialised nor sized, yet prepare still returns
        // true.
        if (!bounds.isEmpty()) {
            ring.initialize();
            // The float bounds are cast to int, so any fractional part is dropped.
            ring.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
