/*
 * Draws all items through a PhotoPairFilter2 eased by the chosen curve, passing progress plus a
 * fixed zoom centre as the filter parameters.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.PhotoPairFilter2;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ZoomSegment extends MediaSegment {
    private PhotoPairFilter2 zoomEffect;
    private float centerX, centerY;

    public ZoomSegment(int duration, int mode) {
        // Defaults to centre (0.5, 0.5) and curve 50; the caller's mode goes to the pair argument,
        // and the segment mode is set to 0.
        this(duration, 0.5f, 0.5f, 50, mode, 0);
    }

    public ZoomSegment(int duration, float centerX, float centerY, int curve, int pair, int mode) {
        super(duration, mode);
        this.centerX = centerX;
        this.centerY = centerY;
        this.zoomEffect = new PhotoPairFilter2(getInterpolator(curve), pair);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            zoomEffect.initialize();
            zoomEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, zoomEffect, progress, centerX, centerY);
    }
}
