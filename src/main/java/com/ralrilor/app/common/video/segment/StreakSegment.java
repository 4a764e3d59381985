package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.DoubleSpriteAlphaFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Streak filter over one layer. sp and sk pass through getInterpolator; a goes to the filter
 * unchanged.
 */
public class StreakSegment extends MediaSegment {

    private DoubleSpriteAlphaFilter streak;

    /**
     * o becomes the filter's third argument, not the segment argument, which is 0.
     */
    public StreakSegment(int d, int o) {
        this(d,
                50/* sp */, 3,/* sk */
                o, 0);
    }

    public StreakSegment(int d, int sp, int sk, int a, int b) {
        super(d, b);
        streak = new DoubleSpriteAlphaFilter(
                getInterpolator(sp),
                getInterpolator(sk), a);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, streak, progress);
    }

    @Override
    public boolean prepare() {
        // Only initializes the filter. No bounds are handed to it.
        if (!bounds.isEmpty()) {
            streak.initialize();
        }
        return true;
    }
}
