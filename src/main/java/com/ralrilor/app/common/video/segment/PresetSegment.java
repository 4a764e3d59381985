/*
 * Builds keyframe groups for a set of preset motions and draws a media segment with one of those
 * groups through a single RadialBlurFilter2. A constructor either takes a caller's KeyframeMap or
 * turns a preset id into one through selectPreset. It then calls resetState, which scans the
 * group's keyframes to fix the item count at 1 or 2 and creates the filter. The filter is
 * initialized and sized only in prepare, and only when the inherited bounds are non-empty. On
 * every frame, draw passes the context, that filter, the group and the progress value to
 * drawWithKeyframes. Each static builder fills lists of SegmentCurveConfig objects, wraps them in
 * Keyframes whose span values chain from one keyframe to the next, and puts those keyframes into a
 * new KeyframeMap.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;
import android.graphics.RectF;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.curve.ConstantEasing;
import com.ralrilor.app.common.ve.curve.PathEasing;
import com.ralrilor.app.common.ve.curve.SegmentedEasing;
import com.ralrilor.app.common.ve.filter.BaseFilter;
import com.ralrilor.app.common.ve.filter.RadialBlurFilter2;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.motion.CompositeCurve;
import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.motion.DecayCurve;
import com.ralrilor.app.common.ve.motion.DecayingCosineCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A segment whose group, state and renderer fields are assigned only during construction. No
 * method in this class reassigns them, so one instance always draws the same group with the same
 * filter object.
 */
public class PresetSegment extends MediaSegment {
    /**
     * The group handed to drawWithKeyframes on every draw call. It may be null when a caller
     * passes null to the KeyframeMap constructor; resetState then skips its scan and the item
     * count stays at 1.
     */
    private KeyframeMap group;
    // 1 by default, 2 once any keyframe of the group carries an index
    private int state = 1;
    /**
     * resetState creates this filter, and prepare initializes and sizes it when the bounds are
     * non-empty. draw reuses this one instance on every frame.
     */
    private RadialBlurFilter2 renderer;

    /**
     * Shorthand for a preset segment with mode 0.
     */
    public PresetSegment(int duration, int preset) {
        this(duration, 0, preset);
    }

    /**
     * Shorthand for a caller-supplied group with mode 0.
     */
    public PresetSegment(int duration, KeyframeMap group) {
        this(duration, 0, group);
    }

    /**
     * group is assigned before resetState runs, and that order matters: resetState reads
     * this.group, so reversing the two lines would make every caller-supplied group scan as absent
     * and leave the item count at 1.
     */
    public PresetSegment(int duration, int mode, KeyframeMap group) {
        super(duration, mode);
        this.group = group;
        resetState();
    }

    /**
     * selectPreset reads no instance fields, so it can run here before resetState. For example,
     * preset 3 gives the stretch group, while 0 or 40 reaches the default branch and gives the
     * blur-in group.
     */
    public PresetSegment(int duration, int mode, int preset) {
        super(duration, mode);
        this.group = selectPreset(preset);
        resetState();
    }

    /**
     * Builds three keyframes with ids 0, 1 and 2, whose span values chain 0 → 0.2667 → 0.7333 →
     * 1.0 (widths 0.2667, 0.4667 and 0.2667). All three call setIndex(0), so preset 10 passes
     * resetState's check and reports 2 items. Config 14 appears only in the first span. Configs 8
     * and 11 fill the last two spans, with linear pairs (1, 3.0) and (1, 4.5) that come back as
     * (3.0, 1) and (4.5, 1).
     */
    public static KeyframeMap buildZoomGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(14);
        config.setLinearCurve(0.5f, 0.0f);
        configs.add(config);
        // Index 0 counts for resetState, because its test is index >= 0 and not index > 0.
        Keyframe frame = new Keyframe(0, 0.0f, 0.26666668f, configs);
        frame.setIndex(0);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 3.0f);
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(1f, 4.5f);
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.26666668f, 0.73333335f, configs);
        frame1.setIndex(0);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(3.0f, 1f);
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(4.5f, 1f);
        configs.add(config);
        Keyframe frame2 = new Keyframe(2, 0.73333335f, 1.0f, configs);
        frame2.setIndex(0);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);

        return group;
    }


    /**
     * Builds one keyframe over the whole 0 to 1 span, holding a single config 8 with the pair
     * (1.3, 1). It sets no index, no values array, no easing and no composite flag; preset 11
     * returns it.
     */
    public static KeyframeMap buildFadeGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.3f, 1f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 1.0f, configs);
        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        return group;
    }

    /**
     * Builds two keyframes split at 0.5, each given the four-ones values array and a composite
     * flag on every config. The first holds config 8 with pair (2, 1) on a Bezier post curve. The
     * second holds configs 1 and 2, whose linear values both pass through
     * LayoutMath.normalizeHalfCircle, and config 5 with pair (0, -90) and its own Bezier post
     * curve. Preset 12 returns this group.
     */
    public static KeyframeMap buildFlipGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(2f, 1f);
        config.setPostCurve(new BezierEasing(0.14f, 0f, 0.67f, 1f));
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.5f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        // The flag is set on the config objects after their list has been handed to the Keyframe
        // constructor. Many builders below repeat this order; the ripple family sets the flag
        // before constructing the keyframe.
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        // The curve receives normalizeHalfCircle's outputs for 360 and 490, not the raw numbers;
        // config 2 on the next pair gets the outputs for 360 and 358.
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(360f), LayoutMath.normalizeHalfCircle(490f));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(360f), LayoutMath.normalizeHalfCircle(358f));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        // The same config 5 pair (0, -90) also appears in the shrink and shrink-turn groups; the
        // fall group uses (0, -45) instead.
        config.setLinearCurve(0f, -90f);
        config.setPostCurve(new BezierEasing(1f, 0f, 0.91f, 0.56f));
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.5f, 1.0f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }


        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds three chained keyframes, 0 → 0.3460 → 0.4614 → 1, all on config 8: the linear pair
     * (1, 0.84), then (0.84, 1), then a constant 1 for the rest. The first two carry the four-ones
     * values array and the last does not. Preset 33 returns this group.
     */
    public static KeyframeMap buildSlideFadeGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 0.84f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.34602076f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.84f, 1f);
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.34602076f, 0.46136102f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setConstantCurve(1f);
        configs.add(config);
        Keyframe frame2 = new Keyframe(2, 0.46136102f, 1.0f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);
        return group;
    }

    /**
     * Uses the same three-keyframe layout as the slide-fade group, with config 8 pairs (1, 1.6)
     * and (1.6, 1) and then a constant 1. The boundaries sit at 0.5429 and 0.6286, so the middle
     * span is only about 0.0858 wide. No values arrays are set; preset 34 returns this group.
     */
    public static KeyframeMap buildStepGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 1.6f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.54288167f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.6f, 1f);
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.54288167f, 0.62864494f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setConstantCurve(1f);
        configs.add(config);
        Keyframe frame2 = new Keyframe(2, 0.62864494f, 1.0f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);
        return group;
    }

    /**
     * Config 5, with pair (-80, 0) and a PathEasing post curve, fills only the first span, 0 to
     * 0.1431. The second keyframe runs to 1.0 with an empty config list. Preset 35 returns this
     * group.
     */
    public static KeyframeMap buildPanGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(5);
        config.setLinearCurve(-80f, 0f);
        config.setPostCurve(new PathEasing(0.06f, 0.96f, 0.52f, 1f));
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.14310198f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        Keyframe frame1 = new Keyframe(1, 0.14310198f, 1.0f, configs);
        // configs is a new empty list here, so this loop body runs zero times.
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds a single keyframe spanning 0 to 1 whose configs carry their own inner timing through
     * CompositeCurve and SegmentedEasing pieces. Config 8 pairs a two-piece pre curve, split at
     * 0.7576, with a two-piece easing split at the same point. Configs 5 and 1 have pieces only
     * from 0.4545 to 1. Preset 13 returns this group.
     */
    public static KeyframeMap buildSpinGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        List<CompositeCurve.CurveSegment> curveSegments = new ArrayList<>();
        // PolylineCurve(2, 1) covers the piece from 0 to 0.7576, and SegmentedCurve(1) covers the
        // piece from 0.7576 to 1, so the two pieces meet with no gap.
        CompositeCurve.CurveSegment segment = new CompositeCurve.CurveSegment(0f, 0.75757575f, new PolylineCurve(2f, 1f));
        curveSegments.add(segment);
        segment = new CompositeCurve.CurveSegment(0.75757575f, 1f, new SegmentedCurve(1f));
        curveSegments.add(segment);
        CompositeCurve curve = new CompositeCurve(curveSegments);
        // The easing pieces repeat the 0.7576 split of the curve pieces just above: a BezierEasing
        // before it and a ConstantEasing(1) after it.
        List<SegmentedEasing.Segment> easingSegments = new ArrayList<>();
        SegmentedEasing.Segment easing = new SegmentedEasing.Segment(0f, 0.75757575f, new BezierEasing(0.32f, 0f, 0.67f, 1f));
        easingSegments.add(easing);
        easing = new SegmentedEasing.Segment(0.75757575f, 1f, new ConstantEasing(1f));
        easingSegments.add(easing);
        SegmentedEasing curveEasing = new SegmentedEasing(easingSegments);
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setPreCurve(curve);
        config.setPostCurve(curveEasing);
        configs.add(config);

        curveSegments = new ArrayList<>();
        // This list holds only one piece, starting at 0.4545, so config 5's CompositeCurve is
        // given nothing for 0 to 0.4545.
        curveSegments.add(new CompositeCurve.CurveSegment(0.45454547f, 1f, new PolylineCurve(0f, -60f)));
        curve = new CompositeCurve(curveSegments);
        easingSegments = new ArrayList<>();
        // BezierEasing (0.71, 0, 0.98, 0.68) covers the same 0.4545 to 1 piece as config 5's
        // curve.
        easingSegments.add(new SegmentedEasing.Segment(0.45454547f, 1f, new BezierEasing(0.71f, 0f, 0.98f, 0.68f)));
        curveEasing = new SegmentedEasing(easingSegments);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(curve);
        config.setPostCurve(curveEasing);
        configs.add(config);

        curveSegments = new ArrayList<>();
        // Config 1's only piece runs over 0.4545 to 1, with the normalizeHalfCircle outputs for
        // 360 and 518.
        curveSegments.add(new CompositeCurve.CurveSegment(0.45454547f, 1f, new PolylineCurve(LayoutMath.normalizeHalfCircle(360f), LayoutMath.normalizeHalfCircle(518f))));
        curve = new CompositeCurve(curveSegments);
        // Config 1 gets a pre curve but, unlike configs 8 and 5, no post curve.
        config = new SegmentCurveConfig(1);
        config.setPreCurve(curve);
        configs.add(config);

        // All three configs share this one keyframe, and the loop below sets the composite flag on
        // each of them after construction.
        Keyframe frame = new Keyframe(0, 0.0f, 1f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        return group;
    }

    /**
     * Builds three chained keyframes, 0 → 0.3182 → 0.5 → 1. The first two drive config 1 through
     * normalized pairs (184, 440) and then (440, 360), each on its own Bezier post curve. The
     * third has no configs, only the four-ones values array, and no composite loop. Preset 14
     * returns this group.
     */
    public static KeyframeMap buildArcGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(184f), LayoutMath.normalizeHalfCircle(440f));
        config.setPostCurve(new BezierEasing(0.22f, 1f, 0.67f, 1f));
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.3181818f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(440f), LayoutMath.normalizeHalfCircle(360f));
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.83f, 0.83f));
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.3181818f, 0.5f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }
        configs = new ArrayList<>();
        Keyframe frame2 = new Keyframe(2, 0.5f, 1.0f, configs);
        frame2.setValues(new float[]{1f, 1f, 1f, 1f});

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);
        return group;
    }

    /**
     * Builds two keyframes split at 0.6154, each holding config 8 on a Bezier post curve and
     * config 11. Config 8 pairs run (1.52, 1) then (1, 1.45), and config 11 pairs run (3, 0) then
     * (0, 3), so config 11 ends on the value it started with. Preset 15 returns this group.
     */
    public static KeyframeMap buildSwingGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.52f, 1f);
        config.setPostCurve(new BezierEasing(0.04f, 0.00f, 0.34f, 1.00f));
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(3f, 0f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.61538464f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 1.45f);
        config.setPostCurve(new BezierEasing(0.04f, 0f, 0.34f, 1f));
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(0f, 3f);
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.61538464f, 1f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }
        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Configs 5 and 2 take DecayingCosineCurve pre curves that share the integer arguments 8 and
     * 20 and differ only in the first argument, -8 against -0.28. They fill 0 to 0.2925, and a
     * keyframe with an empty list covers the rest. Preset 16 returns this group.
     */
    public static KeyframeMap buildShakeGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(5);
        config.setPreCurve(new DecayingCosineCurve(-8f, 8, 20));
        configs.add(config);

        config = new SegmentCurveConfig(2);
        config.setPreCurve(new DecayingCosineCurve(-0.28f, 8, 20));
        configs.add(config);

        Keyframe frame = new Keyframe(0, 0.0f, 0.29245284f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();

        Keyframe frame1 = new Keyframe(1, 0.29245284f, 1.0f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds two keyframes split at 0.6571. Config 1 runs through normalized pairs (-8, 390) then
     * (390, 240), each with a Bezier post curve. Config 5 is linear (3, -3) in the first span and
     * constant -3 in the second, so the constant repeats the first span's closing value. Preset 17
     * returns this group.
     */
    public static KeyframeMap buildTiltGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(-8f), LayoutMath.normalizeHalfCircle(390f));
        config.setPostCurve(new BezierEasing(0.22f, 0.78f, 0.67f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(3f, -3f);
        configs.add(config);

        Keyframe frame = new Keyframe(0, 0.0f, 0.6571429f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(390f), LayoutMath.normalizeHalfCircle(240f));
        config.setPostCurve(new BezierEasing(0.64f, 0.00f, 0.84f, 0.90f));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setConstantCurve(-3f);
        configs.add(config);


        Keyframe frame1 = new Keyframe(1, 0.6571429f, 1.0f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Uses the same layout as the tilt group, split at 0.6279. Config 1 runs normalized (512, 310)
     * then (310, 514), and config 5 runs linear (-3, 3) then constant 3, the sign-swapped form of
     * tilt's config 5. Preset 18 returns this group.
     */
    public static KeyframeMap buildPivotGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(512f), LayoutMath.normalizeHalfCircle(310f));
        config.setPostCurve(new BezierEasing(0.22f, 0.78f, 0.67f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(-3f, 3f);
        configs.add(config);

        Keyframe frame = new Keyframe(0, 0.0f, 0.627907f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(310f), LayoutMath.normalizeHalfCircle(514f));
        config.setPostCurve(new BezierEasing(0.64f, 0.00f, 0.84f, 0.9f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setConstantCurve(3f);
        configs.add(config);

        Keyframe frame1 = new Keyframe(1, 0.627907f, 1.0f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Uses the same layout as the tilt group, split later at 0.7568. Config 1 runs normalized (-4,
     * 407) then (407, 241), and config 5 runs linear (3, -3) then constant -3, as in tilt. Preset
     * 19 returns this group.
     */
    public static KeyframeMap buildLeanGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(-4f), LayoutMath.normalizeHalfCircle(407f));
        config.setPostCurve(new BezierEasing(0.22f, 0.92f, 0.67f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(3f, -3f);
        configs.add(config);

        Keyframe frame = new Keyframe(0, 0.0f, 0.7567568f, configs);
        frame.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(407f), LayoutMath.normalizeHalfCircle(241f));
        config.setPostCurve(new BezierEasing(0.33f, 0.00f, 0.84f, 0.93f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setConstantCurve(-3f);
        configs.add(config);

        Keyframe frame1 = new Keyframe(1, 0.7567568f, 1.0f, configs);
        frame1.setValues(new float[]{1f, 1f, 1f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds one keyframe over 0 to 1 holding config 14 with the pair (0.5, 0.0), the same pair
     * the zoom group uses in its first span. setIndex(0) makes preset 2 report 2 items.
     */
    public static KeyframeMap buildPulseGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(14);
        config.setLinearCurve(0.5f, 0.0f);
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0.0f, 1.0f, configs);
        keyframe.setIndex(0);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        return group;
    }

    /**
     * Builds five chained keyframes, 0 → 0.1786 → 0.3393 → 0.5179 → 0.7321 → 1. Each of the first
     * four pairs config 1, whose normalized values run 242 → 438 → 306 → 382 → 360, with config 5,
     * whose linear pairs (8, -5), (-5, 3), (3, -3) and (-3, 0) chain end to start. Within each
     * span both configs use the same Bezier parameters. The last keyframe is empty, and no values
     * array is set. Preset 20 returns this group.
     */
    public static KeyframeMap buildReturnGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(242f), LayoutMath.normalizeHalfCircle(438f));
        config.setPostCurve(new BezierEasing(0.17f, 0.17f, 0.67f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(8f, -5f);
        // A new PointF is built for each config 5, so no two configs in this group hold the same
        // center object.
        config.setCenter(new PointF(0.5f, 0.74f));
        config.setPostCurve(new BezierEasing(0.17f, 0.17f, 0.67f, 1f));
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0.0f, 0.17857143f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(438f), LayoutMath.normalizeHalfCircle(306f));
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.67f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(-5f, 3f);
        config.setCenter(new PointF(0.5f, 0.74f));
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.67f, 1f));
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.17857143f, 0.3392857f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(306f), LayoutMath.normalizeHalfCircle(382f));
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.67f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(3f, -3f);
        config.setCenter(new PointF(0.5f, 0.74f));
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.67f, 1f));
        configs.add(config);

        Keyframe keyframe2 = new Keyframe(2, 0.3392857f, 0.51785713f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(382f), LayoutMath.normalizeHalfCircle(360f));
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.83f, 0.83f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(-3f, 0f);
        config.setCenter(new PointF(0.5f, 0.74f));
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.83f, 0.83f));
        configs.add(config);
        Keyframe keyframe3 = new Keyframe(3, 0.51785713f, 0.73214287f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        Keyframe keyframe4 = new Keyframe(4, 0.73214287f, 1f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        group.putKeyframe(keyframe3);
        group.putKeyframe(keyframe4);
        return group;
    }

    /**
     * Builds three keyframes split at 0.4181 and 0.6164. The first combines config 8 linear (1.1,
     * 1.2) with config 18, which gets a weights array of three zeros and a three-point polyline
     * pre curve. The second continues config 8 with (1.2, 1.0), and the third is empty. Preset 21
     * returns this group.
     */
    public static KeyframeMap buildWaveGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.1F, 1.2F);
        configs.add(config);

        config = new SegmentCurveConfig(18);
        // Three weights, all 0 here; the spring and flicker groups use three ones for the same
        // config id.
        config.setWeights(new float[]{0f, 0f, 0f});
        // The points are (0, 1), (0.6667, 0) and (1, 0): the y value falls from 1 to 0 by two
        // thirds of the way and is 0 again at x 1.
        config.setPreCurve(new PolylineCurve(
                new PointF(0f, 1f),
                new PointF(0.6666667f, 0.0f),
                new PointF(1f, 0.0f))
        );
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0.0f, 0.41810346f, configs);

        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.2f, 1.0f);
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.41810346f, 0.6163793f, configs);


        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        Keyframe keyframe2 = new Keyframe(2, 0.6163793f, 1.0f, configs);
        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * Builds seven chained keyframes. Span 0 (0 to 0.0571) holds configs 8, 5, 18 and 1, and span
     * 1 (0.0571 to 0.1334, about 0.0763 wide) drops config 18. Spans 3 and 5 each hold a config 15
     * with factor 1.67 and pair (0, 1), while spans 2, 4 and 6 are empty. Preset 22 returns this
     * group.
     */
    public static KeyframeMap buildSpringGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.39F, 1.22f);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(-9f, 3.78F);
        configs.add(config);

        config = new SegmentCurveConfig(18);
        // Unlike the wave group, this config 18 gets weights of three ones and a linear pair (1,
        // 0) instead of a polyline.
        config.setWeights(new float[]{1.0F, 1.0F, 1.0F});
        config.setLinearCurve(1f, 0f);
        configs.add(config);

        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(315f), LayoutMath.normalizeHalfCircle(394f));
        configs.add(config);

        // Config 5 runs (-9, 3.78) here and (3.78, 0) in the next span, so its second value
        // carries across the 0.0571 boundary.
        Keyframe keyframe = new Keyframe(0, 0f, 0.057142857f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.2F, 1f);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(3.78F, 0f);
        configs.add(config);


        config = new SegmentCurveConfig(1);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(394f), LayoutMath.normalizeHalfCircle(360f));
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.057142857f, 0.13342857f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        // keyframe2 receives an empty list. The next line starts a new list, so config 15 is added
        // to a different list object from the one handed to keyframe2.
        Keyframe keyframe2 = new Keyframe(2, 0.13342857f, 0.40971428f, configs);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(15);
        config.setFactor(1.67F);
        config.setLinearCurve(0f, 1f);
        configs.add(config);

        // Spans 3 and 5 each hold their own identical config 15, built from scratch with factor
        // 1.67 and pair (0, 1).
        Keyframe keyframe3 = new Keyframe(3, 0.40971428f, 0.53342855f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        Keyframe keyframe4 = new Keyframe(4, 0.53342855f, 0.6857143f, configs);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(15);
        config.setFactor(1.67F);
        config.setLinearCurve(0f, 1f);
        configs.add(config);

        Keyframe keyframe5 = new Keyframe(5, 0.6857143f, 0.78085715f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        Keyframe keyframe6 = new Keyframe(6, 0.78085715f, 1f, configs);


        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        group.putKeyframe(keyframe3);
        group.putKeyframe(keyframe4);
        group.putKeyframe(keyframe5);
        group.putKeyframe(keyframe6);
        return group;
    }

    /**
     * Builds seven chained keyframes. Config 8 moves through (1.38, 0.9), (0.9, 1.1) and (1.1, 1)
     * in spans 0 to 2, the first two on Bezier post curves. Spans 3 and 5 hold config 15 with
     * factor 1.56 and pair (0, 1), and span 4 is empty. Span 6 drives config 8 with a four-point
     * polyline. Preset 23 returns this group.
     */
    public static KeyframeMap buildBlinkGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.38F, 0.9f);
        config.setPostCurve(new BezierEasing(0.14f, 0f, 0.67f, 1f));
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 0.13967742f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.9F, 1.1f);
        config.setPostCurve(new BezierEasing(0.33f, 0f, 0.83f, 0.83f));
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.13967742f, 0.24709678f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.1F, 1f);
        configs.add(config);

        Keyframe keyframe2 = new Keyframe(2, 0.24709678f, 0.34387097f, configs);

        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        // The same factor-then-pair pattern as in the spring group, with 1.56 in place of 1.67.
        config = new SegmentCurveConfig(15);
        config.setFactor(1.56F);
        config.setLinearCurve(0f, 1f);
        configs.add(config);

        Keyframe keyframe3 = new Keyframe(3, 0.34387097f, 0.4512903f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        Keyframe keyframe4 = new Keyframe(4, 0.4512903f, 0.5374194f, configs);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(15);
        config.setFactor(1.56F);
        config.setLinearCurve(0f, 1f);
        configs.add(config);

        Keyframe keyframe5 = new Keyframe(5, 0.5374194f, 0.6451613f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        // The points are (0, 1), (0.6064, 1), (0.7882, 0.886) and (1, 1.92), so the y value is 1
        // at both of the first two points before dipping and then rising past them.
        config.setPreCurve(new PolylineCurve(
                new PointF(0f, 1f),
                new PointF(0.60636365f, 1f),
                new PointF(0.78818184f, 0.886f),
                new PointF(1f, 1.92f)
        ));
        configs.add(config);

        Keyframe keyframe6 = new Keyframe(6, 0.6451613f, 1f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        group.putKeyframe(keyframe3);
        group.putKeyframe(keyframe4);
        group.putKeyframe(keyframe5);
        group.putKeyframe(keyframe6);
        return group;
    }

    /**
     * Config 2, with DecayingCosineCurve (0.4, 10, 20), fills 0 to 0.4443, and a keyframe with an
     * empty list runs on to 1. Unlike shake, only config 2 is used and no values array is set.
     * Preset 24 returns this group.
     */
    public static KeyframeMap buildTwitchGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(2);
        // Compared with shake's curves, the middle argument is 10 instead of 8 and the first
        // argument is positive.
        config.setPreCurve(new DecayingCosineCurve(0.4f, 10, 20));
        configs.add(config);

        Keyframe frame = new Keyframe(0, 0.0f, 0.44433334f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        Keyframe frame1 = new Keyframe(1, 0.44433334f, 1.0f, configs);


        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds two keyframes split at 0.0907. The first moves configs 1, 2 and 5 along two-point
     * polylines that end at normalized 360, normalized 360 and 0, plus config 11 linear (3, 0).
     * The second drives configs 1, 2 and 5 with DampedSineCurve pre curves. The wobble, jiggle and
     * squish builders below repeat this config set with other split points. Preset 25 returns this
     * group.
     */
    public static KeyframeMap buildRippleGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setPreCurve(new PolylineCurve(new PointF(0f, LayoutMath.normalizeHalfCircle(478f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        // The start value is the negated output of normalizeHalfCircle(222), while the end value
        // at x 1 is not negated.
        config.setPreCurve(new PolylineCurve(new PointF(0f, -LayoutMath.normalizeHalfCircle(222f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new PolylineCurve(new PointF(0f, -10f),
                new PointF(1f, 0f)));
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(3f, 0f);
        configs.add(config);
        // Here the composite flag is set before the Keyframe is constructed, the reverse of the
        // order used in many other builders.
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame = new Keyframe(0, 0.0f, 0.09066121f, configs);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        // The three DampedSineCurves share the arguments 8 and 20 and differ only in the first
        // argument: -0.08, -0.05 and 3.5.
        config.setPreCurve(new DampedSineCurve(-0.08f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(new DampedSineCurve(-0.05f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new DampedSineCurve(3.5f, 8, 20f));
        configs.add(config);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame1 = new Keyframe(1, 0.09066121f, 1.0f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Uses the same two keyframes and configs as the ripple group, with the split moved from
     * 0.0907 to 0.1108. Preset 26 returns this group.
     */
    public static KeyframeMap buildWobbleGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setPreCurve(new PolylineCurve(new PointF(0f, LayoutMath.normalizeHalfCircle(478f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(new PolylineCurve(new PointF(0f, -LayoutMath.normalizeHalfCircle(222f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new PolylineCurve(new PointF(0f, -10f),
                new PointF(1f, 0f)));
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(3f, 0f);
        configs.add(config);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame = new Keyframe(0, 0.0f, 0.11083333f, configs);


        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setPreCurve(new DampedSineCurve(-0.08f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(new DampedSineCurve(-0.05f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new DampedSineCurve(3.5f, 8, 20f));
        configs.add(config);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame1 = new Keyframe(1, 0.11083333f, 1.0f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Uses the same two keyframes and configs as the ripple group, with the split at 0.1079.
     * Preset 27 returns this group.
     */
    public static KeyframeMap buildJiggleGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setPreCurve(new PolylineCurve(new PointF(0f, LayoutMath.normalizeHalfCircle(478f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(new PolylineCurve(new PointF(0f, -LayoutMath.normalizeHalfCircle(222f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new PolylineCurve(new PointF(0f, -10f),
                new PointF(1f, 0f)));
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(3f, 0f);
        configs.add(config);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame = new Keyframe(0, 0.0f, 0.10786699f, configs);


        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setPreCurve(new DampedSineCurve(-0.08f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(new DampedSineCurve(-0.05f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new DampedSineCurve(3.5f, 8, 20f));
        configs.add(config);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame1 = new Keyframe(1, 0.10786699f, 1.0f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Uses the same config set as the ripple group, with the split at 0.0570. The second
     * keyframe's span ends at 0.6378 instead of 1.0, and a third keyframe with an empty list then
     * runs from 0.6288 to 1.0. Preset 28 returns this group.
     */
    public static KeyframeMap buildSquishGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        config.setPreCurve(new PolylineCurve(new PointF(0f, LayoutMath.normalizeHalfCircle(478f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(new PolylineCurve(new PointF(0f, -LayoutMath.normalizeHalfCircle(222f)),
                new PointF(1f, LayoutMath.normalizeHalfCircle(360f))));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new PolylineCurve(new PointF(0f, -10f),
                new PointF(1f, 0f)));
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(3f, 0f);
        configs.add(config);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame = new Keyframe(0, 0.0f, 0.057008144f, configs);


        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        config.setPreCurve(new DampedSineCurve(-0.08f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(2);
        config.setPreCurve(new DampedSineCurve(-0.05f, 8, 20f));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new DampedSineCurve(3.5f, 8, 20f));
        configs.add(config);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }
        Keyframe frame1 = new Keyframe(1, 0.057008144f, 0.6378261f, configs);

        configs = new ArrayList<>();
        Keyframe frame2 = new Keyframe(2, 0.6288041f, 1.0f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);
        return group;
    }

    /**
     * This builder is private, so within this class only selectPreset id 29 calls it. It builds
     * three keyframes split at 0.4669 and 0.7335: config 8 on a PathEasing plus config 11 first,
     * config 11 alone in the middle, then configs 8 and 11 again with pairs (1, 1.79) and (2, 4).
     */
    private static KeyframeMap buildPopOutGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.83f, 1f);
        config.setPostCurve(new PathEasing(0.12f, -0.71f, 0.43f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(11);
        config.setLinearCurve(4f, 0f);
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0.0f, 0.46693388f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(11);
        // Config 11 goes (4, 0), (0, 2), (2, 4) across the three spans, so each span begins where
        // the previous one ended.
        config.setLinearCurve(0f, 2f);
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.46693388f, 0.7334669f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 1.79f);
        config.setPostCurve(new PathEasing(0.52f, 0f, 0.88f, 0.95f));
        configs.add(config);

        config = new SegmentCurveConfig(11);
        config.setLinearCurve(2f, 4f);
        configs.add(config);
        Keyframe keyframe2 = new Keyframe(2, 0.7334669f, 1f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * Builds four chained keyframes, 0 → 0.1429 → 0.6071 → 0.8571 → 1, each with setIndex(0), so
     * preset 3 reports 2 items. Only span 0 (configs 11 and 2) and span 2 (config 15 with factor
     * 1.8 and pair (0, 1)) hold configs; spans 1 and 3 are empty.
     */
    public static KeyframeMap buildStretchGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(11);
        // Config 11 (4.5, 0) and config 2 (1, 0) are the same pairs as the expand group's first
        // span.
        config.setLinearCurve(4.5f, 0.0f);
        configs.add(config);

        config = new SegmentCurveConfig(2);
        config.setLinearCurve(1f, 0.0f);
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0.0f, 0.14285715f, configs);
        keyframe.setIndex(0);

        configs = new ArrayList<>();
        Keyframe keyframe1 = new Keyframe(1, 0.14285715f, 0.60714287f, configs);
        keyframe1.setIndex(0);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(15);
        // setFactor runs before setLinearCurve here, as it does in the spring and blink groups.
        config.setFactor(1.8f);
        config.setLinearCurve(0f, 1f);
        configs.add(config);
        Keyframe keyframe2 = new Keyframe(2, 0.60714287f, 0.85714287f, configs);
        keyframe2.setIndex(0);

        configs = new ArrayList<>();
        Keyframe keyframe3 = new Keyframe(3, 0.85714287f, 1.0f, configs);
        keyframe3.setIndex(0);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        group.putKeyframe(keyframe3);
        return group;
    }

    /**
     * This builder is private, so within this class only selectPreset id 30 calls it. Span 0 is
     * very short (0 to 0.0078) and holds config 18 with pair (0.4, 1). Span 1 runs to 0.1259 with
     * config 18 on a seven-point polyline, config 8 with pair (1.1, 1) and config 5 on a
     * three-point polyline. Span 2 fills the rest with config 18 on a long polyline.
     */
    private static KeyframeMap buildFlickerGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(18);
        config.setWeights(new float[]{1f, 1f, 1f});
        config.setLinearCurve(0.4f, 1f);
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0.0f, 0.0077958894f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(18);
        config.setWeights(new float[]{1f, 1f, 1f});
        // The seven points give y 1 at x 0, 0 from x 0.066 to 0.798, a 0.4 plateau from 0.8 to
        // 0.866, and 0 from 0.868 to 1.
        config.setPreCurve(new PolylineCurve(
                new PointF(0.0f, 1.0f),
                new PointF(0.066f, 0.0f),
                new PointF(0.798f, 0.0f),
                new PointF(0.8f, 0.4f),
                new PointF(0.866f, 0.4f),
                new PointF(0.868f, 0.0f),
                new PointF(1.0f, 0.0f)
        ));
        configs.add(config);

        // A plain linear config 8 sits between two polyline configs in the same keyframe.
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.1f, 1f);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        // Config 5's y value is 6 at x 0, 0 at x 0.2 and still 0 at x 1.
        config.setPreCurve(new PolylineCurve(new PointF(0.0f, 6.0f),
                new PointF(0.2f, 0.0f),
                new PointF(1.0f, 0.0f)));
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.0077958894f, 0.12591542f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(18);
        config.setWeights(new float[]{1f, 1f, 1f});
        // The points alternate between y 0.4 and y 0 in repeating groups. Each group holds 0.4 for
        // about 0.0059, falls within about 0.0032, sits at 0 for about 0.0176 and rises within
        // about 0.0003, a cycle of about 0.0270. The first hold runs longer, to x 0.0089. After
        // the last fall at x 0.6849, y stays 0 up to x 1.
        config.setPreCurve(new PolylineCurve(new PointF(0.0f, 0.4f), new PointF(0.008918919f, 0.4f),
                new PointF(0.009189189f, 0.0f), new PointF(0.026756756f, 0.0f), new PointF(0.027027028f, 0.4f),
                new PointF(0.032972973f, 0.4f), new PointF(0.036216218f, 0.0f), new PointF(0.053783786f, 0.0f),
                new PointF(0.054054055f, 0.4f), new PointF(0.06f, 0.4f), new PointF(0.06324324f, 0.0f),
                new PointF(0.08081081f, 0.0f), new PointF(0.08108108f, 0.4f), new PointF(0.08702703f, 0.4f),
                new PointF(0.09027027f, 0.0f), new PointF(0.10783784f, 0.0f), new PointF(0.10810811f, 0.4f),
                new PointF(0.114054054f, 0.4f), new PointF(0.1172973f, 0.0f), new PointF(0.13486487f, 0.0f),
                new PointF(0.13513513f, 0.4f), new PointF(0.14108108f, 0.4f), new PointF(0.14432432f, 0.0f),
                new PointF(0.1618919f, 0.0f), new PointF(0.16216215f, 0.4f), new PointF(0.1681081f, 0.4f),
                new PointF(0.17135136f, 0.0f), new PointF(0.18891892f, 0.0f), new PointF(0.1891892f, 0.4f),
                new PointF(0.19513513f, 0.4f), new PointF(0.19837838f, 0.0f), new PointF(0.21594594f, 0.0f),
                new PointF(0.21621622f, 0.4f), new PointF(0.22216216f, 0.4f), new PointF(0.22540541f, 0.0f),
                new PointF(0.24297297f, 0.0f), new PointF(0.24324325f, 0.4f), new PointF(0.24918918f, 0.4f),
                new PointF(0.25243244f, 0.0f), new PointF(0.27f, 0.0f), new PointF(0.27027026f, 0.4f),
                new PointF(0.2762162f, 0.4f), new PointF(0.27945945f, 0.0f), new PointF(0.29702702f, 0.0f),
                new PointF(0.2972973f, 0.4f), new PointF(0.30324325f, 0.4f), new PointF(0.3064865f, 0.0f),
                new PointF(0.32405406f, 0.0f), new PointF(0.3243243f, 0.4f), new PointF(0.33027026f, 0.4f),
                new PointF(0.33351353f, 0.0f), new PointF(0.35108107f, 0.0f), new PointF(0.35135135f, 0.4f),
                new PointF(0.3572973f, 0.4f), new PointF(0.36054054f, 0.0f), new PointF(0.3781081f, 0.0f),
                new PointF(0.3783784f, 0.4f), new PointF(0.3843243f, 0.4f), new PointF(0.38756758f, 0.0f),
                new PointF(0.40513512f, 0.0f), new PointF(0.4054054f, 0.4f), new PointF(0.41135135f, 0.4f),
                new PointF(0.4145946f, 0.0f), new PointF(0.43216217f, 0.0f), new PointF(0.43243244f, 0.4f),
                new PointF(0.43837836f, 0.4f), new PointF(0.44162163f, 0.0f), new PointF(0.45918918f, 0.0f),
                new PointF(0.45945945f, 0.4f), new PointF(0.4654054f, 0.4f), new PointF(0.46864864f, 0.0f),
                new PointF(0.48621622f, 0.0f), new PointF(0.4864865f, 0.4f), new PointF(0.49243245f, 0.4f),
                new PointF(0.49567568f, 0.0f), new PointF(0.51324326f, 0.0f), new PointF(0.5135135f, 0.4f),
                new PointF(0.5194595f, 0.4f), new PointF(0.5227027f, 0.0f), new PointF(0.54027027f, 0.0f),
                new PointF(0.5405405f, 0.4f), new PointF(0.5464865f, 0.4f), new PointF(0.5497297f, 0.0f),
                new PointF(0.5672973f, 0.0f), new PointF(0.5675676f, 0.4f), new PointF(0.5735135f, 0.4f),
                new PointF(0.5767568f, 0.0f), new PointF(0.59432435f, 0.0f), new PointF(0.5945946f, 0.4f),
                new PointF(0.6005405f, 0.4f), new PointF(0.6037838f, 0.0f), new PointF(0.62135136f, 0.0f),
                new PointF(0.6216216f, 0.4f), new PointF(0.6275676f, 0.4f), new PointF(0.6308108f, 0.0f),
                new PointF(0.6483784f, 0.0f), new PointF(0.6486486f, 0.4f), new PointF(0.6545946f, 0.4f),
                new PointF(0.6578378f, 0.0f), new PointF(0.6754054f, 0.0f), new PointF(0.6756757f, 0.4f),
                new PointF(0.6816216f, 0.4f), new PointF(0.6848649f, 0.0f), new PointF(1.0f, 0.0f)));
        configs.add(config);
        Keyframe keyframe2 = new Keyframe(2, 0.12591542f, 1.0f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * This builder is private, so within this class only selectPreset id 31 calls it. It builds
     * three keyframes split at 0.3333 and 0.5739. Config 8 appears in all three, with pairs (1.56,
     * 1.1), (1.1, 1) and (1, 2.06), each on its own PathEasing, while config 5 (45, 0) appears
     * only in the first.
     */
    private static KeyframeMap buildSwirlOutGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.56f, 1.1f);
        config.setPostCurve(new PathEasing(0.02f, -0.45f, 0.67f, 1f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(45f, 0f);
        config.setPostCurve(new PathEasing(0.14f, 1f, 0.67f, 1f));
        configs.add(config);

        Keyframe frame = new Keyframe(0, 0.0f, 0.33333334f, configs);

        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.1f, 1f);
        config.setPostCurve(new PathEasing(0.02f, -0.01f, 0.83f, 1.02f));
        configs.add(config);

        Keyframe frame1 = new Keyframe(1, 0.33333334f, 0.5738889f, configs);


        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 2.06f);
        config.setPostCurve(new PathEasing(0.66f, 0f, 0.99f, 0.94f));
        configs.add(config);

        Keyframe frame2 = new Keyframe(2, 0.5738889f, 1.0f, configs);

        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);
        return group;
    }

    /**
     * This builder is private, so within this class only selectPreset id 32 calls it. Split at
     * 0.25, the first span runs configs 1 and 2 along normalized linear pairs and config 5 along
     * (-23, 0). The second span drives the same three configs with DecayCurve pre curves.
     */
    private static KeyframeMap buildSwayGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(1);
        // Configs 1 and 2 start from normalized -56 and normalized 496 and both end at normalized
        // 360.
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(-56f), LayoutMath.normalizeHalfCircle(360f));
        configs.add(config);

        config = new SegmentCurveConfig(2);
        config.setLinearCurve(LayoutMath.normalizeHalfCircle(496f), LayoutMath.normalizeHalfCircle(360f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(-23f, 0f);
        configs.add(config);

        Keyframe frame = new Keyframe(0, 0.0f, 0.25f, configs);

        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        // The three DecayCurves share the arguments 3, 5 and a trailing 0. Their first and fourth
        // arguments differ per config: 10 and 3.3, -0.38 and 3, and 220.9 and 3.53.
        config.setPreCurve(new DecayCurve(10f, 3, 5, 3.3f, 0f));
        configs.add(config);

        config = new SegmentCurveConfig(2);
        config.setPreCurve(new DecayCurve(-0.38f, 3, 5, 3f, 0f));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setPreCurve(new DecayCurve(220.9f, 3, 5, 3.53f, 0f));
        configs.add(config);

        Keyframe frame1 = new Keyframe(1, 0.25f, 1f, configs);


        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Config 14 with pair (0.5, 0.0) fills 0 to 0.4286, and an empty keyframe runs on to 1. No
     * index is set, so unlike the pulse group with the same pair, preset 4's item count depends on
     * resetState's reading of unindexed keyframes.
     */
    public static KeyframeMap buildFlashGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(14);
        config.setLinearCurve(0.5f, 0.0f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.42857143f, configs);

        configs = new ArrayList<>();
        Keyframe frame1 = new Keyframe(1, 0.42857143f, 1.0f, configs);
        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * This builder is private, so within this class only selectPreset id 44 calls it; 44 is the
     * only id above 35 with its own case. Split at 0.4730, it runs config 8 (1.51, 1) first, then
     * config 8 (1, 1.8) together with config 5 (0, -45), each config on its own Bezier post curve.
     */
    private static KeyframeMap buildFallGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.51f, 1f);
        config.setPostCurve(new BezierEasing(0.04f, 0.61f, 0.49f, 1f));
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.4729951f, configs);

        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 1.8f);
        config.setPostCurve(new BezierEasing(0.69f, 0f, 0.96f, 0.55f));
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setLinearCurve(0f, -45f);
        config.setPostCurve(new BezierEasing(0.99f, 0f, 0.95f, 0.2f));
        configs.add(config);

        Keyframe frame1 = new Keyframe(1, 0.4729951f, 1f, configs);

        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds one keyframe over 0 to 1 with config 8 (1, 0.15), config 5 (0, -90) and config 14 (0,
     * 0.15). It sets no easing, index, values array or composite flag; preset 5 returns this
     * group.
     */
    public static KeyframeMap buildShrinkGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 0.15f);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(0f, -90f);
        configs.add(config);

        config = new SegmentCurveConfig(14);
        // Config 14's pair ends at 0.15, the same value that config 8's pair ends at.
        config.setLinearCurve(0f, 0.15f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 1.0f, configs);
        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        return group;
    }

    /**
     * Builds three keyframes split at 0.2941 and 0.7647: configs 8 and 14 in the first, nothing in
     * the middle, and configs 8 and 11 in the last. No composite flags or values arrays are set;
     * preset 6 returns this group.
     */
    public static KeyframeMap buildPopInGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        // Config 8 starts at 0.15, where the shrink group's config 8 ends, and config 14 runs
        // (0.15, 0), the reverse of shrink's (0, 0.15).
        config.setLinearCurve(0.15f, 1f);
        configs.add(config);

        config = new SegmentCurveConfig(14);
        config.setLinearCurve(0.15f, 0f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.29411766f, configs);

        configs = new ArrayList<>();
        Keyframe frame1 = new Keyframe(1, 0.29411766f, 0.7647059f, configs);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        // Config 8 (1, 3) and config 11 (0, 4) are the burst group's first-span pairs (3, 1) and
        // (4, 0) reversed.
        config.setLinearCurve(1f, 3f);
        configs.add(config);

        config = new SegmentCurveConfig(11);
        config.setLinearCurve(0f, 4f);
        configs.add(config);
        Keyframe frame2 = new Keyframe(2, 0.7647059f, 1.0f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);
        return group;
    }

    /**
     * Builds two halves split at 0.5: config 8 (3, 1) and config 11 (4, 0) in the first, nothing
     * in the second. Preset 7 returns this group.
     */
    public static KeyframeMap buildBurstGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(3.0f, 1f);
        configs.add(config);

        config = new SegmentCurveConfig(11);
        config.setLinearCurve(4f, 0f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.5f, configs);

        configs = new ArrayList<>();
        Keyframe frame1 = new Keyframe(1, 0.5f, 1.0f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds three keyframes split at 0.2857 and 0.7143, all with setIndex(0), so preset 8 reports
     * 2 items. The first span uses configs 11 and 2 just as the stretch group's first span does,
     * and the middle span is empty.
     */
    public static KeyframeMap buildExpandGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(11);
        config.setLinearCurve(4.5f, 0.0f);
        configs.add(config);

        config = new SegmentCurveConfig(2);
        config.setLinearCurve(1f, 0.0f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.2857143f, configs);

        frame.setIndex(0);

        configs = new ArrayList<>();

        Keyframe frame1 = new Keyframe(1, 0.2857143f, 0.71428573f, configs);
        frame1.setIndex(0);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        // Config 8 (1.0, 3.0) is the collapse group's (3.0, 1) reversed, and config 11 holds a
        // constant 4.5, which is collapse's starting value.
        config.setLinearCurve(1.0f, 3.0f);
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setConstantCurve(4.5f);
        configs.add(config);

        Keyframe frame2 = new Keyframe(2, 0.71428573f, 1.0f, configs);
        frame2.setIndex(0);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        group.putKeyframe(frame2);

        return group;
    }

    /**
     * Configs 8 (3, 1) and 11 (4.5, 0) fill 0 to 0.2727, and an empty keyframe covers the rest. It
     * matches burst except for the split point and config 11's first value; preset 9 returns this
     * group.
     */
    public static KeyframeMap buildCollapseGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(3.0f, 1f);
        configs.add(config);
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(4.5f, 0f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.27272728f, configs);

        configs = new ArrayList<>();

        Keyframe frame1 = new Keyframe(1, 0.27272728f, 1.0f, configs);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);

        return group;
    }

    // Maps a preset id to its keyframe group; unknown ids fall back to the blur-in preset
    private KeyframeMap selectPreset(int preset) {
        // Ids 36 to 43, 0, negative ids and anything above 44 all reach default, so preset 40 and
        // preset 1 both produce buildBlurInGroup(). Every builder here allocates new objects, so
        // two segments given the same id never share a map or keyframes.
        switch (preset) {
            case 1:
                return buildBlurInGroup();
            case 2:
                return buildPulseGroup();
            case 3:
                return buildStretchGroup();
            case 4:
                return buildFlashGroup();
            case 5:
                return buildShrinkGroup();
            case 6:
                return buildPopInGroup();
            case 7:
                return buildBurstGroup();
            case 8:
                return buildExpandGroup();
            case 9:
                return buildCollapseGroup();
            case 10:
                return buildZoomGroup();
            case 11:
                return buildFadeGroup();
            case 12:
                return buildFlipGroup();
            case 13:
                return buildSpinGroup();
            case 14:
                return buildArcGroup();
            case 15:
                return buildSwingGroup();
            case 16:
                return buildShakeGroup();
            case 17:
                return buildTiltGroup();
            case 18:
                return buildPivotGroup();
            case 19:
                return buildLeanGroup();
            case 20:
                return buildReturnGroup();
            case 21:
                return buildWaveGroup();
            case 22:
                return buildSpringGroup();
            case 23:
                return buildBlinkGroup();
            case 24:
                return buildTwitchGroup();
            case 25:
                return buildRippleGroup();
            case 26:
                return buildWobbleGroup();
            case 27:
                return buildJiggleGroup();
            case 28:
                return buildSquishGroup();
            case 29:
                return buildPopOutGroup();
            case 30:
                return buildFlickerGroup();
            case 31:
                return buildSwirlOutGroup();
            case 32:
                return buildSwayGroup();
            case 33:
                return buildSlideFadeGroup();
            case 34:
                return buildStepGroup();
            case 35:
                return buildPanGroup();
            case 44:
                return buildFallGroup();
            default:
                return buildBlurInGroup();
        }
    }

    // Switches to state 2 when any keyframe of the group has an index set, then creates the filter
    private void resetState() {
        // A null group skips the whole scan, and state keeps its field value of 1.
        if (null != group) {
            Collection<Keyframe> keyframes = group.getKeyframes();
            int index;
            // A null collection from getKeyframes also leaves state at 1.
            if (null != keyframes) {
                for (Keyframe keyframe : keyframes) {
                    index = keyframe.getIndex();
                    // The first keyframe with index 0 or more ends the scan. Among the builders
                    // here, zoom, pulse, stretch and expand set 0 and blur-in sets 1, so any of
                    // them gives 2. Other groups never call setIndex, so their result rests on
                    // what getIndex returns for such keyframes.
                    if (index >= 0) {
                        state = 2;
                        break;
                    }
                }
            }
        }
        // The filter is created after the scan whatever its outcome. Nothing here initializes it;
        // that happens only in prepare.
        this.renderer = new RadialBlurFilter2();
    }

    /**
     * No selectPreset case builds this group. Two keyframes split at 0.41 both call setOffset(0.1)
     * and are given the same color array. Config 8 runs (1.88, 0.9) on a Bezier post curve, then
     * (0.9, 0.9), while config 5 runs (0, -90) in the second span.
     */
    public static KeyframeMap buildShrinkTurnGroup() {
        float[] color = new float[]{1.0f, 0.85f, 0.78f, 1.0f};
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.88f, 0.9f);
        config.setPostCurve(new BezierEasing(0.32f, 0.66f, 0.6f, 1.0f));
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0f, 0.41f, configs);
        // keyframe and keyframe1 are both given this same array object, not two separate arrays.
        keyframe.setValues(color);
        keyframe.setOffset(0.1f);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        // This linear pair has equal values, 0.9 and 0.9, for config 8 in the second span.
        config.setLinearCurve(0.9f, 0.9f);
        configs.add(config);
        config = new SegmentCurveConfig(5);
        config.setLinearCurve(0f, -90f);
        config.setPostCurve(new BezierEasing(0.4f, 0.0f, 0.68f, 0.06f));
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.41f, 1f, configs);
        keyframe1.setValues(color);
        keyframe1.setOffset(0.1f);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        return group;
    }

    /**
     * No selectPreset case builds this group. It is one keyframe over 0 to 1 with config 8
     * (0.6667, 1.6610) on a Bezier post curve, and its id argument is 1.
     */
    public static KeyframeMap buildGrowGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.6666667F, 1.661017f);
        config.setPostCurve(new BezierEasing(0.4f, 0.0F, 0.68f, 0.34f));
        configs.add(config);

        Keyframe keyframe = new Keyframe(1, 0f, 1f, configs);
        keyframe.setValues(new float[]{1f, 0.85f, 0.78f, 1f});
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        return group;
    }

    /**
     * No selectPreset case builds this group. Split at 0.5825, it runs config 8 (1.34, 1) and
     * config 11 (3, 0) first, then config 8 (1, 1.34) and config 11 (0, 2), with every config on
     * its own Bezier post curve. Both keyframes are given one shared color array object.
     */
    public static KeyframeMap buildBounceBackGroup() {
        float[] color = new float[]{1.0f, 0.85f, 0.78f, 1.0f};
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.34f, 1f);
        config.setPostCurve(new BezierEasing(0.17f, 0.63f, 0.6f, 1.0f));
        configs.add(config);

        config = new SegmentCurveConfig(11);
        config.setLinearCurve(3f, 0f);
        config.setPostCurve(new BezierEasing(0.06f, 0.84f, 0.6f, 1.0f));
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 0.5825f, configs);
        keyframe.setValues(color);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 1.34f);
        config.setPostCurve(new BezierEasing(0.32f, 0.00f, 0.94f, 0.47f));
        configs.add(config);

        config = new SegmentCurveConfig(11);
        config.setLinearCurve(0f, 2f);
        config.setPostCurve(new BezierEasing(0.57f, 0.00f, 0.93f, 0.46f));
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.5825f, 1f, configs);
        keyframe1.setValues(color);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        return group;
    }

    /**
     * No selectPreset case builds this group. Split at 0.6006, config 8 runs (1.3, 1) and then (1,
     * 1.3), each on a Bezier post curve, and both keyframes share one color array object.
     */
    public static KeyframeMap buildScaleBackGroup() {
        float[] color = new float[]{1.0f, 0.85f, 0.78f, 1.0f};
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.3f, 1f);
        config.setPostCurve(new BezierEasing(0.32f, 0.66f, 0.6f, 1.0f));
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 0.6006006f, configs);
        keyframe.setValues(color);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 1.3f);
        config.setPostCurve(new BezierEasing(0.32f, 0.00f, 0.6f, 1f));
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.6006006f, 1f, configs);
        keyframe1.setValues(color);
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        return group;
    }

    /**
     * Builds one keyframe over 0 to 1 with config 3 linear (0, -90) and the 0.5529412 values
     * array. Config id 3 appears only in this builder and the next one.
     */
    public static KeyframeMap buildTurnGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(3);
        config.setLinearCurve(0f, -90f);
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 1f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        return group;
    }

    /**
     * Split at 0.6319, config 3 follows a polyline in the first span and config 4 runs (0, -90) in
     * the second. Each setValues call passes its own new array. No selectPreset case builds this
     * group.
     */
    public static KeyframeMap buildTurnInOutGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(3);
        // The points are (0, 90), (0.5825, 0) and (0.6319, 0); the last x value equals this
        // keyframe's closing span value 0.6319115.
        config.setPreCurve(new PolylineCurve(
                new PointF(0f, 90f),
                new PointF(0.5825f, 0f),
                new PointF(0.6319115f, 0f)
        ));
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0f, 0.6319115f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(4);
        config.setLinearCurve(0f, -90f);
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.6319115f, 1f, configs);
        keyframe1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        return group;
    }

    /**
     * Builds three keyframes at 0.3160 and 0.6840: config 4 (90, 0), then config 1 constant 0,
     * then config 8 (1, 0.53). The first span is 0.31595576 wide and the last is 1 - 0.68404424 =
     * 0.31595576 wide, so the outer spans are equal.
     */
    public static KeyframeMap buildTurnShrinkGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(4);
        config.setLinearCurve(90f, 0f);
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0f, 0.31595576f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(1);
        // Config 1 appears only in this middle span, as a constant 0.
        config.setConstantCurve(0f);
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.31595576f, 0.68404424f, configs);
        keyframe1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        // The pair (1, 0.53) ends on the 0.53 that the spring-scale group's first pair starts
        // from.
        config.setLinearCurve(1f, 0.53f);
        configs.add(config);
        Keyframe keyframe2 = new Keyframe(2, 0.68404424f, 1f, configs);
        keyframe2.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        for (SegmentCurveConfig c : configs) {
            c.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * Builds three keyframes split at 0.3601 and 0.7599: config 8 (0.53, 1), then config 8 on a
     * DecayCurve, then config 8 (1.0, 0.7027). The middle keyframe gets no values array while the
     * outer two do.
     */
    public static KeyframeMap buildSpringScaleGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.53f, 1f);
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0f, 0.36014405f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        // Fourth argument 2.7 and last argument 1; the DecayCurves in the sway, wiggle, rock and
        // swing-back groups all end in 0 instead.
        config.setPreCurve(new DecayCurve(1.4f, 3, 5, 2.7f, 1f));
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.36014405f, 0.75990397f, configs);
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1.0f, 0.70270264f);
        configs.add(config);
        Keyframe keyframe2 = new Keyframe(2, 0.75990397f, 1f, configs);
        keyframe2.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * Config 8 follows a four-point polyline from 0 to 0.8638. The second keyframe holds config 8
     * constant while config 5 runs (0, 17).
     */
    public static KeyframeMap buildTiltScaleGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setPreCurve(new PolylineCurve(new PointF(0.0f, 0.7702702f),
                new PointF(0.3154574f, 0.6248648f),
                new PointF(0.42113563f, 1f),
                new PointF(1.0f, 0.8378378f)));
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.86376023f, configs);
        frame.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(5);
        config.setLinearCurve(0f, 17f);
        configs.add(config);
        config = new SegmentCurveConfig(8);
        // The constant 0.8378378 equals the last y value of the polyline in the first span.
        config.setConstantCurve(0.8378378f);
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.86376023f, 1f, configs);
        frame1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Builds three keyframes split at 0.1734 and 0.9126. Config 8's values chain across them:
     * linear (0.8, 0.8889), a polyline from 0.8889 to 0.8286, then linear (0.8286, 0.8), ending
     * where it began. Config 5 runs (-73, 0), then a DecayCurve, then (0, 16).
     */
    public static KeyframeMap buildWiggleGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.8f, 0.8889f);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(-73f, 0f);
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0f, 0.17340288f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setPreCurve(new PolylineCurve(new PointF(0.0f, 0.8889f),
                new PointF(0.29453263f, 1f),
                new PointF(1f, 0.8286f)));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        // The DecayCurve arguments are (552.31, 3, 5, 1.8, 0); the rock group uses the same 3, 5,
        // 1.8, 0 with 332 as its first argument.
        config.setPreCurve(new DecayCurve(552.31f, 3, 5, 1.8f, 0f));
        configs.add(config);
        Keyframe keyframe1 = new Keyframe(1, 0.17340288f, 0.91264665f, configs);
        keyframe1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.8286f, 0.8f);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(0f, 16f);
        configs.add(config);
        Keyframe keyframe2 = new Keyframe(2, 0.91264665f, 1f, configs);
        keyframe2.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * Builds three keyframes split at 0.1364 and 0.8636, so the first and last spans are both
     * about 0.1364 wide. Config 8 is constant 0.8 for the first two spans and linear (0.8, 0.63)
     * in the last. Config 5 runs (-33, 0), then a DecayCurve, and is absent from the last span.
     */
    public static KeyframeMap buildRockGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(5);
        // Config 5 starts at -33 here; the swing-back group starts at -34 and the wiggle group at
        // -73.
        config.setLinearCurve(-33f, 0f);
        configs.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.8f);
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 0.13642564f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(5);
        config.setPreCurve(new DecayCurve(332f, 3, 5, 1.8f, 0f));
        configs.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.8f);
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.13642564f, 0.8635743f, configs);
        keyframe1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.8f, 0.63f);
        configs.add(config);

        Keyframe keyframe2 = new Keyframe(2, 0.8635743f, 1f, configs);
        keyframe2.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * Builds one keyframe over the full span with config 8 on a polyline that alternates between
     * 0.63 and 1: (0, 0.63), (0.5, 1), (0.7783, 0.63), (1, 1).
     */
    public static KeyframeMap buildHeartbeatGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setPreCurve(new PolylineCurve(
                new PointF(0.0f, 0.63f),
                new PointF(0.5f, 1f),
                new PointF(0.7783333f, 0.63f),
                new PointF(1f, 1f)
        ));
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 1f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        return group;
    }

    /**
     * Builds three keyframes split at 0.5009 and 0.8124. Config 8 chains (1, 0.75), (0.75, 0.84)
     * and then constant 0.84, and config 5 (0, 16) joins only in the last span.
     */
    public static KeyframeMap buildSettleGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 0.75f);
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 0.50093806f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.75f, 0.84f);
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.50093806f, 0.81238276f, configs);
        keyframe1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(5);
        config.setLinearCurve(0f, 16f);
        configs.add(config);
        config = new SegmentCurveConfig(8);
        // The constant 0.84 repeats the closing value of the previous span's config 8 pair.
        config.setConstantCurve(0.84f);
        configs.add(config);
        Keyframe keyframe2 = new Keyframe(2, 0.81238276f, 1f, configs);
        keyframe2.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }


        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        group.putKeyframe(keyframe2);
        return group;
    }

    /**
     * Split at 0.0909, the first span runs config 8 (0.84, 0.79) with config 5 (-34, 0). The
     * second span puts config 8 on a polyline and config 5 on a DecayCurve with first argument
     * 339.75.
     */
    public static KeyframeMap buildSwingBackGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.84f, 0.79f);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(-34f, 0f);
        configs.add(config);

        Keyframe keyframe = new Keyframe(0, 0f, 0.09090909f, configs);
        keyframe.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        // The points are (0, 0.79), (0.267, 0.84) and (1, 0.84); the first y matches the 0.79 that
        // closes the previous span's config 8 pair.
        config.setPreCurve(new PolylineCurve(new PointF(0.0f, 0.79f),
                new PointF(0.267f, 0.84f),
                new PointF(1.0f, 0.84f)));
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setPreCurve(new DecayCurve(339.75f, 3, 5, 1.0f, 0f));
        configs.add(config);

        Keyframe keyframe1 = new Keyframe(1, 0.09090909f, 1f, configs);
        keyframe1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
        for (SegmentCurveConfig config1 : configs) {
            config1.setUseCompositeCurve(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(keyframe);
        group.putKeyframe(keyframe1);
        return group;
    }

    /**
     * selectPreset returns this group for id 1 and from its default branch. Both keyframes call
     * setIndex(1), so it gives 2 items. Config 14 runs linear (0.0, 0.5) up to 0.2778 and then
     * holds a constant 0.5, the reverse of the (0.5, 0.0) pair used by pulse, zoom and flash.
     */
    public static KeyframeMap buildBlurInGroup() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(14);
        config.setLinearCurve(0.0f, 0.5f);
        configs.add(config);
        Keyframe frame = new Keyframe(0, 0.0f, 0.2777778f, configs);
        frame.setIndex(1);

        configs = new ArrayList<>();
        config = new SegmentCurveConfig(14);
        config.setConstantCurve(0.5f);
        configs.add(config);
        Keyframe frame1 = new Keyframe(1, 0.2777778f, 1.0f, configs);
        frame1.setIndex(1);

        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        group.putKeyframe(frame1);
        return group;
    }

    /**
     * Frames needed: only 1 or 2, fixed when the constructor runs resetState.
     */
    @Override
    public int getItemCount() {
        // A null group or a null keyframe collection leaves this value at 1.
        return state;
    }

    /**
     * Uses the same filter and group on every frame. progress goes to drawWithKeyframes unchanged.
     */
    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawWithKeyframes(context, renderer, group, progress);
    }

    /**
     * Each call with non-empty bounds runs initialize again on the same renderer and then sets its
     * bounds; neither step affects the returned value.
     */
    @Override
    public boolean prepare() {
        // With empty bounds the filter is neither initialized nor given bounds, but the method still
        // returns true.
        if (!this.bounds.isEmpty()) {
            // initialize runs before setBounds, so the bounds passed below are the last thing applied
            // in this call.
            this.renderer.initialize();
            BaseFilter filter = this.renderer;
            RectF bounds = this.bounds;
            // Each cast truncates toward zero, so float bounds of (10.7, 5.2, 300.9, 200.5) reach
            // the filter as 10, 5, 300 and 200.
            filter.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    // Groups TemplateFactory names that have no body in this version, in plain form: one keyframe
    // over the whole segment with no curves, so the photo is drawn still over the given colour
    // (the red of the layer-order template for the Red groups).

    private static KeyframeMap plainGroup(float[] color) {
        // The config list is new and empty, so the keyframe carries only its values array; no
        // index, offset or composite flag is set.
        Keyframe frame = new Keyframe(0, 0.0f, 1.0f, new ArrayList<SegmentCurveConfig>());
        frame.setValues(color);
        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(frame);
        return group;
    }

    /**
     * Highlight, dim, glow pulse and color fade all pass the four-ones array; no selectPreset case
     * reaches any of the plain builders.
     */
    public static KeyframeMap buildHighlightGroup() {
        return plainGroup(new float[]{1f, 1f, 1f, 1f});
    }

    public static KeyframeMap buildDimGroup() {
        return plainGroup(new float[]{1f, 1f, 1f, 1f});
    }

    public static KeyframeMap buildGlowPulseGroup() {
        return plainGroup(new float[]{1f, 1f, 1f, 1f});
    }

    public static KeyframeMap buildColorFadeGroup() {
        return plainGroup(new float[]{1f, 1f, 1f, 1f});
    }

    /**
     * Every Red builder passes the same four values as many builders above, but each call
     * allocates its own array and map.
     */
    public static KeyframeMap buildRedDotGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedFlipGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedBlinkGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedBounceGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedRiseGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedWobbleGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedTiltGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedPopGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedSlideGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }

    public static KeyframeMap buildRedSwingGroup() {
        return plainGroup(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1f});
    }
}
