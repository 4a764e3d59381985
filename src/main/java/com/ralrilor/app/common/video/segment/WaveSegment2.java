/*
 * Draws one item through a filter built from a boolean flag and two interpolators derived from sx
 * and sy. Prepare initializes and sizes that filter to the segment bounds when they are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter8;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class WaveSegment2 extends MediaSegment {

    private GaussianBlurFilter8 wave;

    /**
     * Defaults: sx 15, sy 5, and mode 0.
     */
    public WaveSegment2(int duration, int reverse) {
        // reverse is forwarded unchanged, so the caller alone decides the flag.
        this(duration, reverse,
                15 /* sx */,
                5 /* sy */, 0);
    }

    public WaveSegment2(int duration, int reverse, int sx, int sy, int mode) {
        super(duration, mode);
        // Only reverse == 1 sets the flag. Any other value, including 0 or 2, clears it.
        wave = new GaussianBlurFilter8(reverse == 1, getInterpolator(sx), getInterpolator(sy));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, wave, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter set-up but still return true. The casts truncate toward zero,
        // so -0.5 becomes 0 and 10.9 becomes 10.
        if (!bounds.isEmpty()) {
            wave.initialize();
            wave.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
