/*
 * Draws all items through a MultiSplitBlurFilter, with progress as the only filter parameter; mode
 * defaults to 0.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.MultiSplitBlurFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class ProgramSegment extends MediaSegment {
    private MultiSplitBlurFilter programEffect;

    public ProgramSegment(int duration) {
        this(duration, 0);
    }

    public ProgramSegment(int duration, int mode) {
        super(duration, mode);
        this.programEffect = new MultiSplitBlurFilter();
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            // Once bounds are non-empty, the output size is set from the image and segment ratios
            // before initialize and setBounds.
            programEffect.setOutputSize(getImageRatio(), getRatio());
            programEffect.initialize();
            programEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        drawAll(renderer, programEffect, progress);
    }
}
