/*
 * Drives a frame's alpha from a three-keyframe timeline. The constructor builds the keyframes and
 * stores them in a KeyframeMap, and draw passes that map together with the alpha filter to
 * drawWithKeyframes at the current progress.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.AlphaFilter2;
import com.ralrilor.app.common.ve.motion.DecayCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;

public class FadeSegment2 extends MediaSegment {
    private KeyframeMap fadeGroup = new KeyframeMap();
    private AlphaFilter2 fadeShape = new AlphaFilter2();

    public FadeSegment2(int duration) {
        super(duration, 0);
        ArrayList<SegmentCurveConfig> curves;
        SegmentCurveConfig curveConfig;

        curves = new ArrayList<>();
        // The type 8 curve rises linearly from 0.0 to 1.0 within this keyframe, while the type 12
        // curve stays at 0.8.
        curveConfig = new SegmentCurveConfig(8);
        curveConfig.setLinearCurve(0.0f, 1.0f);
        curves.add(curveConfig);
        curveConfig = new SegmentCurveConfig(12);
        curveConfig.setConstantCurve(0.8f);
        curves.add(curveConfig);
        // Keyframe 0 spans progress 0.4549 to 0.4696. Each keyframe ends where the next one
        // starts, so the three keyframes together cover 0.4549 through 1 without gaps.
        Keyframe frameOfGroup0 = new Keyframe(0, 0.45486724f, 0.469646f, curves);

        curves = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(8);
        // In this keyframe the type 8 value comes from a DecayCurve set as a pre-curve, not from a
        // linear ramp.
        curveConfig.setPreCurve(new DecayCurve(5.5f, 3, 5, 1.0f, 1.0f));
        curves.add(curveConfig);
        curveConfig = new SegmentCurveConfig(12);
        curveConfig.setConstantCurve(0.8f);
        curves.add(curveConfig);
        Keyframe frameOfGroup1 = new Keyframe(1, 0.469646f, 0.57672566f, curves);

        curves = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(12);
        curveConfig.setConstantCurve(0.8f);
        curves.add(curveConfig);
        // Only the constant 0.8 of type 12 remains for the final stretch up to progress 1.
        Keyframe frameOfGroup2 = new Keyframe(2, 0.57672566f, 1f, curves);

        KeyframeMap fadeGroup = this.fadeGroup;
        fadeGroup.putKeyframe(frameOfGroup0);
        fadeGroup.putKeyframe(frameOfGroup1);
        fadeGroup.putKeyframe(frameOfGroup2);
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        drawWithKeyframes(rc, fadeShape, fadeGroup, progress);
    }

    @Override
    public boolean prepare() {
        // With empty bounds the alpha filter is left uninitialized, but true is still returned.
        if (!bounds.isEmpty()) {
            fadeShape.initialize();
            fadeShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
