/*
 * Wraps one ColorStageFilter built from three interpolators chosen by index; prepare() sizes it to
 * the segment bounds and draw() passes it with the progress to the inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.ColorStageFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class TripleRingSegment extends MediaSegment {

    ColorStageFilter ring;

    public TripleRingSegment(int duration) {
        // The defaults give interpolator index 10 for x, 0 for y and -1 for z, with segment index
        // 0.
        this(duration, 10, 0, -1, 0);
    }

    public TripleRingSegment(int duration, int xIndex, int yIndex, int zIndex, int index) {
        super(duration, index);
        ring = new ColorStageFilter(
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
        // Empty bounds leave the filter uninitialised, yet prepare still returns true.
        if (!bounds.isEmpty()) {
            ring.initialize();
            ring.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
