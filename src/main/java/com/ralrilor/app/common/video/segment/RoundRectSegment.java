/*
 * Wraps one DoorwayFilter, shaped by an in weight, an out weight and a waist size, as a two-item
 * segment; prepare() sizes the filter to the segment bounds and draw() passes it with the progress
 * to the inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.DoorwayFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class RoundRectSegment extends MediaSegment {

    private DoorwayFilter shape;

    public RoundRectSegment(int duration, int index) {
        this(duration, index, 0.4f, 0.4f, 3);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * The shape parameters go straight to the filter as numbers rather than through
     * getInterpolator.
     */
    public RoundRectSegment(int duration, int index, float inWeight, float outWeight, float waistSize) {
        super(duration, index);
        shape = new DoorwayFilter(inWeight, outWeight, waistSize);
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, shape, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip initialisation, but prepare still returns true.
        if (!bounds.isEmpty()) {
            shape.initialize();
            shape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
