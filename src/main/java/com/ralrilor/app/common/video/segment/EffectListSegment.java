/*
 * Draws all segment items through one Gaussian blur filter built from the given list of timelines,
 * with the filter's output sized from the image and segment ratios.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.GaussianBlurFilter;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.List;

public class EffectListSegment extends MediaSegment {

    GaussianBlurFilter  listEffect;
    public EffectListSegment(int duration, List<SegmentTimeline> timelines) {
        this(duration, 0, timelines);
    }

    public EffectListSegment(int duration, int mode, List<SegmentTimeline> timelines) {
        super(duration, mode);
        listEffect = new GaussianBlurFilter(timelines);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            // The output size is set before initialize, and the whole block is skipped when bounds
            // is empty; the method returns true either way.
            listEffect.setOutputSize(getImageRatio(), getRatio());
            listEffect.initialize();
            listEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        // Passes the raw segment progress, with no rescaling.
        drawAll(context, listEffect, progress);
    }
}
