/*
 * Plays two NineCellRotateFilter phases in sequence, each on its own item. The first phase is
 * built with +0.5 and draws item 0 until progress reaches firstThreshold, and the second is built
 * with -0.5 and draws item 1 after that. draw() rescales the segment progress into each phase's
 * local progress between begin and end on the renderer, and prepare() initialises and sizes both
 * filters.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.NineCellRotateFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class DualPhaseSegment2 extends MediaSegment {

    private NineCellRotateFilter firstPhase;
    /**
     * Progress at which drawing switches from item 0 to item 1, and also the divisor that maps the
     * first span to a local 0 to 1.
     */
    private float firstThreshold;

    private NineCellRotateFilter secondPhase;
    /**
     * Divisor for the time after firstThreshold, so the second phase's local progress is (progress
     * - firstThreshold) / secondDuration. For example, a threshold of 0.4, a duration of 0.6 and
     * progress 0.7 give 0.5.
     */
    private float secondDuration;

    @Override
    public int getItemCount() {
        return 2;
    }

    public DualPhaseSegment2(int duration, float startTime, int startIndex, float endTime, int endIndex, int index) {
        super(duration, index);
        firstPhase = new NineCellRotateFilter(+0.5f, getInterpolator(startIndex));
        firstThreshold = startTime;
        secondPhase = new NineCellRotateFilter(-0.5f, getInterpolator(endIndex));
        secondDuration = endTime;
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        renderer.begin();
        // Only one phase draws per frame, and a progress exactly equal to firstThreshold already
        // falls to the second phase at local progress 0.
        if (progress < firstThreshold) {
            SegmentItem item = getItem(0);
            if (isVisibleIn(renderer, item))
                firstPhase.draw(item.source.getTextureId(), item.bounds, item.target, bounds, progress / firstThreshold);
        } else {
            SegmentItem item = getItem(1);
            if (isVisibleIn(renderer, item))
                secondPhase.draw(item.source.getTextureId(), item.bounds, item.target, bounds, (progress - firstThreshold) / secondDuration);
        }
        renderer.end();
    }

    @Override
    public boolean prepare() {
        // Both filters are initialised and sized on every call whatever the bounds are, and true
        // is returned.
        firstPhase.initialize();
        firstPhase.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

        secondPhase.initialize();
        secondPhase.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        return true;
    }
}
