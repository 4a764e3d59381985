/*
 * Splits progress at startFraction. Below it, a centre rotation filter given the angle -1.5707964
 * runs with progress rescaled to 0..1. From there on, a zoom animation between startScale and
 * endScale runs with progress rescaled by sweepLength. prepare initializes only the rotation
 * filter, and the zoom is applied through the render context.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.RotateCenterFilter;
import com.ralrilor.app.common.ve.filter.ZoomAnimation;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Rotates the frame in, then applies a zoom.
 */

public class RotatingSegment extends ImageSegment2 {
    /**
     * Progress at which rotation hands over to zoom. With a value of 0, no progress of 0 or more
     * falls below it, so rotation never runs.
     */
    private float startFraction;
    private RotateCenterFilter rotateShape;
    /**
     * Divisor that maps post-rotation progress to the zoom fraction. For example, startFraction
     * 0.4 with sweepLength 0.6 gives (1.0 - 0.4) / 0.6 = 1.0 at progress 1.0.
     */
    private float sweepLength;
    private ZoomAnimation arcShape;

    public RotatingSegment(int duration, float rotationStart, int rotationInterpolator, float sweepLength,
                           float startScale, float endScale, int zoomInterpolator, int repeat) {
        super(duration, repeat);
        startFraction = rotationStart;
        rotateShape = new RotateCenterFilter(getInterpolator(rotationInterpolator), -1.5707964f);
        this.sweepLength = sweepLength;
        arcShape = new ZoomAnimation(startScale, endScale, getInterpolator(zoomInterpolator));
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        if (progress < this.startFraction) {
            rc.saveState();

            // convert to local progress
            float fraction = progress / this.startFraction;
            // For example, startFraction 0.4 and progress 0.2 give a fraction of 0.2 / 0.4 = 0.5.
            rotateShape.draw(frame.source.getTextureId(), frame.bounds, frame.target, bounds, fraction);

            rc.restoreState();
        } else {
            // convert to local progress
            float fraction = (progress - this.startFraction) / this.sweepLength;
            // If sweepLength is less than 1 - startFraction, this fraction passes 1 before
            // progress reaches 1.
            arcShape.applyZoom(rc, frame.source, frame.target, bounds, fraction);
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            rotateShape.initialize();
            rotateShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
