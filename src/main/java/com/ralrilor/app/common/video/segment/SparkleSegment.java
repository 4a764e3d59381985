/*
 * Draws two items through an inverted page-curl filter that takes no parameters, at the given
 * progress. Prepare initializes and sizes that filter when the bounds are non-empty and returns
 * true either way.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.InvertedPageCurlFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SparkleSegment extends MediaSegment {

    private InvertedPageCurlFilter sparkle;

    public SparkleSegment(int duration, int mode) {
        super(duration, mode);
        sparkle = new InvertedPageCurlFilter();
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawAll(rc, sparkle, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            sparkle.initialize();
            sparkle.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
