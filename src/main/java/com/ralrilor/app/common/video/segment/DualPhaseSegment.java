/*
 * Draws the single frame output in two consecutive phases: a scale-mirror filter for the first two
 * thirds of progress and a radial blur for the last third. Each phase gets its own 0-to-1 time,
 * rescaled from the segment progress.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.preset.EasingPresets;
import com.ralrilor.app.common.ve.curve.ConstantEasing;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.filter.RadialBlurFilter3;
import com.ralrilor.app.common.ve.filter.ScaleMirrorFilter;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * 双阶段转场特效
 * 使用两个连续的不同效果来组合生成转场
 */
public class DualPhaseSegment extends ImageSegment2 {
    private ScaleMirrorFilter firstStage;
    private RadialBlurFilter3 secondStage;

    public DualPhaseSegment(int duration) {
        this(duration, 0);
    }

    public DualPhaseSegment(int duration, int mode) {
        super(duration, mode);
        // The first stage follows a polyline curve built from the preset points, with no extra
        // easings; the second stage gets an easing held at the constant value 1.
        PointF[] landscapeCurvePoints = EasingPresets.EASE_OUT_SOFT;
        PolylineCurve curve = new PolylineCurve(landscapeCurvePoints);
        firstStage = new ScaleMirrorFilter(true, curve, new Easing[0]);

        ConstantEasing progress = new ConstantEasing();
        progress.setValue(1f);
        secondStage = new RadialBlurFilter3(progress);
    }

    @Override
    public boolean prepare() {
        // Returns true even when bounds is empty, in which case neither stage is initialized.
        if (!bounds.isEmpty()) {
            firstStage.initialize();
            firstStage.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            secondStage.initialize();
            secondStage.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        context.save();
        // Progress below 2/3 maps to 3p/2, so p=0.5 gives 0.75; from 2/3 on it maps to 3(p - 2/3),
        // so p=0.8 gives about 0.4 and p=1 gives 1.
        if (progress < 1f * 2 / 3) {
            firstStage.draw(frameOutput.source.getContent(), frameOutput.bounds, frameOutput.target, bounds, 3f * progress / 2);
        } else {
            secondStage.draw(frameOutput.source.getContent(), frameOutput.bounds, frameOutput.target, bounds, 3f * (progress - 1f * 2 / 3));
        }
        context.restore();
    }
}
