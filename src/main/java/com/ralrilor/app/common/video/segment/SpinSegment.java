package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.SliceRotateFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Draws the previous segment underneath, then rotates the current frame over it.
 */

public class SpinSegment extends ImageSegment2 {
    private SliceRotateFilter spinShape;

    public SpinSegment(int duration) {
        // Defaults are interpolator 51 and mode 2.
        this(duration, 51, 2);
    }

    public SpinSegment(int duration, int interpolator, int mode) {
        super(duration, mode);

        // The spin runs from -π/2 to +π/2.
        float startAngle = -1f * (float) Math.PI / 2f;
        spinShape = new SliceRotateFilter(startAngle, -1f * startAngle, getInterpolator(interpolator));
    }

    /**
     * The previous segment is rendered at fraction 1.0, its final state, if there is one.
     */
    private void drawCallback(RenderContext rc) {
        BaseSegment subSegment = getPrevious();
        if (subSegment != null) {
            // Paint lower view
            subSegment.render(rc, 1.0f, false);
        }
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // The previous segment is drawn first so that the spinning frame lands on top. This happens
        // only when looping.
        if (isLooping) {
            drawCallback(rc);
        }

        rc.saveState();

        spinShape.draw(frame.source.getTextureId(), frame.bounds, frame.target, bounds, progress);

        rc.restoreState();
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            spinShape.initialize();
            spinShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
