/*
 * Renders a two-item page flip. The filter takes three interpolators and a vertical deviation, and
 * draw hands all items to drawAll with the raw progress. prepare initializes and sizes the filter
 * only when bounds are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.SegmentedPageFlipFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class TimedSegment extends MediaSegment {
    SegmentedPageFlipFilter timedShape;

    public TimedSegment(int duration, int deviationY) {
        // The short form uses interpolator ids 13, -1 and 7 with repeat 0.
        this (duration, 13, -1, 7, deviationY, 0);
    }

    public TimedSegment(int duration, int firstInterpolator, int secondInterpolator, int thirdInterpolator,
                        int deviationY, int repeat) {
        super(duration, repeat);
        timedShape = new SegmentedPageFlipFilter(getInterpolator(firstInterpolator), getInterpolator(secondInterpolator), getInterpolator(thirdInterpolator), deviationY);
    }

    @Override

    public int getItemCount() {
        // Two frames for every instance.
        return 2;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, timedShape, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            timedShape.initialize();
            timedShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
