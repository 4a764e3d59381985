/*
 * Runs a circle scan filter over the segment's two items at the frame progress. The constructor
 * fixes the filter's boolean flag, and prepare sizes the filter to the segment bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CircleScanFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class PulseSegment2 extends MediaSegment {
    private CircleScanFilter pulse;

    public PulseSegment2(int duration, int mode) {
        // Defaults reverse to 0, so the filter flag ends up false.
        this(duration, mode, 0);
    }

    public PulseSegment2(int duration, int mode, int reverse) {
        super(duration, mode);
        // The flag is true only when reverse equals 1.
        pulse = new CircleScanFilter(reverse == 1);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, pulse, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter set-up but still return true.
        if (!bounds.isEmpty()) {
            pulse.initialize();
            pulse.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
