/*
 * Draws the segment's frame output through a filter group that holds a saturation filter followed
 * by a color matrix filter. The four-argument constructor builds the group from s and l. Draw
 * hands the group the frame texture, its bounds and target, the segment bounds and progress, but
 * only when the frame is visible. Release frees the group as well as the superclass resources.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.ColorMatrixFilter;
import com.ralrilor.app.common.ve.filter.FilterGroup;
import com.ralrilor.app.common.ve.filter.SaturationFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class GradientSegment extends ImageSegment2 {
    private FilterGroup gradient;

    /**
     * Chain: (duration) becomes (duration, 0), which becomes (0.5f, 0.45f, duration, 0).
     */
    public GradientSegment(int duration) {
        this(duration, 0);
    }

    @Override
    public void release() {
        super.release();
        // gradient is checked for null before release; prepared is reset afterwards whether or not
        // the group existed.
        if (gradient != null) gradient.release();
        prepared = false;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // begin and end bracket the block even when the visibility check fails, so the context is
        // closed on every call.
        rc.begin();
        if (isVisibleIn(rc, frameOutput)) {
            gradient.draw(frameOutput.source.getTexture(),
                    frameOutput.bounds,
                    frameOutput.target,
                    bounds, progress);
        }
        rc.end();
    }

    @Override
    public boolean prepare() {
        // Here setBounds runs before initialize, the reverse of the order the other segments use.
        // Empty bounds skip both calls and still return true.
        if (!bounds.isEmpty()) {
            gradient.setBounds((int) bounds.left, (int) bounds.top,
                    (int) bounds.right, (int) bounds.bottom);
            gradient.initialize();
        }
        return true;
    }

    public GradientSegment(int duration, int mode) {
        this(0.5f, 0.45f, duration, mode);
    }

    /**
     * l feeds the ColorMatrixFilter and s the SaturationFilter. The shorter constructors supply
     * 0.5 and 0.45.
     */
    public GradientSegment(float l, float s, int duration, int mode) {
        super(duration, mode);
        ColorMatrixFilter colorMatrix = new ColorMatrixFilter(l);
        SaturationFilter saturation = new SaturationFilter(s);
        List<TextureFilter> filters = new ArrayList<>();
        filters.add(saturation);
        filters.add(colorMatrix);
        gradient = new FilterGroup(filters);
    }
}
