package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Normal static display effect, no animation will be displayed
 */

public class PlainSegment2 extends ImageSegment2 {

    public PlainSegment2(int duration) {
        this(duration, 0);
    }

    public PlainSegment2(int duration, int mode) {
        super(duration, mode);
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // Draws the frame unchanged whatever progress is.
        rc.drawTexture(frameOutput.source, frameOutput.target, bounds);
    }

    /**
     * Always true, since there is no filter to set up.
     */
    @Override
    public boolean prepare() {
        return true;
    }
}
