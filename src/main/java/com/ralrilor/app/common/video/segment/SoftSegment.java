/*
 * Draws the segment's two items through a cube transition filter built from four float parameters,
 * once prepare has initialized the filter and sized it to the bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CubeTransitionFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SoftSegment extends MediaSegment {

    private CubeTransitionFilter soft;

    /**
     * Defaults: 0.7f, 0.3f, 0.4f, and an ax of 3, widened to float.
     */
    public SoftSegment(int duration, int mode) {
        this(duration, mode, 0.7f, 0.3f, 0.4f, 3);
    }

    public SoftSegment(int duration, int mode, float sh, float sl, float sx, float ax) {
        super(duration, mode);
        // These floats reach the filter directly, without the getInterpolator step that the
        // sibling segments use.
        soft = new CubeTransitionFilter(sh, sl, sx, ax);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, soft, progress);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter set-up but still return true.
        if (!bounds.isEmpty()) {
            soft.initialize();
            soft.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
