/*
 * Two-item media segment that draws both items through a PinwheelFilter, built with clip and
 * stripe values that default to 2.0 and 4.0.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.PinwheelFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class RippleSegment extends MediaSegment {

    private PinwheelFilter rippleDrawer;

    public RippleSegment(int duration, int mode) {
        this(duration, mode, 2.0f, 4.0f);
    }

    public RippleSegment(int duration, int mode, float clip, float stripe) {
        super(duration, mode);
        rippleDrawer = new PinwheelFilter(clip, stripe);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public void draw(RenderContext c, float progress, boolean isLooping) {
        // drawAll, inherited from MediaSegment, passes progress unchanged.
        drawAll(c, rippleDrawer, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter setup, and prepare still returns true.
        if (!bounds.isEmpty()) {
            rippleDrawer.initialize();
            rippleDrawer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
