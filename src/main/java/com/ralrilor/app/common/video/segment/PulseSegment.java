/*
 * Draws items through a CubeTransBlurFilter driven by a KeyframeMap, which the constructors either
 * build or take as given. buildPulseSequence creates two keyframes that split progress at about
 * 0.551: the first holds three curve configs and the second holds two, each keyed by an integer
 * id. draw passes the filter, the map and progress to the inherited drawWithKeyframes. prepare
 * initializes and bounds the filter only for non-empty bounds.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.filter.CubeTransBlurFilter;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class PulseSegment extends MediaSegment {
    CubeTransBlurFilter renderer = new CubeTransBlurFilter();
    private final KeyframeMap segments;

    public PulseSegment(int duration, int sequence) {
        this(duration, 0, sequence);
    }

    public static KeyframeMap buildPulseSequence() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig = new SegmentCurveConfig(9);
        // Id 9 holds a constant 6 and is enabled in both keyframes, while id 20 holds 4.6 here and
        // later ramps from that same 4.6 down to 3.5.
        segmentCurveConfig.setConstantCurve(6.0f);
        segmentCurveConfig.setEnabled(true);
        configs.add(segmentCurveConfig);
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(20);
        segmentCurveConfig2.setConstantCurve(4.6f);
        configs.add(segmentCurveConfig2);
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(4);
        // Id 4 ramps linearly from 0 to 180, reshaped by a Bezier easing, and only the first
        // keyframe has it.
        segmentCurveConfig3.setLinearCurve(0.0f, 180.0f);
        segmentCurveConfig3.setPostCurve(new BezierEasing(0.4f, 0.8f, 0.83f, 0.83f));
        configs.add(segmentCurveConfig3);
        // The first keyframe covers 0 to 0.55118924, and the composite flag is set on its configs
        // only after it is constructed.
        Keyframe keyframe = new Keyframe(0, 0.0f, 0.55118924f, configs);
        for (SegmentCurveConfig config : configs) {
            config.setUseCompositeCurve(true);
        }
        // A new list is made, so the second keyframe's configs stay apart from the list the first
        // keyframe was given.
        configs = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig5 = new SegmentCurveConfig(9);
        segmentCurveConfig5.setConstantCurve(6.0f);
        segmentCurveConfig5.setEnabled(true);
        configs.add(segmentCurveConfig5);
        SegmentCurveConfig segmentCurveConfig6 = new SegmentCurveConfig(20);
        segmentCurveConfig6.setLinearCurve(4.6f, 3.5f);
        configs.add(segmentCurveConfig6);
        for (SegmentCurveConfig config : configs) {
            config.setUseCompositeCurve(true);
        }
        // The second keyframe starts where the first ends and runs to 1.
        Keyframe keyframe2 = new Keyframe(1, 0.55118924f, 1.0f, configs);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe);
        keyframeMap.putKeyframe(keyframe2);
        return keyframeMap;
    }

    private KeyframeMap buildSequence(int sequence) {
        // Every sequence value yields the same pulse map.
        return sequence != 1 ? buildPulseSequence() : buildPulseSequence();
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        drawWithKeyframes(renderContext, this.renderer, this.segments, progress);
    }

    @Override
    public boolean prepare() {
        if (!this.bounds.isEmpty()) {
            this.renderer.initialize();
            this.renderer.setBounds((int) this.bounds.left, (int) this.bounds.top, (int) this.bounds.right, (int) this.bounds.bottom);
        }
        return true;
    }

    public PulseSegment(int duration, int mode, int sequence) {
        super(duration, mode);
        this.segments = buildSequence(sequence);
    }

    /**
     * Stores the given map as is, with no copy.
     */
    public PulseSegment(int duration, int mode, KeyframeMap keyframeMap) {
        super(duration, mode);
        this.segments = keyframeMap;
    }
}
