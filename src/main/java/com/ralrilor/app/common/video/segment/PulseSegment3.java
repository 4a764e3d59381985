/*
 * Draws the segment's items through a SpinFilter whose two interpolators and direction come from
 * the constructor. drawAll renders each frame with it after prepare has sized it to bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.SpinFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class PulseSegment3 extends MediaSegment {
    SpinFilter effect;

    public PulseSegment3(int duration, int direction) {
        // Uses interpolator indexes 13 and 3 with a start duration of 0, so only the direction
        // varies.
        this(duration, 13, 3, direction, 0);
    }

    public PulseSegment3(int duration, int startInterpolatorIdx, int afterInterpolatorIdx, int direction, int startDuration) {
        super(duration, startDuration);
        effect = new SpinFilter(getInterpolator(startInterpolatorIdx), getInterpolator(afterInterpolatorIdx), direction);
    }

    /**
     * Reports a fixed count of three items, whatever the direction.
     */
    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, effect, progress);
    }

    @Override
    public boolean prepare() {
        // Initialization waits for non-empty bounds, and prepare returns true regardless.
        if (!bounds.isEmpty()) {
            effect.initialize();
            effect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
