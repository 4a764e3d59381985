package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CircleScanFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Runs a CircleScanFilter across two layers.
 */
public class PulseSegment2 extends MediaSegment {
    private CircleScanFilter pulse;

    public PulseSegment2(int d, int o) {
        // The flag argument is 0, so the two-argument form always builds the filter with false.
        this(d, o, 0);
    }

    public PulseSegment2(int duration, int o, int f) {
        super(duration, o);
        // The flag is true only when f equals 1.
        pulse = new CircleScanFilter(f == 1);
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
        if (!bounds.isEmpty()) {
            pulse.initialize();
            pulse.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
