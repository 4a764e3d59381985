/*
 * Draws a single item through a filter built from two interpolated values and the aspect ratio.
 * Prepare initializes that filter when the bounds are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.DoubleSpriteAlphaFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class StreakSegment extends MediaSegment {

    private DoubleSpriteAlphaFilter streak;

    /**
     * aspectRatio becomes the filter's third argument; mode is 0.
     */
    public StreakSegment(int duration, int aspectRatio) {
        // sp 50 and sk 3 are both later mapped through getInterpolator.
        this(duration,
                50/* sp */, 3,/* sk */
                aspectRatio, 0);
    }

    public StreakSegment(int duration, int sp, int sk, int aspectRatio, int mode) {
        super(duration, mode);
        // aspectRatio is passed as a raw int, while sp and sk become interpolators.
        streak = new DoubleSpriteAlphaFilter(
                getInterpolator(sp),
                getInterpolator(sk), aspectRatio);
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
        // Only initialize runs here, with no setBounds call, and the method returns true whether
        // or not the bounds are empty.
        if (!bounds.isEmpty()) {
            streak.initialize();
        }
        return true;
    }
}
