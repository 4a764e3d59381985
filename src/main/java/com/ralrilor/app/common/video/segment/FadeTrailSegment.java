/*
 * Splits progress at 4/9.5, about 0.421. Before that point every item is drawn through a radial
 * blur filter; after it only the first item is drawn through a pass-through filter, and each phase
 * receives its own 0-to-1 time.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.PassThroughFilter;
import com.ralrilor.app.common.ve.filter.RadialBlurFilter5;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.List;

/**
 * 淡出轨迹混合效果
 */
public class FadeTrailSegment extends MediaSegment {
    private PassThroughFilter trailEffect;
    private RadialBlurFilter5 fadeEffect;



    public FadeTrailSegment(int duration) {
        this(duration, 0);
    }

    /**
     * The second argument goes straight to the superclass constructor.
     */
    public FadeTrailSegment(int duration, int frameRate) {
        super(duration, frameRate);
        fadeEffect = new RadialBlurFilter5(3f, 1f);
        trailEffect = new PassThroughFilter();
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            fadeEffect.initialize();
            fadeEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            trailEffect.initialize();
            trailEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        List<SegmentItem> stages = getItems();
        // With no items, nothing is drawn at all.
        if (stages.size() > 0) {
            float t0 = 4f / 9.5f;
            if (progress <= t0) {
                // Rescales the first phase to 0..1; for example, progress 0.21 gives about 0.5.
                drawAll(context, fadeEffect, progress / t0);
            } else {
                context.save();
                SegmentItem stage2 = stages.get(0);
                // Skipped when the first item is not visible in the context; save and restore
                // still pair up either way.
                if (isVisibleIn(context, stage2)) {
                    // Rescales the rest to 0..1: progress 0.7 gives (0.7 - 0.421) / 0.579, about
                    // 0.48.
                    float time2 = (progress - t0) / (1 - t0);
                    trailEffect.draw(stage2.source.getContent(), stage2.bounds, stage2.target, bounds, time2);
                }
                context.restore();
            }
        }
    }
}
