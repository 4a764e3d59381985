/*
 * Draws every item of the segment through one FourCellSwitchFilter via drawAll, after prepare has
 * initialized and sized the filter for non-empty bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.FourCellSwitchFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

public class SimpleSegment extends MediaSegment {
    FourCellSwitchFilter effect = new FourCellSwitchFilter();

    public SimpleSegment(int duration, int totalDuration) {
        super(duration, totalDuration);
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        drawAll(renderContext, effect, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            effect.initialize();
            effect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // Two items are reported, and draw hands all of them to drawAll in one call.
        return 2;
    }
}
