/*
 * Draws its items through one HorizontalCutFilter. prepare initializes the filter and sets its
 * bounds only when the segment bounds are non-empty, and draw hands the filter and progress to the
 * inherited drawAll.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.HorizontalCutFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class PlainSegment extends MediaSegment {
    HorizontalCutFilter effect = new HorizontalCutFilter();

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Uses mode 0.
     */
    public PlainSegment(int duration) {
        this(duration, 0);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        drawAll(renderContext, this.effect, progress);
    }

    @Override
    public boolean prepare() {
        // With empty bounds the filter is left uninitialized, yet prepare still reports true.
        if (!this.bounds.isEmpty()) {
            this.effect.initialize();
            this.effect.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }

    public PlainSegment(int duration, int mode) {
        super(duration, mode);
    }
}
