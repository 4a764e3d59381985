/*
 * Builds keyframe animation presets and draws a media segment by passing one of them, with the
 * playback progress, to the inherited drawWithKeyframes along with a ScaleRotateBlurFilter. Each
 * preset factory fills lists of SegmentCurveConfig objects. Each config is keyed by an integer id
 * and given a linear or constant range, sometimes with an easing. Each list is wrapped in a
 * Keyframe whose two float arguments mark a slice of 0 to 1, and the keyframes go into a
 * KeyframeMap. A constructor either takes a caller's map or picks a preset from an integer type
 * through sequenceForType. prepare initialises the filter and sizes it to the segment bounds; draw
 * does no setup of its own and reuses that same filter and map on every call.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.RectF;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.curve.PowerInEasing;
import com.ralrilor.app.common.ve.curve.PowerOutEasing;
import com.ralrilor.app.common.ve.filter.ScaleRotateBlurFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.gl.LayoutMath;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one filter and one keyframe map per instance; the map is assigned only in the
 * constructors, so a segment keeps the preset it was built with.
 */
public class SegmentPathView extends MediaSegment {

    /**
     * Created anew in each constructor, so no two segments built here share a filter; it is
     * package-private, unlike the map.
     */
    ScaleRotateBlurFilter renderer;
    /**
     * Read by draw on every frame. The first two constructors store whatever map they are handed;
     * the third builds one from the type number.
     */
    private KeyframeMap sequence;

    /**
     * Shortcut for a caller-supplied map, with direction 0 passed on to MediaSegment.
     */
    public SegmentPathView(int duration, KeyframeMap sequence) {
        this(duration, 0, sequence);
    }

    /**
     * Passes duration and direction to MediaSegment and stores the given map as it is; nothing
     * here checks or copies it.
     */
    public SegmentPathView(int duration, int direction, KeyframeMap sequence) {
        super(duration, direction);
        renderer = new ScaleRotateBlurFilter();
        this.sequence = sequence;
    }

    /**
     * Here the int chooses a preset rather than a direction: MediaSegment always gets 0, and the
     * value goes to sequenceForType. For example, new SegmentPathView(1000, 41) builds
     * createLeftArcWave, while a type such as 0 or 99 gets createDoubleBounce.
     */
    public SegmentPathView(int duration, int direction) {
        super(duration, 0);
        // sequenceForType is called with no easings, so its varargs array is empty rather than
        // null, and every preset that accepts easings falls back to its own defaults.
        this.sequence = sequenceForType(direction);
        renderer = new ScaleRotateBlurFilter();
    }

    /**
     * Two keyframes split at 0.5069708: the first runs from 0 to that point and the second from it
     * to 1, so the slices meet with no gap. Each holds an id-5 and an id-1 config. Id 5 goes from
     * toRadians(-4) to 0, then from 0 back to toRadians(-4). Id 1 goes from
     * normalizeHalfCircle(662) to normalizeHalfCircle(360), then on to normalizeHalfCircle(620).
     * Each second-keyframe range starts where the first one ended.
     */
    private static KeyframeMap createLeftArcWave() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve(LayoutMath.toRadians(-4), 0);
        // The first keyframe's configs use PowerOutEasing and the second's use PowerInEasing with
        // the same exponents: 1.8 for id 5 and 6 for id 1.
        seg1.setPostCurve(new PowerOutEasing(1.8f));
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(1);
        seg2.setLinearCurve(LayoutMath.normalizeHalfCircle(662), LayoutMath.normalizeHalfCircle(360));
        seg2.setPostCurve(new PowerOutEasing(6f));
        segments.add(seg2);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.5069708f, segments);
        // Every preset in this class marks its keyframes reversed except createFadeSpin, which
        // sets false.
        keyframe1.setReversed(true);

        // The flag is set after the Keyframe is constructed, on the same config objects that were
        // passed into it.
        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        // A new list is made rather than clearing this one, so the list already handed to the
        // first keyframe keeps its two configs.
        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        seg3.setLinearCurve(0, LayoutMath.toRadians(-4));
        seg3.setPostCurve(new PowerInEasing(1.8f));
        segments.add(seg3);

        SegmentCurveConfig seg4 = new SegmentCurveConfig(1);
        seg4.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeHalfCircle(620));
        seg4.setPostCurve(new PowerInEasing(6f));
        segments.add(seg4);

        // The first argument goes 0 then 1, in the order the keyframes are put into the map below.
        Keyframe keyframe2 = new Keyframe(1, 0.5069708f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Mirrors createLeftArcWave for id 5, using +4 instead of -4 on both sides, with the split at
     * 0.5209125. For id 1 both ends away from 360 are 159, so the first keyframe starts and the
     * second ends on the same value, unlike the left version's 662 and 620.
     */
    private static KeyframeMap createRightArcWave() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve(LayoutMath.toRadians(4), 0);
        seg1.setPostCurve(new PowerOutEasing(1.8f));
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(1);
        seg2.setLinearCurve(LayoutMath.normalizeHalfCircle(159), LayoutMath.normalizeHalfCircle(360));
        seg2.setPostCurve(new PowerOutEasing(6f));
        segments.add(seg2);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.5209125f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        seg3.setLinearCurve(0, LayoutMath.toRadians(4));
        seg3.setPostCurve(new PowerInEasing(1.8f));
        segments.add(seg3);

        SegmentCurveConfig seg4 = new SegmentCurveConfig(1);
        seg4.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeHalfCircle(159));
        seg4.setPostCurve(new PowerInEasing(6f));
        segments.add(seg4);

        Keyframe keyframe2 = new Keyframe(1, 0.5209125f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Same layout as createLeftArcWave with the split moved earlier to 0.4589277. The id-1 ends
     * change to 552 at the start and 482 at the end; the id-5 swing of -4 and all four easings are
     * unchanged.
     */
    private static KeyframeMap createWideLeftWave() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve(LayoutMath.toRadians(-4), 0);
        seg1.setPostCurve(new PowerOutEasing(1.8f));
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(1);
        seg2.setLinearCurve(LayoutMath.normalizeHalfCircle(552), LayoutMath.normalizeHalfCircle(360));
        seg2.setPostCurve(new PowerOutEasing(6f));
        segments.add(seg2);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.4589277f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        seg3.setLinearCurve(0, LayoutMath.toRadians(-4));
        seg3.setPostCurve(new PowerInEasing(1.8f));
        segments.add(seg3);

        SegmentCurveConfig seg4 = new SegmentCurveConfig(1);
        seg4.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeHalfCircle(482));
        seg4.setPostCurve(new PowerInEasing(6f));
        segments.add(seg4);

        Keyframe keyframe2 = new Keyframe(1, 0.4589277f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Only the first element of easeFunc is read; a null array or an empty one gives
     * PowerOutEasing(3.0). For example, createPulse() and createPulse((Easing[]) null) both get
     * the default, while createPulse(a, b) uses a alone. The easing shapes only the first
     * keyframe's id-1 config, and this preset sets no composite flag on any config.
     */
    public static KeyframeMap createPulse(Easing... easeFunc) {
        Easing ease = (easeFunc != null && easeFunc.length >= 1 ? easeFunc[0] : new PowerOutEasing(3.0f));
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();
        SegmentCurveConfig seg1 = new SegmentCurveConfig(1);
        // (float) 0.17 narrows the double literal to float, the same as writing 0.17f.
        seg1.setLinearCurve((float) 0.17, 0);
        seg1.setPostCurve(ease);
        segments.add(seg1);
        SegmentCurveConfig seg2 = new SegmentCurveConfig(9);
        seg2.setLinearCurve(6, 0);
        segments.add(seg2);
        // The split at 0.5 gives each keyframe half of the 0 to 1 range.
        Keyframe keyframe1 = new Keyframe(0, 0.0f, 0.5f, segments);
        keyframe1.setReversed(true);
        segments = new ArrayList<SegmentCurveConfig>();
        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        // -45 * Math.PI / 180 is -45 degrees in radians, about -0.7854, worked out in double
        // before the cast to float.
        seg3.setLinearCurve(0, (float) (-45 * Math.PI / 180));
        segments.add(seg3);
        SegmentCurveConfig seg4 = new SegmentCurveConfig(10);
        seg4.setLinearCurve(0, 1);
        segments.add(seg4);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1, segments);
        keyframe2.setReversed(true);
        // Neither config of the second keyframe has a post curve; only the first keyframe's id-1
        // config is eased.
        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);
        return sequence;
    }

    /**
     * The first keyframe moves id 5 from +45 degrees (about 0.7854 radians) to 0 and id 10 from 1
     * to 0, both without easing. The second moves id 8 from 1 to 0.3 under the chosen easing and
     * id 9 from 0 to 5. The easing rule is the same as in createPulse: the first element if there
     * is one, otherwise PowerOutEasing(3.0).
     */
    public static KeyframeMap createSpin(Easing... easeFunc) {
        Easing ease = (easeFunc != null && easeFunc.length >= 1 ? easeFunc[0] : new PowerOutEasing(3.0f));
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();
        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve((float) (45 * Math.PI / 180), 0);
        segments.add(seg1);
        SegmentCurveConfig seg2 = new SegmentCurveConfig(10);
        seg2.setLinearCurve(1, 0);
        segments.add(seg2);
        Keyframe keyframe1 = new Keyframe(0, 0.0f, 0.5f, segments);
        keyframe1.setReversed(true);
        segments = new ArrayList<SegmentCurveConfig>();
        SegmentCurveConfig seg3 = new SegmentCurveConfig(8);
        seg3.setLinearCurve(1, 0.3f);
        seg3.setPostCurve(ease);
        segments.add(seg3);
        SegmentCurveConfig seg4 = new SegmentCurveConfig(9);
        seg4.setLinearCurve(0, 5);
        segments.add(seg4);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1, segments);
        keyframe2.setReversed(true);
        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);
        return sequence;
    }

    /**
     * Identical to createPulse except that the eased id-1 config starts at -0.1 instead of 0.17,
     * so it reaches 0 from below rather than from above.
     */
    public static KeyframeMap createDipPulse(Easing... easeFunc) {
        Easing ease = (easeFunc != null && easeFunc.length >= 1 ? easeFunc[0] : new PowerOutEasing(3.0f));
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();
        SegmentCurveConfig seg1 = new SegmentCurveConfig(1);
        seg1.setLinearCurve((float) -0.1, 0);
        seg1.setPostCurve(ease);
        segments.add(seg1);
        SegmentCurveConfig seg2 = new SegmentCurveConfig(9);
        seg2.setLinearCurve(6, 0);
        segments.add(seg2);
        Keyframe keyframe1 = new Keyframe(0, 0.0f, 0.5f, segments);
        keyframe1.setReversed(true);
        segments = new ArrayList<SegmentCurveConfig>();
        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        seg3.setLinearCurve(0, (float) (-45 * Math.PI / 180));
        segments.add(seg3);
        SegmentCurveConfig seg4 = new SegmentCurveConfig(10);
        seg4.setLinearCurve(0, 1);
        segments.add(seg4);
        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1, segments);
        keyframe2.setReversed(true);
        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);
        return sequence;
    }

    /**
     * The only preset that marks its keyframes not reversed and gives each a four-value array
     * through setValues. The split at 2/3 makes the first keyframe twice as long as the second.
     * Ids 5 and 10 change only in the first keyframe, and id 8 changes only in the second, going
     * from 1 to 0.5.
     */
    public static KeyframeMap createFadeSpin() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve(LayoutMath.toRadians(90), 0);
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(10);
        seg2.setLinearCurve(1, 0);
        segments.add(seg2);

        // 2 / 3f is float division because 3f is a float, giving about 0.6666667; written as 2 / 3
        // it would be integer division and give 0.
        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 2 / 3f, segments);
        keyframe1.setReversed(false);
        keyframe1.setValues(new float[]{ 1, 1, 1, 1 });

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(8);
        seg3.setLinearCurve(1, 0.5f);
        // The control points (0.4, 0, 0.72, 0.88) appear only in this preset.
        seg3.setPostCurve(new BezierEasing(0.4f, 0f, 0.72f, 0.88f));
        segments.add(seg3);

        Keyframe keyframe2 = new Keyframe(1, 2 / 3f, 1, segments);
        keyframe2.setReversed(false);
        keyframe2.setValues(new float[]{ 1, 1, 1, 1 });

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    // Picks the keyframe sequence for an animation type; unknown types fall back to the double bounce.
    private KeyframeMap sequenceForType(int direction, Easing... easeFunc) {

        //noinspection SwitchStatementWithoutDefaultBranch
        switch(direction) {
            // Types 1 to 7 forward the caller's easings; the presets for types 8 and 40 to 43 take
            // none.
            case 1:
                return createDoubleBounce(easeFunc);

            case 2:
                return createRightSwing(easeFunc);

            case 3:
                return createBounceTwo(easeFunc);

            case 4:
                return createSwingTail(easeFunc);

            case 5:
                return createPulse(easeFunc);

            case 6:
                return createSpin(easeFunc);

            case 7:
                return createDipPulse(easeFunc);

            case 8:
                return createFadeSpin();

            // The four private presets are reachable only through these cases.
            case 40:
                return createTailWave();

            case 41:
                return createLeftArcWave();

            case 42:
                return createRightArcWave();

            case 43:
                return createWideLeftWave();
        }

        // With the empty array the constructor passes, this builds the default PowerOutEasing(3.0)
        // and PowerInEasing(3.0) pair.
        return createDoubleBounce(easeFunc);
    }

    /**
     * Two keyframes split at 0.67636687. The first has a single id-2 config going from
     * normalizeHalfCircle(721) to normalizeHalfCircle(360); the second a single id-8 config rising
     * from 1 to 1.25. The second keyframe's control points (0.4, 0, 0.68, 0.06) recur as the
     * closing curve in createFadeDot, createArcFade, createDoubleArc, createTinyRing,
     * createHalfRing and createQuarterRing.
     */
    public static KeyframeMap createRingFade() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(2);
        seg1.setLinearCurve(LayoutMath.normalizeHalfCircle(721), LayoutMath.normalizeHalfCircle(360));
        seg1.setPostCurve(new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.67636687f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(8);
        seg3.setLinearCurve(1, 1.25f);
        seg3.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.06f));
        segments.add(seg3);

        Keyframe keyframe2 = new Keyframe(1, 0.67636687f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Raises id 8 from 0.54 to 1 over the first 0.31023785 of the range, then turns id 5 from 0 to
     * toRadians(-90) over the rest. Each list holds just one config; the variable names seg2 and
     * seg4 do not match the ids.
     */
    public static KeyframeMap createFadeDot() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg2 = new SegmentCurveConfig(8);
        seg2.setLinearCurve(0.54f, 1);
        seg2.setPostCurve(new BezierEasing(0.32f, 0.06f, 0.6f, 1f));
        segments.add(seg2);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.31023785f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg4 = new SegmentCurveConfig(5);
        seg4.setLinearCurve(0, LayoutMath.toRadians(-90));
        seg4.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.06f));
        segments.add(seg4);

        Keyframe keyframe2 = new Keyframe(1, 0.31023785f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Brings id 5 from toRadians(90) down to 0 by 0.37, then moves id 2 from
     * normalizeHalfCircle(360) to normalizeHalfCircle(0) over the remaining 0.63.
     */
    public static KeyframeMap createArcFade() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve(LayoutMath.toRadians(90), 0);
        seg1.setPostCurve(new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.37f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(2);
        seg3.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeHalfCircle(0));
        seg3.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.06f));
        segments.add(seg3);

        Keyframe keyframe2 = new Keyframe(1, 0.37f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * The only preset with a single keyframe, spanning 0 to 1 in one slice, with one id-2 config
     * from normalizeHalfCircle(720) to normalizeHalfCircle(138).
     */
    public static KeyframeMap createSweepArc() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(2);
        seg1.setLinearCurve(LayoutMath.normalizeHalfCircle(720), LayoutMath.normalizeHalfCircle(138));
        seg1.setPostCurve(new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 1f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);

        return sequence;
    }

    /**
     * Opens like createRingFade but starts id 2 at 720 instead of 721 and splits at 0.70609003.
     * The second keyframe then carries id 1 from normalizeHalfCircle(360) to
     * normalizeHalfCircle(540).
     */
    public static KeyframeMap createDoubleArc() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(2);
        seg1.setLinearCurve(LayoutMath.normalizeHalfCircle(720), LayoutMath.normalizeHalfCircle(360));
        seg1.setPostCurve(new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.70609003f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(1);
        seg3.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeHalfCircle(540));
        seg3.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.06f));
        segments.add(seg3);

        Keyframe keyframe2 = new Keyframe(1, 0.70609003f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Shares createRingFade's closing keyframe, id 8 from 1 to 1.25. It opens with a short id-1
     * move from normalizeHalfCircle(124) to normalizeHalfCircle(360) that ends at 0.2582205.
     */
    public static KeyframeMap createTinyRing() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(1);
        seg1.setLinearCurve(LayoutMath.normalizeHalfCircle(124), LayoutMath.normalizeHalfCircle(360));
        seg1.setPostCurve(new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.2582205f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(8);
        seg3.setLinearCurve(1, 1.25f);
        seg3.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.06f));
        segments.add(seg3);

        Keyframe keyframe2 = new Keyframe(1, 0.2582205f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Uses createFadeDot's opening id-8 range, 0.54 to 1, but with the (0.32, 0.94, 0.6, 1) curve
     * and a split at 0.5275. The second keyframe runs id 1 from normalizeHalfCircle(360) to
     * normalizeHalfCircle(608).
     */
    public static KeyframeMap createHalfRing() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(8);
        seg1.setLinearCurve(0.54f, 1);
        seg1.setPostCurve(new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.5275f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg2 = new SegmentCurveConfig(1);
        seg2.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeHalfCircle(608));
        seg2.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.06f));
        segments.add(seg2);

        Keyframe keyframe2 = new Keyframe(1, 0.5275f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * The split at 0.22222222 is 2/9 written as a float literal. Id 1 goes from
     * normalizeHalfCircle(226) to normalizeHalfCircle(360) on control points (0.3, 0.92, 0.61, 1),
     * close to but not the same as the (0.32, 0.94, 0.6, 1) used elsewhere. Id 5 then tilts from 0
     * to toRadians(-32).
     */
    public static KeyframeMap createQuarterRing() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(1);
        seg1.setLinearCurve(LayoutMath.normalizeHalfCircle(226), LayoutMath.normalizeHalfCircle(360));
        seg1.setPostCurve(new BezierEasing(0.3f, 0.92f, 0.61f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.22222222f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        seg3.setLinearCurve(0, LayoutMath.toRadians(-32));
        seg3.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.06f));
        segments.add(seg3);

        Keyframe keyframe2 = new Keyframe(1, 0.22222222f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Id 5 eases from toRadians(90) to 0 by 0.31721613. The second keyframe then holds id 5 at the
     * constant 0, the value the first keyframe ends on.
     */
    public static KeyframeMap createTick() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve(LayoutMath.toRadians(90), 0);
        seg1.setPostCurve(new BezierEasing(0.32f, 0.94f, 0.6f, 1f));
        segments.add(seg1);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.31721613f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        // setConstantCurve takes one value instead of a start and end pair.
        seg3.setConstantCurve(0);
        segments.add(seg3);

        Keyframe keyframe2 = new Keyframe(1, 0.31721613f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * The only preset with three keyframes: 0 to 0.31787175, then to 0.59072304, then to 1. Each
     * keyframe starts where the previous one ended, and their first arguments are 0, 1 and 2. The
     * first keyframe moves ids 1, 2, 5 and 8 together. The middle one holds id 8 at 1, the value
     * the first ends on, and the last brings id 8 from 1 down to 0.7692308.
     */
    public static KeyframeMap createTripleWave() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        // One BezierEasing instance is given to three configs rather than one per config.
        BezierEasing normal = new BezierEasing(0.32f, 0.94f, 0.6f, 1f);
        SegmentCurveConfig seg1 = new SegmentCurveConfig(1);
        seg1.setLinearCurve(LayoutMath.normalizeHalfCircle(467), LayoutMath.normalizeHalfCircle(360));
        seg1.setPostCurve(normal);
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(2);
        seg2.setLinearCurve(LayoutMath.normalizeHalfCircle(265), LayoutMath.normalizeHalfCircle(360));
        seg2.setPostCurve(normal);
        segments.add(seg2);

        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        seg3.setLinearCurve(LayoutMath.toRadians(-40), 0);
        seg3.setPostCurve(normal);
        segments.add(seg3);

        SegmentCurveConfig seg4 = new SegmentCurveConfig(8);
        seg4.setLinearCurve(0.7936508f, 1);
        seg4.setPostCurve(new BezierEasing(0.32f, 0.66f, 0.6f, 1f));
        segments.add(seg4);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.31787175f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg5 = new SegmentCurveConfig(8);
        seg5.setConstantCurve(1);
        segments.add(seg5);

        Keyframe keyframe2 = new Keyframe(1, 0.31787175f, 0.59072304f, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg6 = new SegmentCurveConfig(8);
        seg6.setLinearCurve(1, 0.7692308f);
        // This closing curve's last two control values are 0.68 and 0.25, where the ring presets
        // use 0.68 and 0.06.
        seg6.setPostCurve(new BezierEasing(0.4f, 0f, 0.68f, 0.25f));
        segments.add(seg6);

        Keyframe keyframe3 = new Keyframe(2, 0.59072304f, 1, segments);
        keyframe3.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);
        sequence.putKeyframe(keyframe3);

        return sequence;
    }

    /**
     * Needs at least two easings. With fewer, including exactly one, both defaults
     * PowerOutEasing(3.0) and PowerInEasing(3.0) are used and a single supplied easing is dropped.
     * ease1 shapes id 1 going from 0.1 to 0 in the first keyframe, and ease2 shapes it going from
     * 0 back to 0.1 in the second, so id 1 ends where it began. The split at 0.66666666 gives the
     * first keyframe two thirds of the range, and no composite flag is set.
     */
    public static KeyframeMap createDoubleBounce(Easing... easeFunc) {
        Easing ease1, ease2;

        if(easeFunc != null && easeFunc.length >= 2) {
            ease1 = easeFunc[0];
            ease2 = easeFunc[1];
        } else {
            ease1 = new PowerOutEasing(3.0f);
            ease2 = new PowerInEasing(3.0f);
        }

        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(1);
        seg1.setLinearCurve(0.1f, 0);
        seg1.setPostCurve(ease1);
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(8);
        // Id 8 meets itself across the split: 1.23 to 0.9 here, then 0.9 to 0.83 in the second
        // keyframe.
        seg2.setLinearCurve(1.23f, 0.9f);
        segments.add(seg2);

        SegmentCurveConfig seg3 = new SegmentCurveConfig(9);
        seg3.setLinearCurve(6, 0);
        segments.add(seg3);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.66666666f, segments);
        keyframe1.setReversed(true);

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg4 = new SegmentCurveConfig(1);
        seg4.setLinearCurve(0, 0.1f);
        seg4.setPostCurve(ease2);
        segments.add(seg4);

        SegmentCurveConfig seg5 = new SegmentCurveConfig(8);
        seg5.setLinearCurve(0.9f, 0.83f);
        segments.add(seg5);

        SegmentCurveConfig seg6 = new SegmentCurveConfig(5);
        // 0 * Math.PI / 180 is just 0; the end value is 45 degrees, about 0.7854 radians.
        seg6.setLinearCurve((float) (0 * Math.PI / 180), (float) (45 * Math.PI / 180));
        segments.add(seg6);

        SegmentCurveConfig seg7 = new SegmentCurveConfig(10);
        seg7.setLinearCurve(0, 1);
        segments.add(seg7);

        Keyframe keyframe2 = new Keyframe(1, 0.66666666f, 1, segments);
        keyframe2.setReversed(true);

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Same layout as createLeftArcWave, but id 5 starts at toRadians(4) and ends at toRadians(-4).
     * Id 1 runs from normalizeHalfCircle(40) to 360 and then to 95, and the split is at
     * 0.44671348.
     */
    private static KeyframeMap createTailWave() {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve(LayoutMath.toRadians(4), 0);
        seg1.setPostCurve(new PowerOutEasing(1.8f));
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(1);
        seg2.setLinearCurve(LayoutMath.normalizeHalfCircle(40), LayoutMath.normalizeHalfCircle(360));
        seg2.setPostCurve(new PowerOutEasing(6f));
        segments.add(seg2);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.44671348f, segments);
        keyframe1.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg3 = new SegmentCurveConfig(5);
        seg3.setLinearCurve(0, LayoutMath.toRadians(-4));
        seg3.setPostCurve(new PowerInEasing(1.8f));
        segments.add(seg3);

        SegmentCurveConfig seg4 = new SegmentCurveConfig(1);
        seg4.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeHalfCircle(95));
        seg4.setPostCurve(new PowerInEasing(6f));
        segments.add(seg4);

        Keyframe keyframe2 = new Keyframe(1, 0.44671348f, 1, segments);
        keyframe2.setReversed(true);

        for(SegmentCurveConfig seg : segments) {
            seg.setUseCompositeCurve(true);
        }

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * In the first half, id 8 holds at the constant 0.83 while id 5 goes from -45 degrees to 0 and
     * id 10 from 1 to 0. In the second half, id 8 climbs from 0.83 to 1.23, id 2 from 0 to 0.1 and
     * id 9 from 0 to 6. No config here gets a post curve.
     */
    public static KeyframeMap createRightSwing(Easing... easeFunc) {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve((float) (-45 * Math.PI / 180), 0);
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(10);
        seg2.setLinearCurve(1, 0);
        segments.add(seg2);

        // Configs are added in the order written, so this list holds ids 5, 10 and 8 in that
        // order, whatever the variable numbering suggests.
        SegmentCurveConfig seg5 = new SegmentCurveConfig(8);
        seg5.setConstantCurve(0.83f);
        segments.add(seg5);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.5f, segments);
        keyframe1.setReversed(true);

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg6 = new SegmentCurveConfig(8);
        seg6.setLinearCurve(0.83f, 1.23f);
        segments.add(seg6);

        SegmentCurveConfig seg3 = new SegmentCurveConfig(2);
        seg3.setLinearCurve(0, 0.1f);
        segments.add(seg3);

        SegmentCurveConfig seg4 = new SegmentCurveConfig(9);
        seg4.setLinearCurve(0, 6);
        segments.add(seg4);

        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1, segments);
        keyframe2.setReversed(true);

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Same body as createDoubleBounce apart from two numbers: the eased id-1 config starts at 0.17
     * instead of 0.1, and the split is at 0.5 instead of 0.66666666. Id 1 therefore starts at 0.17
     * but the second keyframe takes it only back to 0.1. The easing rule is the same: the first
     * two if at least two are given, otherwise both defaults.
     */
    public static KeyframeMap createBounceTwo(Easing... easeFunc) {
        Easing ease1, ease2;

        if(easeFunc != null && easeFunc.length >= 2) {
            ease1 = easeFunc[0];
            ease2 = easeFunc[1];
        } else {
            ease1 = new PowerOutEasing(3.0f);
            ease2 = new PowerInEasing(3.0f);
        }

        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(1);
        seg1.setLinearCurve(0.17f, 0);
        seg1.setPostCurve(ease1);
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(8);
        seg2.setLinearCurve(1.23f, 0.9f);
        segments.add(seg2);

        SegmentCurveConfig seg3 = new SegmentCurveConfig(9);
        seg3.setLinearCurve(6, 0);
        segments.add(seg3);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.5f, segments);
        keyframe1.setReversed(true);

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg4 = new SegmentCurveConfig(1);
        seg4.setLinearCurve(0, 0.1f);
        seg4.setPostCurve(ease2);
        segments.add(seg4);

        SegmentCurveConfig seg5 = new SegmentCurveConfig(8);
        seg5.setLinearCurve(0.9f, 0.83f);
        segments.add(seg5);

        SegmentCurveConfig seg6 = new SegmentCurveConfig(5);
        seg6.setLinearCurve((float) (0 * Math.PI / 180), (float) (45 * Math.PI / 180));
        segments.add(seg6);

        SegmentCurveConfig seg7 = new SegmentCurveConfig(10);
        seg7.setLinearCurve(0, 1);
        segments.add(seg7);

        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1, segments);
        keyframe2.setReversed(true);

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Same as createRightSwing except that id 2 rises to 0.2 in the second half rather than 0.1.
     */
    public static KeyframeMap createSwingTail(Easing... easeFunc) {
        List<SegmentCurveConfig> segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg1 = new SegmentCurveConfig(5);
        seg1.setLinearCurve((float) (-45 * Math.PI / 180), 0);
        segments.add(seg1);

        SegmentCurveConfig seg2 = new SegmentCurveConfig(10);
        seg2.setLinearCurve(1, 0);
        segments.add(seg2);

        SegmentCurveConfig seg5 = new SegmentCurveConfig(8);
        seg5.setConstantCurve(0.83f);
        segments.add(seg5);

        Keyframe keyframe1 = new Keyframe(0, 0.00000f, 0.5f, segments);
        keyframe1.setReversed(true);

        segments = new ArrayList<SegmentCurveConfig>();

        SegmentCurveConfig seg6 = new SegmentCurveConfig(8);
        seg6.setLinearCurve(0.83f, 1.23f);
        segments.add(seg6);

        SegmentCurveConfig seg3 = new SegmentCurveConfig(2);
        seg3.setLinearCurve(0, 0.2f);
        segments.add(seg3);

        SegmentCurveConfig seg4 = new SegmentCurveConfig(9);
        seg4.setLinearCurve(0, 6);
        segments.add(seg4);

        Keyframe keyframe2 = new Keyframe(1, 0.5f, 1, segments);
        keyframe2.setReversed(true);

        KeyframeMap sequence = new KeyframeMap();
        sequence.putKeyframe(keyframe1);
        sequence.putKeyframe(keyframe2);

        return sequence;
    }

    /**
     * Hands the progress, this instance's filter and its map to the inherited drawWithKeyframes.
     * Nothing is set up here, so the filter is in whatever state prepare last left it.
     */
    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        drawWithKeyframes(context, renderer, sequence, progress);
    }

    // Re-initialises the renderer and fits it to the current bounds, if any.
    @Override
    public boolean prepare() {
        // RectF.isEmpty is true when left >= right or top >= bottom, so zero-width or zero-height
        // bounds also skip initialising and sizing the filter.
        if (!this.bounds.isEmpty()) {
            this.renderer.initialize();
            RectF rect = this.bounds;
            // Casting the float edges to int truncates toward zero: a left edge of 10.7 becomes 10
            // and a right edge of 99.9 becomes 99.
            this.renderer.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        }
        // Returned whether or not the filter was set up.
        return true;
    }

    // A group TemplateFactory names that has no body in this version, in plain form: one keyframe
    // over the whole segment with no curves, so the photo is drawn still.
    public static KeyframeMap createBackForth0() {
        // Built fresh on each call, like every preset here, so callers never share a map or its
        // keyframe.
        KeyframeMap group = new KeyframeMap();
        group.putKeyframe(new Keyframe(0, 0.0f, 1.0f, new ArrayList<SegmentCurveConfig>()));
        return group;
    }
}
