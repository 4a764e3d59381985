/*
 * Wraps one GaussianBlurFilter3, built without parameters, as a timed segment; prepare() sizes it
 * to the segment bounds and draw() passes it with the progress to the inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter3;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SpinSegment3 extends MediaSegment {

    GaussianBlurFilter3 spinner;

    public SpinSegment3(int duration) {
        this(duration, 0);
    }

    public SpinSegment3(int duration, int index) {
        super(duration, index);
        spinner = new GaussianBlurFilter3();
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, spinner, progress);
    }

    @Override
    public boolean prepare() {
        // With empty bounds the filter is neither initialised nor sized, yet true is returned.
        if (!bounds.isEmpty()) {
            spinner.initialize();
            spinner.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
