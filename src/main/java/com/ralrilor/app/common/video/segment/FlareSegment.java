package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TriangleBlurFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Triangle blur over two layers.
 */
public class FlareSegment extends MediaSegment {
    private TriangleBlurFilter flare;

    /**
     * Defaults: sh 13 and sl 5, with mode 0.
     */
    public FlareSegment(int duration, int aspectRatio) {
        this(duration, 13 /* sh */,
                5 /* sl */, aspectRatio, 0);
    }

    public FlareSegment(int duration, int sh, int sl, int aspectRatio, int mode) {
        super(duration, mode);
        // sh and sl go through getInterpolator, but aspectRatio reaches the filter as a raw int.
        flare = new TriangleBlurFilter(
                getInterpolator(sh),
                getInterpolator(sl), aspectRatio);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, flare, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            flare.initialize();
            flare.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
