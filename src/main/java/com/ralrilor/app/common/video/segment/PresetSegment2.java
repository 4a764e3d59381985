/*
 * Draws a media segment whose animation comes from a KeyframeMap, rendering it through a
 * ScaleGaussRadialBlurFilter. The map is either built at construction from an integer preset,
 * through a switch that picks one of the static builders, or supplied by the caller and stored as
 * given. prepare initializes the filter and sizes it to the inherited bounds, and draw hands that
 * filter, the map and the progress value to the inherited drawWithKeyframes. Each builder
 * allocates new keyframes whose spans start at 0, meet end to start and finish at 1, and fills
 * them with SegmentCurveConfig objects keyed by integer id.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.curve.LinearEasing;
import com.ralrilor.app.common.ve.curve.PathEasing;
import com.ralrilor.app.common.ve.curve.PowerInEasing;
import com.ralrilor.app.common.ve.curve.PowerOutEasing;
import com.ralrilor.app.common.ve.filter.ScaleGaussRadialBlurFilter;
import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.motion.DecayingCosineCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

import static com.ralrilor.app.common.ve.gl.LayoutMath.normalizeHalfCircle;

/**
 * Relies on MediaSegment for the bounds read in prepare, for drawWithKeyframes and for the two-int
 * super constructor that every constructor here ends in. The builders are static and touch none of
 * that state, so a KeyframeMap can be made without creating a segment.
 */
public class PresetSegment2 extends MediaSegment {
    /**
     * Read on every draw and written only by the constructors. A map passed in by the caller is
     * kept by reference, so changes the caller makes to it afterwards are seen by later draw
     * calls.
     */
    private KeyframeMap group;

    /**
     * Used only by this segment. prepare re-initializes it and resizes it to the bounds, and draw
     * hands it to drawWithKeyframes.
     */
    ScaleGaussRadialBlurFilter renderer = new ScaleGaussRadialBlurFilter();

    // Prepares the filter for the current bounds; always reports true.
    @Override
    public boolean prepare() {
        // With empty bounds both initialize and setBounds are skipped, yet true is still returned,
        // so the result does not show whether the filter was set up. With non-empty bounds each
        // call initializes again before resizing. The (int) casts drop any fraction, so a left of
        // 10.7 reaches setBounds as 10.
        if (!bounds.isEmpty()) {
            renderer.initialize();
            renderer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    /**
     * Builds nothing per frame: the same renderer instance and the same group reference go to
     * drawWithKeyframes on every call, so the animation changes only through progress.
     */
    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        // Renders this segment's keyframe group at the given time through the filter sized in
        // prepare.
        drawWithKeyframes(context, renderer, group, progress);
    }

    /**
     * Chooses the group from preset with no easings passed, so the varargs array inside
     * createSegmentGroup has length 0 and the two pulse builders fall back to their default
     * easings. The value given to super here is 0, while the three-argument constructor passes its
     * preset through.
     */
    public PresetSegment2(int duration, int preset) {
        super(duration, 0);
        // Runs after super returns. createSegmentGroup reads no instance fields, so calling this
        // instance method from the constructor depends on nothing else being set first.
        group = createSegmentGroup(preset);
    }

    /**
     * Takes a ready-made group and forwards 0 as the preset, so MediaSegment receives 0 while the
     * animation comes wholly from the given map.
     */
    public PresetSegment2(int duration, KeyframeMap group) {
        this(duration, 0, group);
    }

    /**
     * No preset lookup happens here: preset goes only to MediaSegment, and group is stored without
     * a copy or a null check, so it can differ from what createSegmentGroup(preset) would build.
     */
    public PresetSegment2(int duration, int preset, KeyframeMap group) {
        super(duration, preset);
        this.group = group;
    }

    /**
     * Builds two relative keyframes split at 0.6666667, two thirds of the 0 to 1 range. Easings
     * come from the first two varargs entries; null, an empty array or a single entry all fall
     * back to PowerOutEasing(3) for the first keyframe and PowerInEasing(3) for the second, and
     * entries past the second are ignored. Unlike most builders it never calls setEnabled on its
     * configs, so they keep the state SegmentCurveConfig starts with.
     */
    public static KeyframeMap createPulse(Easing... curves) {
        Easing curveIn;
        Easing curveOut;
        // Both checks are needed: the null test covers an explicit null array, and length >= 2
        // keeps curves[1] in bounds. With a single easing, say curves of length 1, that easing is
        // dropped and both defaults are used.
        if (curves != null && curves.length >= 2) {
            curveIn = curves[0];
            curveOut = curves[1];
        } else {
            curveIn = new PowerOutEasing(3.0f);
            curveOut = new PowerInEasing(3.0f);
        }

        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(1);
        config1.setRange(0.02f, 0.0f);
        // curveIn is one object attached to both config1 and config2, and curveOut likewise to
        // config5 and config6, so a caller-supplied easing ends up shared by two configs.
        config1.setEasing(curveIn);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(2);
        config2.setRange(-0.03f, 0.0f);
        config2.setEasing(curveIn);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(8);
        // Id 8 runs 1.23 to 0.9 here and the next keyframe's id 8 starts at 0.9, so the two ranges
        // meet; changing one endpoint means changing the other.
        config3.setRange(1.23f, 0.9f);
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(11);
        // Id 11 appears only in this keyframe and id 9 only in the next, so each is configured
        // over just one span.
        config4.setRange(4.5f, 0.0f);
        configs0.add(config4);
        // 0.6666667 ends this keyframe and begins the next; the two must stay equal to keep the
        // spans gapless.
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.6666667f, configs0);
        keyframe0.setRelative(true);

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setRange(0.0f, 0.46f);
        config5.setEasing(curveOut);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(2);
        config6.setRange(0.0f, 0.1f);
        config6.setEasing(curveOut);
        configs1.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(8);
        config7.setRange(0.9f, 0.83f);
        configs1.add(config7);
        SegmentCurveConfig config8 = new SegmentCurveConfig(9);
        config8.setRange(0.0f, 3.0f);
        configs1.add(config8);
        Keyframe keyframe1 = new Keyframe(1, 0.6666667f, 1.0f, configs1);
        keyframe1.setRelative(true);

        // Keyframes go into the map in the order of their first constructor argument, 0 then 1, as
        // in every builder here.
        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Two absolute keyframes split at 0.4814815, which is 13/27. Id 5 is driven by polylines
     * rather than ranges: the first ends at y -0.5 and the second starts at y -0.5, so the two
     * curves join. Id 1 uses a BezierEasing on a range whose end, normalizeHalfCircle(408), is
     * also the start of the next keyframe's id 1 range.
     */
    public static KeyframeMap createSlideUpFade() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(3.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        // The points go in increasing x from 0 to 1, and the first two share y 3.0, so the curve
        // only changes between x 0.5833333 and x 1.0, where it reaches -0.5.
        config2.setCurve(new PolylineCurve(
                new PointF(0.0f, 3.0f),
                new PointF(0.5833333f, 3.0f),
                new PointF(1.0f, -0.5f)));
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        // The angle literals pass through normalizeHalfCircle before they are stored, so edits go
        // to the input of that function; the 408 here and the 408 at the start of the next
        // keyframe must match.
        config3.setRange(normalizeHalfCircle(52.0f), normalizeHalfCircle(408.0f));
        config3.setEasing(new BezierEasing(0.22f, 1.0f, 0.83f, 0.83f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.4814815f, configs0);
        keyframe0.setRelative(false);
        // A new four-element array of 1.0 values is created for each setColor call, so no two
        // keyframes share one array.
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        // Enables every config added to this keyframe so far; a config appended after this loop
        // would be left out.
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setCurve(new PolylineCurve(
                new PointF(0.0f, -0.5f),
                new PointF(0.33333334f, -3.0f),
                new PointF(1.0f, -3.0f)));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setRange(normalizeHalfCircle(408.0f), normalizeHalfCircle(214.0f));
        config5.setEasing(new BezierEasing(0.64f, 0.0f, 0.83f, 0.82f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.4814815f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Two absolute keyframes split at 0.3846154, which is 5/13. Id 9 falls 3 to 0 in the first
     * keyframe only. Id 5 runs -1.4 to 1.0 and then 1.0 to 5.0, and id 1 runs from
     * normalizeHalfCircle(486) to (356) and on to (454), each later range starting where the
     * earlier one ended.
     */
    public static KeyframeMap createSlideSideFade() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(3.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(-1.4f, 1.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(486.0f), normalizeHalfCircle(356.0f));
        config3.setEasing(new BezierEasing(0.39f, 0.72f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.3846154f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setRange(1.0f, 5.0f);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setRange(normalizeHalfCircle(356.0f), normalizeHalfCircle(454.0f));
        config5.setEasing(new BezierEasing(0.33f, 0.0f, 0.77f, 0.43f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.3846154f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Two absolute keyframes split at 2/3. Id 9 follows a polyline that falls from 3 to 0 by x 0.5
     * and stays at 0 to x 1. Id 5 runs 3 to -3, and the second keyframe gives it setValue(-3), the
     * same number its first range ends at, instead of another range.
     */
    public static KeyframeMap createRotateFlip() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setCurve(new PolylineCurve(
                new PointF(0.0f, 3.0f),
                new PointF(0.5f, 0.0f),
                new PointF(1.0f, 0.0f)));
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(3.0f, -3.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        // Id 1 goes from normalizeHalfCircle(74) to (390) here and from (390) to (301) in the next
        // keyframe, each with its own BezierEasing.
        config3.setRange(normalizeHalfCircle(74.0f), normalizeHalfCircle(390.0f));
        config3.setEasing(new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.6666667f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setValue(-3.0f);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setRange(normalizeHalfCircle(390.0f), normalizeHalfCircle(301.0f));
        config5.setEasing(new BezierEasing(0.64f, 0.0f, 0.84f, 0.84f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.6666667f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.7167382. Neither keyframe calls setRelative or setColor, so both keep whatever
     * Keyframe starts with for those. Id 9 has setValue(4) in both keyframes, id 5 ranges -80 to 0
     * on a PathEasing, and id 8 goes from 0.39999998 to 1 in the first keyframe only.
     */
    public static KeyframeMap createScaleSpin() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(-80.0f, 0.0f);
        config2.setEasing(new PathEasing(0.06f, 0.96f, 0.52f, 1.0f));
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(8);
        config3.setRange(0.39999998f, 1.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.7167382f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(4.0f);
        configs1.add(config4);
        Keyframe keyframe1 = new Keyframe(1, 0.7167382f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Four keyframes with boundaries 0, 0.22879177, 0.37189373, 0.40017137 and 1. Id 8 chains 1.22
     * to 0.7154, 0.7154 to 0.39999998, back up to 1.0, then setValue(1.0) over the last and
     * longest span. Only the first keyframe sets relative, mirrored and mode and carries the
     * locked id 9 and the id 1 range; the last keyframe's config is not passed to setEnabled.
     */
    public static KeyframeMap createThreePhaseFlip() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(8);
        config2.setRange(1.22f, 0.7154f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(0.0f), normalizeHalfCircle(360.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.22879177f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMirrored(true);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(8);
        config4.setRange(0.7154f, 0.39999998f);
        configs1.add(config4);
        Keyframe keyframe1 = new Keyframe(1, 0.22879177f, 0.37189373f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs2 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(8);
        config5.setRange(0.39999998f, 1.0f);
        configs2.add(config5);
        // This span is only about 0.028 wide (0.40017137 - 0.37189373), the shortest of the four,
        // and id 8 climbs from 0.39999998 to 1 inside it.
        Keyframe keyframe2 = new Keyframe(2, 0.37189373f, 0.40017137f, configs2);
        for (SegmentCurveConfig config : configs2) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs3 = new ArrayList<>();
        SegmentCurveConfig config6 = new SegmentCurveConfig(8);
        config6.setValue(1.0f);
        configs3.add(config6);
        Keyframe keyframe3 = new Keyframe(3, 0.40017137f, 1.0f, configs3);

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        group.add(keyframe2);
        group.add(keyframe3);
        return group;
    }

    /**
     * Two keyframes split at 0.45901638 with only id 2 configured: a DecayingCosineCurve over the
     * first span, then setValue(0) for the rest. createDoubleBounce passes the same three curve
     * arguments for its own id 2.
     */
    public static KeyframeMap createShake() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(2);
        config1.setCurve(new DecayingCosineCurve(-0.4f, 8, 20));
        configs0.add(config1);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.45901638f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config2 = new SegmentCurveConfig(2);
        config2.setValue(0.0f);
        configs1.add(config2);
        Keyframe keyframe1 = new Keyframe(1, 0.45901638f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.4375, which is 7/16. Id 9 goes 3 to 0 in the first keyframe only. Id 5 runs 3 to
     * -0.85 and then -0.85 to -3, and id 1 runs normalizeHalfCircle(108) to (335) and then (335)
     * to (217), with a different BezierEasing in each keyframe.
     */
    public static KeyframeMap createBounceDown() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(3.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(3.0f, -0.85f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(108.0f), normalizeHalfCircle(335.0f));
        config3.setEasing(new BezierEasing(0.33f, 0.99f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.4375f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setRange(-0.85f, -3.0f);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setRange(normalizeHalfCircle(335.0f), normalizeHalfCircle(217.0f));
        config5.setEasing(new BezierEasing(0.3f, 0.0f, 0.72f, 0.54f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.4375f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Same layout as createBounceDown with other numbers: split at 0.68421054 (13/19), id 9 from 3
     * to 0, id 5 from 3 to -1 and on to -3, and id 1 from normalizeHalfCircle(19) through (364) to
     * (236).
     */
    public static KeyframeMap createDropFade() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(3.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(3.0f, -1.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(19.0f), normalizeHalfCircle(364.0f));
        config3.setEasing(new BezierEasing(0.37f, 0.93f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.68421054f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setRange(-1.0f, -3.0f);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setRange(normalizeHalfCircle(364.0f), normalizeHalfCircle(236.0f));
        config5.setEasing(new BezierEasing(0.33f, 0.0f, 0.73f, 0.59f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.68421054f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.2857143, which is 2/7. The first keyframe ranges id 8 from 0.8 to 1 and id 1 from
     * normalizeHalfCircle(360) to (287), neither with an easing. In the second, id 5 drops 0 to
     * -68 on a BezierEasing and id 1 follows a polyline.
     */
    public static KeyframeMap createRiseBounce() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(8);
        config1.setRange(0.8f, 1.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(360.0f), normalizeHalfCircle(287.0f));
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.2857143f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(5);
        config3.setRange(0.0f, -68.0f);
        config3.setEasing(new BezierEasing(0.48f, 0.0f, 0.98f, 0.57f));
        configs1.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        // The polyline's first y is the same normalizeHalfCircle(287) the previous keyframe's id 1
        // range ends on; it then reaches 0 at x 0.5 and stays 0 to x 1.
        config4.setCurve(new PolylineCurve(
                new PointF(0.0f, normalizeHalfCircle(287.0f)),
                new PointF(0.5f, 0.0f),
                new PointF(1.0f, 0.0f)));
        configs1.add(config4);
        Keyframe keyframe1 = new Keyframe(1, 0.2857143f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.3243243, which is 12/37. Id 9 goes 4 to 0 and id 8 eases from 1.5 to 1 over the
     * first span, then id 8 gets setValue(1), the value its range ended at, for the remaining
     * 25/37.
     */
    public static KeyframeMap createSlowGrow() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(4.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(8);
        config2.setRange(1.5f, 1.0f);
        config2.setEasing(new BezierEasing(0.22f, 0.71f, 0.44f, 1.0f));
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.3243243f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(8);
        config3.setValue(1.0f);
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.3243243f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.6451613, which is 20/31. Ids 8 and 9 appear in both keyframes: id 8 goes 0.4 to 1
     * and then 1 to 1.4, each with its own BezierEasing, while id 9 goes 3 to 0 and then from 0
     * back to 3, so the second span runs id 9 the other way.
     */
    public static KeyframeMap createSwing() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(8);
        config1.setRange(0.4f, 1.0f);
        config1.setEasing(new BezierEasing(0.22f, 0.0f, 0.64f, 1.0f));
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(9);
        config2.setRange(3.0f, 0.0f);
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.6451613f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(8);
        config3.setRange(1.0f, 1.4f);
        config3.setEasing(new BezierEasing(0.6f, 0.0f, 0.93f, 1.0f));
        configs1.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setRange(0.0f, 3.0f);
        configs1.add(config4);
        Keyframe keyframe1 = new Keyframe(1, 0.6451613f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.5. Id 9 uses a four-point polyline alternating 4, 0, 4, 0 at x 0, 1/3, 5/9 and
     * 7/9, its last point being at x 0.7777778. Id 2 uses the same DecayingCosineCurve arguments
     * as createShake and gets setValue(0) in the second keyframe.
     */
    public static KeyframeMap createDoubleBounce() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setCurve(new PolylineCurve(
                new PointF(0.0f, 4.0f),
                new PointF(0.33333334f, 0.0f),
                new PointF(0.5555556f, 4.0f),
                new PointF(0.7777778f, 0.0f)));
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(2);
        config2.setCurve(new DecayingCosineCurve(-0.4f, 8, 20));
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.5f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setValue(0.0f);
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.5f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.33, a literal a little below one third. Ids 5 and 2 both use DecayingCosineCurve
     * with the same last two arguments and first arguments -4.0 and -0.3. Only id 2 carries on, as
     * setValue(0); id 5 is absent from the second keyframe, and neither keyframe sets a color.
     */
    public static KeyframeMap createTwoStepShake() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(5);
        config1.setCurve(new DecayingCosineCurve(-4.0f, 8, 20));
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(2);
        config2.setCurve(new DecayingCosineCurve(-0.3f, 8, 20));
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.33f, configs0);
        keyframe0.setRelative(false);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setValue(0.0f);
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.33f, 1.0f, configs1);
        keyframe1.setRelative(false);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.54545456 (6/11), with mode 0 on both keyframes. Each keyframe has a locked id 9
     * set to 3. Id 8 runs 1.5 to 1 and then 1 to 0.5 on a BezierEasing, and id 5 goes from 24 to 0
     * in the first span only.
     */
    public static KeyframeMap createSpinWobble() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(8);
        config2.setRange(1.5f, 1.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(5);
        config3.setRange(24.0f, 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.54545456f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(3.0f);
        config4.setLocked(true);
        configs1.add(config4);
        // A second id 9 config in configs1, unlocked and ranging 0 to 3, next to the locked one
        // just above; both stay in the list and both are enabled by the loop below.
        SegmentCurveConfig config5 = new SegmentCurveConfig(9);
        config5.setRange(0.0f, 3.0f);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(8);
        config6.setRange(1.0f, 0.5f);
        config6.setEasing(new BezierEasing(0.64f, 0.0f, 0.83f, 0.88f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.54545456f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.7, with mode 0 and a locked id 9 of 3 on both keyframes. Id 5 runs 5 to -2 and
     * then -2 to -5, and id 1 runs normalizeHalfCircle(156) to (358) and then (358) to (308).
     * createThreeStepSpin starts from these same configs.
     */
    public static KeyframeMap createSpinRight() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(5.0f, -2.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(156.0f), normalizeHalfCircle(358.0f));
        config3.setEasing(new BezierEasing(0.37f, 0.93f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.7f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(3.0f);
        config4.setLocked(true);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(5);
        config5.setRange(-2.0f, -5.0f);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(1);
        config6.setRange(normalizeHalfCircle(358.0f), normalizeHalfCircle(308.0f));
        config6.setEasing(new BezierEasing(0.33f, 0.0f, 0.83f, 0.83f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.7f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Mirrors createSpinRight for id 5: its ranges 5 to -2 and -2 to -5 become -5 to 2 and 2 to 5,
     * with the same 0.7 split and easings. Id 1 differs as well, running normalizeHalfCircle(560)
     * to (360) and then (360) to (452).
     */
    public static KeyframeMap createSpinLeft() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(-5.0f, 2.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(560.0f), normalizeHalfCircle(360.0f));
        config3.setEasing(new BezierEasing(0.37f, 0.93f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.7f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(3.0f);
        config4.setLocked(true);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(5);
        config5.setRange(2.0f, 5.0f);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(1);
        config6.setRange(normalizeHalfCircle(360.0f), normalizeHalfCircle(452.0f));
        config6.setEasing(new BezierEasing(0.33f, 0.0f, 0.83f, 0.83f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.7f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Keyframes at 0, 0.5833333 (7/12), 0.8333333 (5/6) and 1. The first two match createSpinRight
     * config for config but with earlier boundaries. The third uses setValue with the numbers the
     * second keyframe's ranges end at, -5 for id 5 and normalizeHalfCircle(308) for id 1, over the
     * final sixth.
     */
    public static KeyframeMap createThreeStepSpin() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(5.0f, -2.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(156.0f), normalizeHalfCircle(358.0f));
        config3.setEasing(new BezierEasing(0.37f, 0.93f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.5833333f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(3.0f);
        config4.setLocked(true);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(5);
        config5.setRange(-2.0f, -5.0f);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(1);
        config6.setRange(normalizeHalfCircle(358.0f), normalizeHalfCircle(308.0f));
        config6.setEasing(new BezierEasing(0.33f, 0.0f, 0.83f, 0.83f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.5833333f, 0.8333333f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs2 = new ArrayList<>();
        SegmentCurveConfig config7 = new SegmentCurveConfig(9);
        config7.setValue(3.0f);
        config7.setLocked(true);
        configs2.add(config7);
        SegmentCurveConfig config8 = new SegmentCurveConfig(5);
        config8.setValue(-5.0f);
        configs2.add(config8);
        SegmentCurveConfig config9 = new SegmentCurveConfig(1);
        config9.setValue(normalizeHalfCircle(308.0f));
        configs2.add(config9);
        Keyframe keyframe2 = new Keyframe(2, 0.8333333f, 1.0f, configs2);
        keyframe2.setRelative(false);
        keyframe2.setMode(0);
        for (SegmentCurveConfig config : configs2) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        group.add(keyframe2);
        return group;
    }

    /**
     * Private, so within this class it is reached only through case 25 of createSegmentGroup.
     * Three keyframes, and ids 1 and 2 use LinearEasing throughout. Id 5 chains 8, -6.29, 3, 0; id
     * 1 chains normalizeHalfCircle of 336, 340, 352, 360; id 2 chains 756, 309, 376, 360 through
     * the same function, each range starting at the previous one's end.
     */
    private static KeyframeMap createLoopSpiral() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(8.0f, -6.29f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(336.0f), normalizeHalfCircle(340.0f));
        config3.setEasing(new LinearEasing());
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(2);
        config4.setRange(normalizeHalfCircle(756.0f), normalizeHalfCircle(309.0f));
        config4.setEasing(new LinearEasing());
        configs0.add(config4);
        // 0.27272728 is 3/11 and, below, 0.54545456 is 6/11, so the spans are 3, 3 and 5 elevenths
        // and the last is the longest.
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.27272728f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(9);
        config5.setValue(3.0f);
        config5.setLocked(true);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(5);
        config6.setRange(-6.29f, 3.0f);
        configs1.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(1);
        config7.setRange(normalizeHalfCircle(340.0f), normalizeHalfCircle(352.0f));
        config7.setEasing(new LinearEasing());
        configs1.add(config7);
        SegmentCurveConfig config8 = new SegmentCurveConfig(2);
        config8.setRange(normalizeHalfCircle(309.0f), normalizeHalfCircle(376.0f));
        config8.setEasing(new LinearEasing());
        configs1.add(config8);
        Keyframe keyframe1 = new Keyframe(1, 0.27272728f, 0.54545456f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs2 = new ArrayList<>();
        SegmentCurveConfig config9 = new SegmentCurveConfig(9);
        config9.setValue(3.0f);
        config9.setLocked(true);
        configs2.add(config9);
        SegmentCurveConfig config10 = new SegmentCurveConfig(5);
        config10.setRange(3.0f, 0.0f);
        configs2.add(config10);
        SegmentCurveConfig config11 = new SegmentCurveConfig(1);
        config11.setRange(normalizeHalfCircle(352.0f), normalizeHalfCircle(360.0f));
        config11.setEasing(new LinearEasing());
        configs2.add(config11);
        SegmentCurveConfig config12 = new SegmentCurveConfig(2);
        config12.setRange(normalizeHalfCircle(376.0f), normalizeHalfCircle(360.0f));
        config12.setEasing(new LinearEasing());
        configs2.add(config12);
        Keyframe keyframe2 = new Keyframe(2, 0.54545456f, 1.0f, configs2);
        keyframe2.setRelative(false);
        keyframe2.setMode(0);
        for (SegmentCurveConfig config : configs2) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        group.add(keyframe2);
        return group;
    }

    /**
     * Private, reached through case 26. Split at 0.23076923, which is 3/13. Id 1 and id 2 both use
     * PathEasing(0.4, 0.7, 0.83, 0.83) in the first keyframe and LinearEasing in the second. Id 5
     * ranges -3 to 1.36 and then follows a polyline that starts at 1.36 and reaches 3 at x 0.8.
     */
    private static KeyframeMap createSpiralTurn() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(467.0f), normalizeHalfCircle(333.0f));
        config2.setEasing(new PathEasing(0.4f, 0.7f, 0.83f, 0.83f));
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        // The minus signs apply to normalizeHalfCircle's results, not its inputs, so id 2 runs
        // from -f(362) to -f(364) here and from -f(364) to -f(365) in the next keyframe.
        config3.setRange(-normalizeHalfCircle(362.0f), -normalizeHalfCircle(364.0f));
        config3.setEasing(new PathEasing(0.4f, 0.7f, 0.83f, 0.83f));
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setRange(-3.0f, 1.36f);
        configs0.add(config4);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.23076923f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(9);
        config5.setValue(3.0f);
        config5.setLocked(true);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(1);
        config6.setRange(normalizeHalfCircle(333.0f), normalizeHalfCircle(442.0f));
        config6.setEasing(new LinearEasing());
        configs1.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(2);
        config7.setRange(-normalizeHalfCircle(364.0f), -normalizeHalfCircle(365.0f));
        config7.setEasing(new LinearEasing());
        configs1.add(config7);
        SegmentCurveConfig config8 = new SegmentCurveConfig(5);
        config8.setCurve(new PolylineCurve(
                new PointF(0.0f, 1.36f),
                new PointF(0.8f, 3.0f),
                new PointF(1.0f, 3.0f)));
        configs1.add(config8);
        Keyframe keyframe1 = new Keyframe(1, 0.23076923f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Private, reached through case 27. Spans of 0.2, 0.4, 0.3 and 0.1. Id 11 runs 6.4 to 4.262 to
     * 0 over the first two spans only; id 8 runs 0.87, 1.16, 0.71, 0.86; id 5 runs 0, -5, -2.14,
     * 0. Every keyframe has a locked id 9 of 3 and mode 0.
     */
    private static KeyframeMap createFourStepShake() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(11);
        config2.setRange(6.4f, 4.262f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(8);
        config3.setRange(0.87f, 1.1600001f);
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setRange(0.0f, -5.0f);
        configs0.add(config4);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.2f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(9);
        config5.setValue(3.0f);
        config5.setLocked(true);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(11);
        config6.setRange(4.262f, 0.0f);
        configs1.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(8);
        config7.setRange(1.1600001f, 0.71000004f);
        configs1.add(config7);
        SegmentCurveConfig config8 = new SegmentCurveConfig(5);
        config8.setRange(-5.0f, -2.14f);
        configs1.add(config8);
        // This keyframe covers 0.2 to 0.6, the longest of the four spans at 0.4, and is where id
        // 11 finishes its fall to 0.
        Keyframe keyframe1 = new Keyframe(1, 0.2f, 0.6f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs2 = new ArrayList<>();
        SegmentCurveConfig config9 = new SegmentCurveConfig(9);
        config9.setValue(3.0f);
        config9.setLocked(true);
        configs2.add(config9);
        SegmentCurveConfig config10 = new SegmentCurveConfig(8);
        config10.setRange(0.71000004f, 0.86f);
        configs2.add(config10);
        SegmentCurveConfig config11 = new SegmentCurveConfig(5);
        config11.setRange(-2.14f, 0.0f);
        configs2.add(config11);
        Keyframe keyframe2 = new Keyframe(2, 0.6f, 0.9f, configs2);
        keyframe2.setRelative(false);
        keyframe2.setMode(0);
        for (SegmentCurveConfig config : configs2) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs3 = new ArrayList<>();
        SegmentCurveConfig config12 = new SegmentCurveConfig(9);
        config12.setValue(3.0f);
        config12.setLocked(true);
        configs3.add(config12);
        SegmentCurveConfig config13 = new SegmentCurveConfig(8);
        // Both endpoints are 0.86, the value the previous keyframe's id 8 ended on, so id 8 is
        // given no change over the last tenth.
        config13.setRange(0.86f, 0.86f);
        configs3.add(config13);
        Keyframe keyframe3 = new Keyframe(3, 0.9f, 1.0f, configs3);
        keyframe3.setRelative(false);
        keyframe3.setMode(0);
        for (SegmentCurveConfig config : configs3) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        group.add(keyframe2);
        group.add(keyframe3);
        return group;
    }

    /**
     * Split at 0.7033333 with a locked id 9 of 6 in both keyframes. Id 5 goes -6 to 4 and then 4
     * to -3; id 1 goes normalizeHalfCircle(87) to (360) and then (360) to (179), every range with
     * its own BezierEasing. createSwingCurve keeps this split and id 9 but flips the sign of each
     * id 5 endpoint.
     */
    public static KeyframeMap createTiltSwing() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(6.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(-6.0f, 4.0f);
        config2.setEasing(new BezierEasing(0.05f, 0.93f, 0.67f, 1.0f));
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(87.0f), normalizeHalfCircle(360.0f));
        config3.setEasing(new BezierEasing(0.02f, 0.7f, 0.39f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.7033333f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(6.0f);
        config4.setLocked(true);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(5);
        config5.setRange(4.0f, -3.0f);
        config5.setEasing(new BezierEasing(0.33f, 0.0f, 0.93f, 0.04f));
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(1);
        config6.setRange(normalizeHalfCircle(360.0f), normalizeHalfCircle(179.0f));
        config6.setEasing(new BezierEasing(0.64f, 0.0f, 0.83f, 0.83f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.7033333f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Id 5 goes 6 to -4 and then -4 to 3, the negatives of createTiltSwing's endpoints, and id 1
     * goes normalizeHalfCircle(638) to (360) and then to (535). The first keyframe's id 5 easing
     * has the same arguments createTiltSwing gives its first id 1.
     */
    public static KeyframeMap createSwingCurve() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(6.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(6.0f, -4.0f);
        config2.setEasing(new BezierEasing(0.02f, 0.7f, 0.39f, 1.0f));
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(638.0f), normalizeHalfCircle(360.0f));
        config3.setEasing(new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.7033333f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(6.0f);
        config4.setLocked(true);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(5);
        config5.setRange(-4.0f, 3.0f);
        config5.setEasing(new BezierEasing(0.64f, 0.0f, 0.96f, 0.37f));
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(1);
        config6.setRange(normalizeHalfCircle(360.0f), normalizeHalfCircle(535.0f));
        config6.setEasing(new BezierEasing(0.64f, 0.0f, 0.83f, 0.83f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.7033333f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Six keyframes packed near the start: the boundaries 0.04310345, 0.077586204, 0.10344828,
     * 0.12068965 and 0.18103448 are 5, 9, 12, 14 and 21 parts of 116, so the first five spans take
     * 5, 4, 3, 2 and 7 parts and the last takes 95. Ids 5, 1 and 2 swing back and forth across
     * these spans on BezierEasing(0.33, 0, 0.67, 1) and end at 0, normalizeHalfCircle(360) and
     * normalizeHalfCircle(360).
     */
    public static KeyframeMap createBounceSlide() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(3.0f);
        config1.setLocked(true);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(-6.0f, 6.0f);
        config2.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(274.0f), normalizeHalfCircle(420.0f));
        config3.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(2);
        config4.setRange(normalizeHalfCircle(245.0f), normalizeHalfCircle(444.0f));
        config4.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs0.add(config4);
        // Id 18 is the only config in this file given weights, three entries of 1.0, and it
        // appears only in the first two keyframes, going 1 to 0.5 and then 0.5 to 0.
        SegmentCurveConfig config5 = new SegmentCurveConfig(18);
        config5.setWeights(new float[]{1.0f, 1.0f, 1.0f});
        config5.setRange(1.0f, 0.5f);
        configs0.add(config5);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.04310345f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setMode(0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config6 = new SegmentCurveConfig(9);
        config6.setValue(3.0f);
        config6.setLocked(true);
        configs1.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(5);
        config7.setRange(6.0f, -5.0f);
        config7.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs1.add(config7);
        SegmentCurveConfig config8 = new SegmentCurveConfig(1);
        config8.setRange(normalizeHalfCircle(420.0f), normalizeHalfCircle(318.0f));
        config8.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs1.add(config8);
        SegmentCurveConfig config9 = new SegmentCurveConfig(2);
        config9.setRange(normalizeHalfCircle(444.0f), normalizeHalfCircle(301.0f));
        config9.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs1.add(config9);
        SegmentCurveConfig config10 = new SegmentCurveConfig(18);
        config10.setWeights(new float[]{1.0f, 1.0f, 1.0f});
        config10.setRange(0.5f, 0.0f);
        configs1.add(config10);
        Keyframe keyframe1 = new Keyframe(1, 0.04310345f, 0.077586204f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setMode(0);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs2 = new ArrayList<>();
        SegmentCurveConfig config11 = new SegmentCurveConfig(9);
        config11.setValue(3.0f);
        config11.setLocked(true);
        configs2.add(config11);
        SegmentCurveConfig config12 = new SegmentCurveConfig(5);
        config12.setRange(-5.0f, 3.0f);
        config12.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs2.add(config12);
        SegmentCurveConfig config13 = new SegmentCurveConfig(1);
        config13.setRange(normalizeHalfCircle(318.0f), normalizeHalfCircle(385.0f));
        config13.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs2.add(config13);
        SegmentCurveConfig config14 = new SegmentCurveConfig(2);
        config14.setRange(normalizeHalfCircle(301.0f), normalizeHalfCircle(394.0f));
        config14.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs2.add(config14);
        Keyframe keyframe2 = new Keyframe(2, 0.077586204f, 0.10344828f, configs2);
        keyframe2.setRelative(false);
        keyframe2.setMode(0);
        for (SegmentCurveConfig config : configs2) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs3 = new ArrayList<>();
        SegmentCurveConfig config15 = new SegmentCurveConfig(9);
        config15.setValue(3.0f);
        config15.setLocked(true);
        configs3.add(config15);
        SegmentCurveConfig config16 = new SegmentCurveConfig(5);
        config16.setRange(3.0f, -2.0f);
        config16.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs3.add(config16);
        SegmentCurveConfig config17 = new SegmentCurveConfig(1);
        config17.setRange(normalizeHalfCircle(385.0f), normalizeHalfCircle(343.0f));
        config17.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs3.add(config17);
        SegmentCurveConfig config18 = new SegmentCurveConfig(2);
        config18.setRange(normalizeHalfCircle(394.0f), normalizeHalfCircle(334.0f));
        config18.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs3.add(config18);
        Keyframe keyframe3 = new Keyframe(3, 0.10344828f, 0.12068965f, configs3);
        keyframe3.setRelative(false);
        keyframe3.setMode(0);
        for (SegmentCurveConfig config : configs3) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs4 = new ArrayList<>();
        SegmentCurveConfig config19 = new SegmentCurveConfig(9);
        config19.setValue(3.0f);
        config19.setLocked(true);
        configs4.add(config19);
        SegmentCurveConfig config20 = new SegmentCurveConfig(5);
        config20.setRange(-2.0f, 0.0f);
        config20.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs4.add(config20);
        SegmentCurveConfig config21 = new SegmentCurveConfig(1);
        config21.setRange(normalizeHalfCircle(343.0f), normalizeHalfCircle(360.0f));
        config21.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs4.add(config21);
        SegmentCurveConfig config22 = new SegmentCurveConfig(2);
        config22.setRange(normalizeHalfCircle(334.0f), normalizeHalfCircle(360.0f));
        config22.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs4.add(config22);
        Keyframe keyframe4 = new Keyframe(4, 0.12068965f, 0.18103448f, configs4);
        keyframe4.setRelative(false);
        keyframe4.setMode(0);
        for (SegmentCurveConfig config : configs4) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs5 = new ArrayList<>();
        SegmentCurveConfig config23 = new SegmentCurveConfig(5);
        config23.setValue(0.0f);
        configs5.add(config23);
        // The last keyframe keeps only id 5, fixed at 0, the value the fifth keyframe's id 5 range
        // ends on; the locked id 9 present in the earlier five keyframes is not repeated.
        Keyframe keyframe5 = new Keyframe(5, 0.18103448f, 1.0f, configs5);
        keyframe5.setRelative(false);
        keyframe5.setMode(0);
        for (SegmentCurveConfig config : configs5) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        group.add(keyframe2);
        group.add(keyframe3);
        group.add(keyframe4);
        group.add(keyframe5);
        return group;
    }

    /**
     * Split at 0.61538464, which is 8/13. Id 9 goes 4 to 1.5 and then 1.5 to 0, id 5 goes -3 to
     * 1.15 and then to 4, and id 1 goes normalizeHalfCircle(813) to (356) and on to (387). Id 2 is
     * set only in the first keyframe, from normalizeHalfCircle(352) to (360), with the same easing
     * arguments as id 1 there.
     */
    public static KeyframeMap createTiltIn() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(4.0f, 1.5f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(-3.0f, 1.15f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(813.0f), normalizeHalfCircle(356.0f));
        config3.setEasing(new BezierEasing(0.22f, 1.0f, 0.83f, 0.83f));
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(2);
        config4.setRange(normalizeHalfCircle(352.0f), normalizeHalfCircle(360.0f));
        config4.setEasing(new BezierEasing(0.22f, 1.0f, 0.83f, 0.83f));
        configs0.add(config4);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.61538464f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(9);
        config5.setRange(1.5f, 0.0f);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(5);
        config6.setRange(1.15f, 4.0f);
        configs1.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(1);
        config7.setRange(normalizeHalfCircle(356.0f), normalizeHalfCircle(387.0f));
        config7.setEasing(new BezierEasing(0.39f, 0.0f, 0.72f, 0.32f));
        configs1.add(config7);
        Keyframe keyframe1 = new Keyframe(1, 0.61538464f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.7407407, which is 20/27. Id 9 falls 4 to 0 and then rises 0 to 2. Id 1 starts
     * from normalizeHalfCircle(-153), a negative input, moves to (322) and then to (59); id 5 runs
     * 3 to -1 to -3; id 2 appears only in the first keyframe.
     */
    public static KeyframeMap createTiltOut() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(4.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(3.0f, -1.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(-153.0f), normalizeHalfCircle(322.0f));
        config3.setEasing(new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f));
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(2);
        config4.setRange(normalizeHalfCircle(352.0f), normalizeHalfCircle(360.0f));
        config4.setEasing(new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f));
        configs0.add(config4);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.7407407f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(9);
        config5.setRange(0.0f, 2.0f);
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(5);
        config6.setRange(-1.0f, -3.0f);
        configs1.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(1);
        config7.setRange(normalizeHalfCircle(322.0f), normalizeHalfCircle(59.0f));
        config7.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 0.64f));
        configs1.add(config7);
        Keyframe keyframe1 = new Keyframe(1, 0.7407407f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Three keyframes split at 0.30769232 and 0.61538464, 4/13 and 8/13, so the spans are 4, 4 and
     * 5 thirteenths. Id 8 goes 0.8, 1, 0.65, 1 and id 5 goes 5, 0, -5, 0 with no easings set,
     * while id 9 drops 4 to 0 in the first span only.
     */
    public static KeyframeMap createHopTilt() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(4.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(8);
        config2.setRange(0.8f, 1.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(5);
        config3.setRange(5.0f, 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.30769232f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(8);
        config4.setRange(1.0f, 0.65f);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(5);
        config5.setRange(0.0f, -5.0f);
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.30769232f, 0.61538464f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs2 = new ArrayList<>();
        SegmentCurveConfig config6 = new SegmentCurveConfig(8);
        config6.setRange(0.65f, 1.0f);
        configs2.add(config6);
        SegmentCurveConfig config7 = new SegmentCurveConfig(5);
        config7.setRange(-5.0f, 0.0f);
        configs2.add(config7);
        Keyframe keyframe2 = new Keyframe(2, 0.61538464f, 1.0f, configs2);
        keyframe2.setRelative(false);
        keyframe2.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs2) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        group.add(keyframe2);
        return group;
    }

    /**
     * Split at 0.53846157, which is 7/13. The first keyframe gives id 8 a setValue of 0.7 while id
     * 9 falls 4 to 0 and id 1 eases from normalizeHalfCircle(644) to (360); the second ranges id 8
     * from 0.7 to 1.
     */
    public static KeyframeMap createTwistIn() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(4.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(8);
        config2.setValue(0.7f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(644.0f), normalizeHalfCircle(360.0f));
        config3.setEasing(new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.53846157f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(8);
        config4.setRange(0.7f, 1.0f);
        configs1.add(config4);
        Keyframe keyframe1 = new Keyframe(1, 0.53846157f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Same split and same second keyframe as createTwistIn. The first keyframe has no id 9 and
     * starts id 1 from normalizeHalfCircle(-10) instead of (644), with the same easing arguments.
     */
    public static KeyframeMap createTwistOut() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(8);
        config1.setValue(0.7f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(-10.0f), normalizeHalfCircle(360.0f));
        config2.setEasing(new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f));
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.53846157f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(8);
        config3.setRange(0.7f, 1.0f);
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.53846157f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.4375, the same boundary as createBounceDown. Id 9 goes 3 to 0 in the first span
     * only and id 5 goes -3 to 0.5 and then 0.5 to 5 without easing, while id 1 goes
     * normalizeHalfCircle(602) to (356) and then to (438), both id 1 ranges on BezierEasing(0.33,
     * 0, 0.67, 1).
     */
    public static KeyframeMap createSlideTilt() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setRange(3.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(-3.0f, 0.5f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(602.0f), normalizeHalfCircle(356.0f));
        config3.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.4375f, configs0);
        keyframe0.setRelative(false);
        keyframe0.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(5);
        config4.setRange(0.5f, 5.0f);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setRange(normalizeHalfCircle(356.0f), normalizeHalfCircle(438.0f));
        config5.setEasing(new BezierEasing(0.33f, 0.0f, 0.67f, 1.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.4375f, 1.0f, configs1);
        keyframe1.setRelative(false);
        keyframe1.setColor(new float[]{1.0f, 1.0f, 1.0f, 1.0f});
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    // Maps a preset id to its keyframe group; unknown ids fall back to the pulse group.
    private KeyframeMap createSegmentGroup(int preset, Easing... curves) {
        // The constructor calls this with only a preset, so curves is a zero-length array here.
        // Preset 2, for example, builds createPulseEase, which sees a length of 0, below 2, and
        // uses its default easings. Preset 0, a negative number or anything above 31 lands on
        // default and gives the same group as preset 1.
        switch (preset) {
            case 1:
                // Only the two pulse cases pass curves on; every other case builds its group from
                // fixed values and ignores it.
                return createPulse(curves);
            case 2:
                return createPulseEase(curves);
            case 3:
                return createBounceSlide();
            case 4:
                return createTiltIn();
            case 5:
                return createTiltOut();
            case 6:
                return createHopTilt();
            case 7:
                return createTwistIn();
            case 8:
                return createTwistOut();
            case 9:
                return createSlideTilt();
            case 10:
                return createSlideUpFade();
            case 11:
                return createSlideSideFade();
            case 12:
                return createRotateFlip();
            case 13:
                return createShake();
            case 14:
                return createBounceDown();
            case 15:
                return createDropFade();
            case 16:
                return createRiseBounce();
            case 17:
                return createSlowGrow();
            case 18:
                return createSwing();
            case 19:
                return createDoubleBounce();
            case 20:
                return createTwoStepShake();
            case 21:
                return createSpinWobble();
            case 22:
                return createSpinRight();
            case 23:
                return createSpinLeft();
            case 24:
                return createThreeStepSpin();
            case 25:
                return createLoopSpiral();
            case 26:
                return createSpiralTurn();
            case 27:
                return createFourStepShake();
            case 28:
                return createTiltSwing();
            case 29:
                return createSwingCurve();
            case 30:
                return createScaleSpin();
            case 31:
                return createThreePhaseFlip();
            default:
                return createPulse(curves);
        }
    }

    /**
     * Same easing selection as createPulse, but the keyframes split at 0.5, curveIn is set on the
     * first keyframe itself through setEasing rather than on a config, and curveOut goes on the
     * second keyframe's id 2 config. Both keyframes are relative, and no config is passed to
     * setEnabled.
     */
    public static KeyframeMap createPulseEase(Easing... curves) {
        Easing curveIn;
        Easing curveOut;
        if (curves != null && curves.length >= 2) {
            curveIn = curves[0];
            curveOut = curves[1];
        } else {
            curveIn = new PowerOutEasing(3.0f);
            curveOut = new PowerInEasing(3.0f);
        }

        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(8);
        config1.setRange(1.23f, 0.8f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(11);
        config2.setRange(4.5f, 0.0f);
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.5f, configs0);
        keyframe0.setRelative(true);
        keyframe0.setEasing(curveIn);

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(0.0f, -0.55f);
        config3.setEasing(curveOut);
        configs1.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(8);
        // Both ends are 0.8, the value the first keyframe's id 8 range finishes at, so id 8 is
        // given no change in the second half.
        config4.setRange(0.8f, 0.8f);
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(9);
        config5.setRange(0.0f, 3.0f);
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.5f, 1.0f, configs1);
        keyframe1.setRelative(true);

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.57081544, which is 133/233; createScaleSpin's 0.7167382 is 167/233. Neither
     * keyframe calls setRelative or setColor. Id 8 has setValue(1) for the first span; then id 9
     * ranges 0 to 4 and id 2 ranges from a literal 0.0 to normalizeHalfCircle(502) on a
     * BezierEasing.
     */
    public static KeyframeMap createFadeSlide() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(8);
        config1.setValue(1.0f);
        configs0.add(config1);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.57081544f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config2 = new SegmentCurveConfig(9);
        config2.setRange(0.0f, 4.0f);
        configs1.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(0.0f, normalizeHalfCircle(502.0f));
        config3.setEasing(new BezierEasing(0.4f, 0.0f, 0.68f, 0.06f));
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.57081544f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * A short lead-in up to 0.057412166 sets id 9 to 4 and ranges id 2 from
     * normalizeHalfCircle(-70) to a literal 0.0, which does not pass through that function. The
     * rest of the span drives id 2 from DampedSineCurve(0.7, 8, 10). Several builders below follow
     * this shape: ranges into 0 during a short first keyframe, then damped curves.
     */
    public static KeyframeMap createShortDip() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(2);
        config2.setRange(normalizeHalfCircle(-70.0f), 0.0f);
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.057412166f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setCurve(new DampedSineCurve(0.7f, 8, 10.0f));
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.057412166f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.067. The first keyframe ranges id 5 from -15 to 0 and ids 1 and 2 from
     * normalizeHalfCircle(-29) and (-103) to 0. The second drops id 5 and gives ids 1 and 2
     * DampedSineCurves with first arguments 0.4 and 0.5; no id 9 config is set.
     */
    public static KeyframeMap createWobble() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(5);
        config1.setRange(-15.0f, 0.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(-29.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(-103.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.067f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(0.4f, 8, 20.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(0.5f, 8, 20.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.067f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.060909092. Like createWobble, but id 9 is set to 4, id 5 starts at 13, ids 1 and
     * 2 start from normalizeHalfCircle(647) and (11), and the damped curves use first arguments
     * -0.3 and 0.4.
     */
    public static KeyframeMap createDualSwing() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(13.0f, 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(647.0f), 0.0f);
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(2);
        config4.setRange(normalizeHalfCircle(11.0f), 0.0f);
        configs0.add(config4);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.060909092f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setCurve(new DampedSineCurve(-0.3f, 8, 20.0f));
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(2);
        config6.setCurve(new DampedSineCurve(0.4f, 8, 20.0f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.060909092f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.111666664. The lead-in matches createDualSwing without id 5; the damped curves
     * use -0.23 for id 1 and 0.23 for id 2, with last arguments 8 and 10.0.
     */
    public static KeyframeMap createSmallWobble() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(647.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(11.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.111666664f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(0.23f, 8, 10.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.111666664f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.22333333, the same boundary as createSwayRight, createSway, createSlide and
     * createSwingLight. Id 1 starts from normalizeHalfCircle(-1) and id 2 from (720), both ranging
     * to 0, then id 1 follows DampedSineCurve(0.23, 8, 10) and id 2 the same with -0.23.
     */
    public static KeyframeMap createSwayLeft() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(-1.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(720.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.22333333f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(0.23f, 8, 10.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.22333333f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Both ids start from normalizeHalfCircle(720) and both damped curves use -0.23. createSway
     * builds exactly these keyframes and configs, so an edit meant for both groups has to be made
     * in each method.
     */
    public static KeyframeMap createSwayRight() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(720.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(720.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.22333333f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.22333333f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.24095139. The lead-in sets id 9 to 4 and ranges id 5 from 14 to 0 and ids 1 and 2
     * from normalizeHalfCircle(262) and (847) to 0. The tail uses small damped curves, 0.02 for id
     * 1 and -0.1 for id 2, with last arguments 8 and 20.0.
     */
    public static KeyframeMap createDipSway() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(5);
        config2.setRange(14.0f, 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setRange(normalizeHalfCircle(262.0f), 0.0f);
        configs0.add(config3);
        SegmentCurveConfig config4 = new SegmentCurveConfig(2);
        config4.setRange(normalizeHalfCircle(847.0f), 0.0f);
        configs0.add(config4);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.24095139f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config5 = new SegmentCurveConfig(1);
        config5.setCurve(new DampedSineCurve(0.02f, 8, 20.0f));
        configs1.add(config5);
        SegmentCurveConfig config6 = new SegmentCurveConfig(2);
        config6.setCurve(new DampedSineCurve(-0.1f, 8, 20.0f));
        configs1.add(config6);
        Keyframe keyframe1 = new Keyframe(1, 0.24095139f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Only id 1 is animated. The first keyframe, up to 0.11, is relative and ranges from
     * normalizeHalfCircle(541) to 0; the second is absolute and uses DampedSineCurve(-0.35, 8,
     * 10). It is the only builder here that calls setRelative with true on one keyframe and false
     * on another.
     */
    public static KeyframeMap createOvershoot() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(1);
        config1.setRange(normalizeHalfCircle(541.0f), 0.0f);
        configs0.add(config1);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.11f, configs0);
        keyframe0.setRelative(true);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setCurve(new DampedSineCurve(-0.35f, 8, 10.0f));
        configs1.add(config2);
        Keyframe keyframe1 = new Keyframe(1, 0.11f, 1.0f, configs1);
        keyframe1.setRelative(false);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Three keyframes: a lead-in and a tail of 0.055 each around a middle span from 0.055 to
     * 0.945, that is 1 - 0.055. Id 2 ranges from normalizeHalfCircle(-91) to 0, follows
     * DampedSineCurve(1.0, 8, 10), then ranges from 0 to normalizeHalfCircle(-2). Id 9 is set to 4
     * in the first and last keyframes but not the middle.
     */
    public static KeyframeMap createBackForth() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(2);
        config2.setRange(normalizeHalfCircle(-91.0f), 0.0f);
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.055f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setCurve(new DampedSineCurve(1.0f, 8, 10.0f));
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.055f, 0.945f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs2 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(9);
        config4.setValue(4.0f);
        configs2.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setRange(0.0f, normalizeHalfCircle(-2.0f));
        configs2.add(config5);
        Keyframe keyframe2 = new Keyframe(2, 0.945f, 1.0f, configs2);
        for (SegmentCurveConfig config : configs2) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        group.add(keyframe2);
        return group;
    }

    /**
     * Split at 0.123595506, which is 11/89, with only id 2 configured: a range from
     * normalizeHalfCircle(249) to 0, then DampedSineCurve(0.15, 8, 10). No id 9 config is set in
     * either keyframe.
     */
    public static KeyframeMap createNudge() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(2);
        config1.setRange(normalizeHalfCircle(249.0f), 0.0f);
        configs0.add(config1);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.123595506f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config2 = new SegmentCurveConfig(2);
        config2.setCurve(new DampedSineCurve(0.15f, 8, 10.0f));
        configs1.add(config2);
        Keyframe keyframe1 = new Keyframe(1, 0.123595506f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.22333333, with only id 1 animated after an id 9 of 4: a range from
     * normalizeHalfCircle(613) to 0, then DampedSineCurve(-0.15, 8, 10).
     */
    public static KeyframeMap createSwingLight() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(613.0f), 0.0f);
        configs0.add(config2);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.22333333f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config3 = new SegmentCurveConfig(1);
        config3.setCurve(new DampedSineCurve(-0.15f, 8, 10.0f));
        configs1.add(config3);
        Keyframe keyframe1 = new Keyframe(1, 0.22333333f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.14992504. Same shape as createSwayLeft, with id 1 starting from
     * normalizeHalfCircle(2) and id 2 from (717), and the same 0.23 and -0.23 damped curves.
     */
    public static KeyframeMap createSwayBounce() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(2.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(717.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.14992504f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(0.23f, 8, 10.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.14992504f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Split at 0.10044978. Id 1 starts from normalizeHalfCircle(720) and id 2 from
     * normalizeHalfCircle(0), both ranging to 0; the tail uses -0.3 for id 1 and 0.3 for id 2,
     * with last arguments 8 and 10.0.
     */
    public static KeyframeMap createSmallSway() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(720.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(0.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.10044978f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(-0.3f, 8, 10.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(0.3f, 8, 10.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.10044978f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Its configs match createSwayRight's one for one, but each call allocates its own keyframes
     * and configs, so a segment built from this group and one built from createSwayRight share no
     * objects.
     */
    public static KeyframeMap createSway() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(720.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(720.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.22333333f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.22333333f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    /**
     * Differs from createSwayLeft only in id 1's start, normalizeHalfCircle(0) instead of (-1);
     * the 0.22333333 split, id 2's start and the 0.23 and -0.23 damped curves are the same.
     */
    public static KeyframeMap createSlide() {
        List<SegmentCurveConfig> configs0 = new ArrayList<>();
        SegmentCurveConfig config1 = new SegmentCurveConfig(9);
        config1.setValue(4.0f);
        configs0.add(config1);
        SegmentCurveConfig config2 = new SegmentCurveConfig(1);
        config2.setRange(normalizeHalfCircle(0.0f), 0.0f);
        configs0.add(config2);
        SegmentCurveConfig config3 = new SegmentCurveConfig(2);
        config3.setRange(normalizeHalfCircle(720.0f), 0.0f);
        configs0.add(config3);
        Keyframe keyframe0 = new Keyframe(0, 0.0f, 0.22333333f, configs0);
        for (SegmentCurveConfig config : configs0) {
            config.setEnabled(true);
        }

        List<SegmentCurveConfig> configs1 = new ArrayList<>();
        SegmentCurveConfig config4 = new SegmentCurveConfig(1);
        config4.setCurve(new DampedSineCurve(0.23f, 8, 10.0f));
        configs1.add(config4);
        SegmentCurveConfig config5 = new SegmentCurveConfig(2);
        config5.setCurve(new DampedSineCurve(-0.23f, 8, 10.0f));
        configs1.add(config5);
        Keyframe keyframe1 = new Keyframe(1, 0.22333333f, 1.0f, configs1);
        for (SegmentCurveConfig config : configs1) {
            config.setEnabled(true);
        }

        KeyframeMap group = new KeyframeMap();
        group.add(keyframe0);
        group.add(keyframe1);
        return group;
    }

    // A group TemplateFactory names that has no body in this version, in plain form: one keyframe
    // over the whole segment with no curves, so the photo is drawn still.
    public static KeyframeMap createBounceIn() {
        KeyframeMap group = new KeyframeMap();
        // putKeyframe is used here where every other builder uses add; the config list is empty,
        // so no setEnabled pass is needed.
        group.putKeyframe(new Keyframe(0, 0.0f, 1.0f, new ArrayList<SegmentCurveConfig>()));
        return group;
    }
}
