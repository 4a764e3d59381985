/*
 * Draws all of the segment's items through a TripleShadowFilter built from the segment duration,
 * with progress as the only filter parameter; mode defaults to 0.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TripleShadowFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ImageSegment extends MediaSegment {
    TripleShadowFilter imageEffect;

    public ImageSegment(int duration) {
        this(duration, 0);
    }

    public ImageSegment(int duration, int mode) {
        super(duration, mode);
        this.imageEffect = new TripleShadowFilter(duration);
    }

    @Override
    public boolean prepare() {
        // Empty bounds skip filter setup yet still return true, so render marks the segment
        // prepared. A later setBounds clears prepared, and this runs again with real bounds.
        if (!bounds.isEmpty()) {
            imageEffect.initialize();
            imageEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, imageEffect, progress);
    }
}
