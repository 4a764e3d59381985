/*
 * Media segment that passes every item through one CubeBlurTransition built from the given
 * keyframe tracks, and sizes and places the transition in prepare once bounds are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.CubeBlurTransition;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.List;

public class CurveSegment extends MediaSegment {

    CubeBlurTransition curveDrawer;

    public CurveSegment(int duration, List<SegmentTimeline> tracks) {
        // Mode 0 means no previous segment is required.
        this(duration, 0, tracks);
    }

    public CurveSegment(int duration, int mode, List<SegmentTimeline> tracks) {
        super(duration, mode);
        curveDrawer = new CubeBlurTransition(tracks);
    }

    @Override
    public void draw(RenderContext c, float progress, boolean isLooping) {
        // drawAll, inherited from MediaSegment, takes the transition and the raw progress.
        drawAll(c, curveDrawer, progress);
    }

    @Override
    public boolean prepare() {
        // Output size comes from getImageRatio and getRatio, each 3 when no player is set.
        if (!bounds.isEmpty()) {
            curveDrawer.setOutputSize(getImageRatio(), getRatio());
            curveDrawer.initialize();
            // Casting to int truncates fractional bounds.
            curveDrawer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
