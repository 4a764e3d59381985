/*
 * Plays two filters back to back over one progress range. The first half drives a centre rotation
 * filter with angle 0.7853982, and the second half a pass-through filter, each receiving its own
 * 0..1 progress. prepare initializes and sizes both filters and must precede draw.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.PassThroughFilter;
import com.ralrilor.app.common.ve.filter.RotateCenterFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Rotates the frame during the first half, then plays a second filter.
 */

public class SplitSweepSegment extends ImageSegment2 {
    private RotateCenterFilter firstShape;
    private PassThroughFilter secondShape;

    public SplitSweepSegment(int duration) {
        this(duration, -1, 0);
    }

    public SplitSweepSegment(int duration, int interpolator, int repeat) {
        super(duration, repeat);

        firstShape = new RotateCenterFilter(getInterpolator(interpolator), 0.7853982f, true);
        secondShape = new PassThroughFilter();
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {

        // State is saved before either branch and restored after it, so both filters get the same
        // reset.
        rc.saveState();

        // Progress 0.25 maps to a local 0.5 here. Progress exactly 0.5 goes to the second branch
        // with local progress 0.
        if (progress < 0.5f) {
            firstShape.draw(frame.source.getTextureId(), frame.bounds, frame.target, bounds, progress * 2f);
        } else {
            // For example, progress 0.75 gives (0.75 - 0.5) * 2 = 0.5.
            secondShape.draw(frame.source.getTextureId(), frame.bounds, frame.target, bounds, (progress - 0.5f) * 2f);
        }

        rc.restoreState();
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            firstShape.initialize();
            firstShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            secondShape.initialize();
            secondShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
