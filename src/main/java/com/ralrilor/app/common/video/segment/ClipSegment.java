/*
 * Draws the segment's frame through a clipping filter whose softness, radius and edge width are
 * fixed at construction. prepare must run after bounds are set, so that the filter is initialized
 * and sized before draw passes progress to it unchanged.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.ClipFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Switching effect - clipping
 */
public class ClipSegment extends ImageSegment2 {
    private ClipFilter clipShape;

    public ClipSegment(int duration) {
        this(duration, 0);
    }

    public ClipSegment(int duration, int repeat) {
        this(duration, repeat, 0.05f, 5.0f, 5.0f);
    }

    public ClipSegment(int duration, int repeatTimes, float dirtySoftness, float radius, float dirtyEdgeWidth) {
        super(duration, repeatTimes);
        clipShape = new ClipFilter(dirtySoftness, radius, dirtyEdgeWidth);
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // Render state is saved before the filter runs and restored afterwards, so filter changes
        // do not carry over to whatever renders next.
        rc.saveState();

        // A frame that is not visible in rc is skipped, but the state saved above is still
        // restored.
        if (isVisibleIn(rc, frame)) {
            clipShape.draw(frame.source.getTextureId(), frame.bounds, frame.target, bounds, progress);
        }

        rc.restoreState();
    }

    @Override
    public boolean prepare() {
        // With empty bounds the filter is left uninitialized, yet prepare still reports true.
        if (!bounds.isEmpty()) {
            clipShape.initialize();
            clipShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
