/*
 * Builds a drawable media segment whose rendering is done by one RadialBlurSegmentFilter, plus
 * many static factories that each assemble a list of keyframed SegmentTimeline objects for it. A
 * caller usually takes one of the preset or template lists and passes it to a constructor. The
 * constructor hands that list and an optional frameTimes array to the filter and counts how many
 * distinct timeline kinds the list holds. prepare then sizes, initializes and bounds the filter
 * when bounds is not empty, and draw forwards each progress value to drawAll together with that
 * same filter. The factories keep no static state: each call allocates new easing objects,
 * segments and lists.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.motion.DecayingCosineCurve;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.filter.RadialBlurSegmentFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;
import com.ralrilor.app.common.video.segment.curve.kind.AnchorKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ArrayEffect;
import com.ralrilor.app.common.video.segment.curve.kind.ConstantSegment;
import com.ralrilor.app.common.ve.gl.LayoutMath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Instance state is limited to itemCount and renderer, and both are set in the constructor. The
 * class keeps no field pointing at the timeline list; only renderer receives it. Everything after
 * the constructors is either one of the three overrides or a static factory that returns a new
 * list on every call.
 */
public class PathPresets extends MediaSegment {

    /**
     * Number of distinct kind values among the timelines given to the constructor. It stays at 1
     * when the list is null or empty, so getItemCount never returns 0. Only the constructor writes
     * it.
     */
    private int itemCount = 1;

    /**
     * Built once in the constructor and shared by every draw call. prepare reconfigures it
     * whenever bounds is not empty.
     */
    RadialBlurSegmentFilter renderer;

    /**
     * Delegates with a null frameTimes array and a mode of 0.
     */
    public PathPresets(int duration, List<SegmentTimeline> timelines) {
        this(duration, null, timelines);
    }

    /**
     * Same as the four-argument constructor with mode fixed at 0.
     */
    public PathPresets(int duration, float[] frameTimes, List<SegmentTimeline> timelines) {
        this(duration,0, frameTimes, timelines);
    }

    /**
     * Runs the MediaSegment constructor with duration and mode first, then creates renderer before
     * looking at timelines. As a result renderer exists even when timelines is null or empty; in
     * those cases the counting block is skipped and itemCount keeps its initial 1. The renderer is
     * given the caller's list reference and frameTimes argument directly, so the same list object
     * is both counted here and used by the filter.
     */
    public PathPresets(int duration, int mode, float[] frameTimes, List<SegmentTimeline> timelines) {
        super(duration, mode);
        renderer = new RadialBlurSegmentFilter(frameTimes, timelines);

        // The null test comes before size(), so a null list never reaches the method call and
        // never throws here.
        if (timelines != null && timelines.size() > 0) {
            // count the distinct timeline kinds
            Set<Integer> set = new HashSet<>();
            // Reads the kind field of every element, so a null element inside a non-null list
            // would throw a NullPointerException at this point.
            for (SegmentTimeline timeline : timelines) {
                if (!set.contains(timeline.kind)) {
                    set.add(timeline.kind);
                }
            }

            // Example: timelines with kinds 0, 0 and 2 leave the set holding {0, 2}, so itemCount
            // becomes 2; five timelines that all have kind 0 give 1.
            this.itemCount = set.size();
        }
    }

    /**
     * Builds one timeline whose segments split at 0.5449591. An AnchorKeyframe curve goes linearly
     * from 7 to 0 on the first span and from 0 to -8 on the second, and a Segment with first
     * argument 1 goes from normalized 138 to 360 and then from 360 to 294. Only the two first-span
     * pieces get the easing object through setRemap; both second-span pieces are left with plain
     * linear curves.
     */
    public static List<SegmentTimeline> createPresetA() {
        // One BezierEasing instance is created per call and shared by every setRemap in this
        // method, so two calls never share an easing object.
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        // Every factory follows the same steps: create the result list, create a SegmentTimeline,
        // fill a fresh List<Segment>, assign it to the segments field and add the timeline to the
        // result. A timeline added without the segments assignment would carry none of the pieces
        // built for it.
        List<SegmentTimeline> result = new ArrayList<>();
        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);
        List<Segment> timeLineSegments = new ArrayList<>();

        // Only this first keyframe receives a point, at (0.5, 0); the keyframe for the later span
        // is given none in this method.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 0.5449591F);
        keyframe.setPoint(new PointF(0.5F, 0F));
        keyframe.setLinearCurve(7F, 0F);
        keyframe.setRemap(CEaseIn);
        timeLineSegments.add(keyframe);

        // Starts exactly where the previous keyframe ends and begins at that keyframe's end value
        // 0, so the curve has no jump at 0.5449591: 7 to 0, then 0 to -8.
        keyframe = new AnchorKeyframe(0.5449591F, 1F);
        keyframe.setLinearCurve(0F, -8F);
        timeLineSegments.add(keyframe);


        Segment segment = new Segment(1, 0F, 0.5449591F);
        // Both ends go through LayoutMath.normalizeForRatio with the same second argument 3.
        // Throughout this file every Segment whose first argument is 1 uses 3 here, and every
        // Segment whose first argument is 2 uses 1.
        segment.setLinearCurve(LayoutMath.normalizeForRatio(138F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        // Begins at the normalized 360 the previous segment ends on, keeping the two spans joined
        // at 0.5449591.
        segment = new Segment(1, 0.5449591F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(294F, 3));
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);


        return result;
    }

    /**
     * Builds three timelines split at 0.5717345, with no easing objects at all, so every curve in
     * this method is either linear or constant. The first holds an ArrayEffect and a
     * ConstantSegment. The second and third both shrink a ConstantSegment from 1 to 0.5 and then
     * hold it, while their positional segments hold on the first span and move only on the second.
     */
    public static List<SegmentTimeline> createPresetB() {
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 0.5717345F);
        // The three-element values array is all zeros; only the scalar curve set next changes over
        // time.
        arrayEffect.setValues(new float[]{0, 0, 0});
        arrayEffect.setLinearCurve(0F, 0.48F);
        timeLineSegments.add(arrayEffect);

        // Holds 0.48, the value the previous ArrayEffect ends on, so the effect rises over the
        // first 0.5717345 and then stays put until 1.
        arrayEffect = new ArrayEffect(0.5717345F, 1F);
        arrayEffect.setValues(new float[]{0, 0, 0});
        arrayEffect.setConstantCurve(0.48F);
        timeLineSegments.add(arrayEffect);

        // Covers the whole range 0 to 1 on its own with the constant 1.06, so it needs no partner
        // segment.
        Segment segment1 = new ConstantSegment(0F, 1F);
        segment1.setConstantCurve(1.06F);
        timeLineSegments.add(segment1);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        // Second timeline: each property is held on one span and moves on the other. For example
        // the Segment with first argument 1 holds 368 up to 0.5717345 and only then moves to 524.
        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        Segment segment2 = new ConstantSegment(0F, 0.5717345F);
        segment2.setLinearCurve(1F, 0.5F);
        timeLineSegments.add(segment2);

        segment2 = new ConstantSegment(0.5717345F, 1F);
        segment2.setConstantCurve(0.5F);
        timeLineSegments.add(segment2);

        segment2 = new Segment(1, 0F, 0.5717345F);
        // setConstantCurve takes a single value; the following segment starts its linear curve
        // from that same normalized 368, so there is no jump at the split.
        segment2.setConstantCurve(LayoutMath.normalizeForRatio(368F, 3));
        timeLineSegments.add(segment2);

        segment2 = new Segment(1, 0.5717345F, 1F);
        segment2.setLinearCurve(LayoutMath.normalizeForRatio(368F, 3), LayoutMath.normalizeForRatio(524F, 3));
        timeLineSegments.add(segment2);

        segment2 = new Segment(2, 0F, 0.5717345F);
        // Uses 1, not 3, as the second argument to normalizeForRatio, as every Segment with first
        // argument 2 does in this file; 662 is held and then moves to 1080.
        segment2.setConstantCurve(LayoutMath.normalizeForRatio(662F, 1));
        timeLineSegments.add(segment2);

        segment2 = new Segment(2, 0.5717345F, 1F);
        segment2.setLinearCurve(LayoutMath.normalizeForRatio(662F, 1), LayoutMath.normalizeForRatio(1080F, 1));
        timeLineSegments.add(segment2);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        // Third timeline: same ConstantSegment shape as the second (1 to 0.5, then held), but with
        // different positional values: 360 held then moving to 198, and 590 held then moving to
        // 170.
        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        Segment segment3 = new ConstantSegment(0F, 0.5717345F);
        segment3.setLinearCurve(1F, 0.5F);
        timeLineSegments.add(segment3);

        segment3 = new ConstantSegment(0.5717345F, 1F);
        segment3.setConstantCurve(0.5F);
        timeLineSegments.add(segment3);

        // The variable is declared as Segment and is reassigned here to an AnchorKeyframe, which
        // the assignment shows is a Segment subtype. This keyframe climbs from 0 to 3 on the first
        // span, then runs from 3 to -5 on the second, crossing 0 partway through.
        segment3 = new AnchorKeyframe(0F, 0.5717345F);
        segment3.setLinearCurve(0F, 3F);
        timeLineSegments.add(segment3);

        segment3 = new AnchorKeyframe(0.5717345F, 1F);
        segment3.setLinearCurve(3F, -5F);
        timeLineSegments.add(segment3);

        segment3 = new Segment(1, 0F, 0.5717345F);
        segment3.setConstantCurve(LayoutMath.normalizeForRatio(360F, 3));
        timeLineSegments.add(segment3);

        segment3 = new Segment(1, 0.5717345F, 1F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(198F, 3));
        timeLineSegments.add(segment3);

        segment3 = new Segment(2, 0F, 0.5717345F);
        segment3.setConstantCurve(LayoutMath.normalizeForRatio(590F, 1));
        timeLineSegments.add(segment3);

        segment3 = new Segment(2, 0.5717345F, 1F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(590F, 1), LayoutMath.normalizeForRatio(170F, 1));
        timeLineSegments.add(segment3);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds three timelines split at 0.5. The first holds only an ArrayEffect fixed at 0.4. In
     * the second and third, the ConstantSegment holds 0.5 on the first half and grows to 1.59 on
     * the second, while the positional segments and the anchor move on the first half and hold on
     * the second, so the two kinds of motion happen in opposite halves.
     */
    public static List<SegmentTimeline> createPresetC() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        // Differs from CEaseIn only in its second number, 0.66 against 0.94; it is used solely on
        // the growing ConstantSegment span.
        final BezierEasing CEaseIn2 = new BezierEasing(0.32F, 0.66F, 0.60F, 1.0F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        // A single ArrayEffect spanning 0 to 1 is the whole of this first timeline; its values
        // array is all zeros and its curve stays at 0.4.
        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0, 0, 0});
        arrayEffect.setConstantCurve(0.4F);
        timeLineSegments.add(arrayEffect);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        // Holds 0.5 on the first half; the next piece starts from that same 0.5, so the value is
        // continuous at the split.
        Segment segment2 = new ConstantSegment(0F, 0.5F);
        segment2.setConstantCurve(0.5F);
        timeLineSegments.add(segment2);

        segment2 = new ConstantSegment(0.5F, 1F);
        segment2.setLinearCurve(0.5F, 1.59F);
        segment2.setRemap(CEaseIn2);
        timeLineSegments.add(segment2);

        // Moves from normalized 482 to 360 with CEaseIn, and the next piece then holds 360 for the
        // rest of the range.
        segment2 = new Segment(1, 0F, 0.5F);
        segment2.setLinearCurve(LayoutMath.normalizeForRatio(482F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment2.setRemap(CEaseIn);
        timeLineSegments.add(segment2);

        segment2 = new Segment(1, 0.5F, 1F);
        segment2.setConstantCurve(LayoutMath.normalizeForRatio(360F, 3));
        timeLineSegments.add(segment2);

        segment2 = new Segment(2, 0F, 0.5F);
        segment2.setLinearCurve(LayoutMath.normalizeForRatio(230F, 1), LayoutMath.normalizeForRatio(640F, 1));
        segment2.setRemap(CEaseIn);
        timeLineSegments.add(segment2);

        segment2 = new Segment(2, 0.5F, 1F);
        segment2.setConstantCurve(LayoutMath.normalizeForRatio(640F, 1));
        timeLineSegments.add(segment2);

        // The anchor runs from 6 to -16 over the first half with CEaseIn and then stays at -16,
        // the value it reached, until 1.
        segment2 = new AnchorKeyframe(0F, 0.5F);
        segment2.setLinearCurve(6F, -16F);
        segment2.setRemap(CEaseIn);
        timeLineSegments.add(segment2);

        segment2 = new AnchorKeyframe(0.5F, 1F);
        segment2.setConstantCurve(-16F);
        timeLineSegments.add(segment2);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        // Third timeline: identical ConstantSegment pieces to the second, but different travel:
        // 226 to 360, 1056 to 684, and an anchor from 6 to -9.
        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        Segment segment3 = new ConstantSegment(0F, 0.5F);
        segment3.setConstantCurve(0.5F);
        timeLineSegments.add(segment3);

        segment3 = new ConstantSegment(0.5F, 1F);
        segment3.setLinearCurve(0.5F, 1.59F);
        segment3.setRemap(CEaseIn2);
        timeLineSegments.add(segment3);

        segment3 = new Segment(1, 0F, 0.5F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(226F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment3.setRemap(CEaseIn);
        timeLineSegments.add(segment3);

        segment3 = new Segment(1, 0.5F, 1F);
        segment3.setConstantCurve(LayoutMath.normalizeForRatio(360F, 3));
        timeLineSegments.add(segment3);

        // Here the argument-2 value falls from 1056 to 684, while in the second timeline it rises
        // from 230 to 640.
        segment3 = new Segment(2, 0F, 0.5F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(1056F, 1), LayoutMath.normalizeForRatio(684F, 1));
        segment3.setRemap(CEaseIn);
        timeLineSegments.add(segment3);

        segment3 = new Segment(2, 0.5F, 1F);
        segment3.setConstantCurve(LayoutMath.normalizeForRatio(684F, 1));
        timeLineSegments.add(segment3);

        segment3 = new AnchorKeyframe(0F, 0.5F);
        segment3.setLinearCurve(6F, -9F);
        segment3.setRemap(CEaseIn);
        timeLineSegments.add(segment3);

        segment3 = new AnchorKeyframe(0.5F, 1F);
        segment3.setConstantCurve(-9F);
        timeLineSegments.add(segment3);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);
        return result;
    }

    /**
     * Builds one timeline split at 0.62476546. A Segment with first argument 1 goes from
     * normalized 128 to 360 with CEaseIn and then down to 270, and an AnchorKeyframe goes from 8
     * to 0 with CEaseIn and then to -9. The second-span pieces get no easing, and the only Segment
     * with first argument 2 is pinned at a single instant.
     */
    public static List<SegmentTimeline> createPresetD() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();
        Segment segment = new Segment(1, 0F, 0.62476546F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(128F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.62476546F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(270F, 3));
        timeLineSegments.add(segment);

        // This range starts and ends at 1F, so it has zero width; it carries the normalized
        // constant 640.
        segment = new Segment(2, 1F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(640F, 1));
        timeLineSegments.add(segment);

        // The anchor reaches 0 exactly at the split, where the second keyframe picks up from 0 and
        // continues to -9.
        segment = new AnchorKeyframe(0F, 0.62476546F);
        segment.setLinearCurve(8F, 0F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.62476546F, 1F);
        segment.setLinearCurve(0F, -9F);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Same layout as createPresetD but split at 0.6472663 and with opposite direction of travel:
     * the argument-1 Segment goes 518 to 360 and then 360 to 544, and the anchor goes -8 to 0 and
     * then 0 to 9.
     */
    public static List<SegmentTimeline> createPresetE() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();
        Segment segment = new Segment(1, 0F, 0.6472663F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(518F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.6472663F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(544F, 3));
        timeLineSegments.add(segment);

        // As in createPresetD, a zero-width range at 1F holding the normalized constant 640.
        segment = new Segment(2, 1F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(640F, 1));
        timeLineSegments.add(segment);

        // Starts at -8 where createPresetD's anchor starts at 8; both reach 0 at their split.
        segment = new AnchorKeyframe(0F, 0.6472663F);
        segment.setLinearCurve(-8F, 0F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.6472663F, 1F);
        segment.setLinearCurve(0F, 9F);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds two timelines split at 0.555 and uses two easing objects: CEaseIn on every first-span
     * piece and CEaseIn2 on every second-span piece that moves. The first timeline pairs an
     * ArrayEffect fixed at 0.4 with positional and anchor motion; the second pairs a
     * ConstantSegment fixed at 0.7 with larger positional swings.
     */
    public static List<SegmentTimeline> createPresetF() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        // Its four numbers differ from CEaseIn in every position; the same four reappear as
        // easings in several later factories.
        final BezierEasing CEaseIn2 = new BezierEasing(0.4F, 0F, 0.68F, 0.06F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0, 0, 0});
        arrayEffect.setConstantCurve(0.4F);
        timeLineSegments.add(arrayEffect);

        Segment segment = new Segment(1, 0F, 0.555F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(216F, 3), LayoutMath.normalizeForRatio(366F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.555F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(366F, 3), LayoutMath.normalizeForRatio(258F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        // Moves only slightly, from normalized 640 to 638, on the first span, and then holds 638
        // to the end.
        segment = new Segment(2, 0F, 0.555F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(640F, 1), LayoutMath.normalizeForRatio(638F, 1));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(2, 0.555F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(638F, 1));
        timeLineSegments.add(segment);

        // Runs from 11 to -16 on the first span and then from -16 to 4 on the second, so the value
        // swings back past 0 before 1.
        segment = new AnchorKeyframe(0F, 0.555F);
        segment.setLinearCurve(11F, -16F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.555F, 1F);
        segment.setLinearCurve(-16F, 4F);
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        // The variable segment is reused for the second timeline; its declared type Segment lets
        // it hold this ConstantSegment, which keeps 0.7 across the whole range.
        segment = new ConstantSegment(0F, 1F);
        segment.setConstantCurve(0.7F);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0F, 0.555F);
        // Travels from normalized 572 down to 126 on the first span, and the next piece carries it
        // from 126 up to 698.
        segment.setLinearCurve(LayoutMath.normalizeForRatio(572F, 3), LayoutMath.normalizeForRatio(126F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.555F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(126F, 3), LayoutMath.normalizeForRatio(698F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        // One segment covering 0 to 1 holds 638, so this timeline's argument-2 value never moves.
        segment = new Segment(2, 0F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(638F, 1));
        timeLineSegments.add(segment);

        // The anchor goes from -11 to 17 and then from 17 to -6, the opposite sign pattern to the
        // first timeline's 11, -16 and 4.
        segment = new AnchorKeyframe(0F, 0.555F);
        segment.setLinearCurve(-11F, 17F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.555F, 1F);
        segment.setLinearCurve(17F, -6F);
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds two timelines split at 0.534 and declares five easing objects, every one of which is
     * used. The first timeline pairs an ArrayEffect fixed at 0.4 with an anchor that goes 15 to 0
     * and then to -17; the second pairs a ConstantSegment fixed at 0.7 with an anchor from -18 to
     * 0 and then to 17. In both, the argument-1 Segment passes through normalized 360 at the
     * split.
     */
    public static List<SegmentTimeline> createPresetG() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.32F, 0F, 0.60F, 1.0F);
        // CEaseIn2, CEaseIn3 and CEaseIn4 keep 0.32 as their first number and vary the others;
        // CEaseIn5 holds the same four numbers as CEaseIn2 in createPresetF.
        final BezierEasing CEaseIn3 = new BezierEasing(0.32F, 0.25F, 0.60F, 1.0F);
        final BezierEasing CEaseIn4 = new BezierEasing(0.32F, 0F, 0.83F, 1.0F);
        final BezierEasing CEaseIn5 = new BezierEasing(0.4F, 0F, 0.68F, 0.06F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0, 0, 0});
        arrayEffect.setConstantCurve(0.4F);
        timeLineSegments.add(arrayEffect);

        Segment segment = new Segment(1, 0F, 0.534F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(258F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.534F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(286F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        // Holds normalized 638 from 0 to 1; the second timeline holds 636 in the same way.
        segment = new Segment(2, 0F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(638F, 1));
        timeLineSegments.add(segment);

        // Eases with CEaseIn3 here and with CEaseIn4 on the next span, unlike the positional
        // segments above, which use CEaseIn and CEaseIn2.
        segment = new AnchorKeyframe(0F, 0.534F);
        segment.setLinearCurve(15F, 0F);
        segment.setRemap(CEaseIn3);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.534F, 1F);
        segment.setLinearCurve(0F, -17F);
        segment.setRemap(CEaseIn4);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        segment = new ConstantSegment(0F, 1F);
        segment.setConstantCurve(0.7F);
        timeLineSegments.add(segment);

        // Falls from normalized 742 to 360 and then rises to 440 with CEaseIn5.
        segment = new Segment(1, 0F, 0.534F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(742F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.534F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(440F, 3));
        segment.setRemap(CEaseIn5);
        timeLineSegments.add(segment);

        segment = new Segment(2, 0F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(636F, 1));
        timeLineSegments.add(segment);

        // Moves from -18 to 0 and then from 0 to 17, both ends of each span matching the
        // neighbouring span.
        segment = new AnchorKeyframe(0F, 0.534F);
        segment.setLinearCurve(-18F, 0F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.534F, 1F);
        segment.setLinearCurve(0F, 17F);
        segment.setRemap(CEaseIn5);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds two timelines split at 0.57977885, with CEaseIn on every first-span piece and
     * CEaseIn2 on every second-span piece that moves. Both timelines pass through normalized 360
     * for the argument-1 Segment and 640 for the argument-2 Segment at the split. The anchors
     * start far from 0 (-29 and 23), reach 0 at the split and end at 27 and -21.
     */
    public static List<SegmentTimeline> createPresetH() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.4F, 0F, 0.68F, 0.06F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0, 0, 0});
        arrayEffect.setConstantCurve(0.4F);
        timeLineSegments.add(arrayEffect);

        // The anchor is added before the positional segments here; other factories add them in
        // other orders, and this method relies on nothing more than all pieces ending up in the
        // same list.
        Segment segment = new AnchorKeyframe(0F, 0.57977885F);
        segment.setLinearCurve(-29F, 0F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.57977885F, 1F);
        segment.setLinearCurve(0F, 27F);
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        // Holds 360 on the first span and only moves, to 468, on the second.
        segment = new Segment(1, 0F, 0.57977885F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(360F, 3));
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.57977885F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(468F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        // Starts at normalized 1242 and comes down to 640 on the first span, then moves on to 676.
        segment = new Segment(2, 0F, 0.57977885F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(1242F, 1), LayoutMath.normalizeForRatio(640F, 1));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(2, 0.57977885F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(640F, 1), LayoutMath.normalizeForRatio(676F, 1));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        // The second timeline's ConstantSegment holds 0.72, while createPresetF and createPresetG
        // use 0.7 for this piece.
        segment = new ConstantSegment(0F, 1F);
        segment.setConstantCurve(0.72F);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0F, 0.57977885F);
        segment.setLinearCurve(23F, 0F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new AnchorKeyframe(0.57977885F, 1F);
        segment.setLinearCurve(0F, -21F);
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0F, 0.57977885F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(396F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.57977885F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(226F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        // Starts at normalized 1214, falls to 640 and ends at 632, close to the first timeline's
        // path of 1242, 640 and 676.
        segment = new Segment(2, 0F, 0.57977885F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(1214F, 1), LayoutMath.normalizeForRatio(640F, 1));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(2, 0.57977885F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(640F, 1), LayoutMath.normalizeForRatio(632F, 1));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds one timeline with the same layout as createPresetA but split at 0.75. The anchor
     * carries the point (0.5, 0) on its first span and goes 9 to 0 and then 0 to -10. The
     * argument-1 Segment goes 162 to 360 and then 360 to 310, with only the first span eased.
     */
    public static List<SegmentTimeline> createPresetI() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 0.75F);
        keyframe.setPoint(new PointF(0.5F, 0F));
        keyframe.setLinearCurve(9F, 0F);
        keyframe.setRemap(CEaseIn);
        timeLineSegments.add(keyframe);

        // The second keyframe has no remap and no point; it continues from the 0 the first
        // keyframe ends on.
        keyframe = new AnchorKeyframe(0.75F, 1F);
        keyframe.setLinearCurve(0F, -10F);
        timeLineSegments.add(keyframe);


        Segment segment = new Segment(1, 0F, 0.75F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(162F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.75F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(310F, 3));
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds one timeline split at 0.6 with CEaseIn on the first span and CEaseIn2 on the second.
     * The anchor goes -12 to 0 and then 0 to 13. The argument-1 Segment goes from normalized 520
     * to 360 and back to 520, so it ends where it started.
     */
    public static List<SegmentTimeline> createPresetJ() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.4F, 0F, 0.68F, 0.06F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        // Only this first keyframe sets the point (0.5, 0); the keyframe for the span after 0.6
        // does not.
        AnchorKeyframe keyframe = new AnchorKeyframe(0.0F, 0.6F);
        keyframe.setPoint(new PointF(0.5F, 0F));
        keyframe.setLinearCurve(-12F, 0F);
        keyframe.setRemap(CEaseIn);
        timeLineSegments.add(keyframe);

        keyframe = new AnchorKeyframe(0.6F, 1F);
        keyframe.setLinearCurve(0F, 13F);
        keyframe.setRemap(CEaseIn2);
        timeLineSegments.add(keyframe);

        Segment segment = new Segment(1, 0F, 0.6F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(520F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.6F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(520F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds one timeline split at 0.6348774 in the same pattern as createPresetJ, with CEaseIn
     * before the split and CEaseIn2 after it. The anchor goes 8 to 0 and back to -8, symmetric
     * around the split. The argument-1 Segment goes from normalized 118 to 360 and then 300.
     */
    public static List<SegmentTimeline> createPresetK() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.4F, 0F, 0.68F, 0.06F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        AnchorKeyframe keyframe = new AnchorKeyframe(0.0F, 0.6348774F);
        keyframe.setPoint(new PointF(0.5F, 0F));
        keyframe.setLinearCurve(8F, 0F);
        keyframe.setRemap(CEaseIn);
        timeLineSegments.add(keyframe);

        keyframe = new AnchorKeyframe(0.6348774F, 1F);
        keyframe.setLinearCurve(0F, -8F);
        keyframe.setRemap(CEaseIn2);
        timeLineSegments.add(keyframe);

        // Starts lower than createPresetJ's 520, at 118, yet both reach 360 at their split.
        Segment segment = new Segment(1, 0F, 0.6348774F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(118F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.6348774F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(300F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds three timelines mostly split at 0.49892932. Here CEaseIn holds (0.32, 0.66, 0.60,
     * 1.0), not the (0.32, 0.94, ...) that other factories give that name. The first timeline's
     * ArrayEffect rises from 0 to 1 over the whole range instead of staying at a constant. The
     * second and third shrink a ConstantSegment eased from 1 toward 0.48 or 0.53, then hold
     * positions and move them on the second span with CEaseIn2.
     */
    public static List<SegmentTimeline> createPresetL() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.66F, 0.60F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.4F, 0, 0.68F, 0.06F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0, 0, 0});
        // A linear curve from 0 to 1 across 0 to 1 is the only piece in this first timeline.
        arrayEffect.setLinearCurve(0F, 1F);
        timeLineSegments.add(arrayEffect);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        Segment segment = new ConstantSegment(0F, 0.49892932F);
        segment.setLinearCurve(1F, 0.48F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new ConstantSegment(0.49892932F, 1F);
        segment.setConstantCurve(0.48F);
        timeLineSegments.add(segment);

        // A single keyframe over the whole range fixed at -4; it is declared as AnchorKeyframe and
        // later reused for the third timeline's keyframes.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 1F);
        keyframe.setConstantCurve(-4F);
        timeLineSegments.add(keyframe);

        segment = new Segment(1, 0F, 0.49892932F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(372F, 3));
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.49892932F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(372F, 3), LayoutMath.normalizeForRatio(536F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);


        // Holds normalized 748 and then moves to 1088 with CEaseIn2, the same held-then-move shape
        // as the argument-1 Segment above.
        segment = new Segment(2, 0F, 0.49892932F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(748F, 1));
        timeLineSegments.add(segment);

        segment = new Segment(2, 0.49892932F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(748F, 1), LayoutMath.normalizeForRatio(1088F, 1));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);


        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        segment = new ConstantSegment(0F, 0.49892932F);
        segment.setLinearCurve(1F, 0.53F);
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new ConstantSegment(0.49892932F, 1F);
        segment.setConstantCurve(0.53F);
        timeLineSegments.add(segment);

        // Three anchor keyframes are chained here: 0 to 7 until 0.3576017, 7 to 2 until
        // 0.49892932, and 2 to -4 until 1. Each one starts at the time and value the previous one
        // ends on.
        keyframe = new AnchorKeyframe(0F, 0.3576017F);
        keyframe.setLinearCurve(0F, 7F);
        timeLineSegments.add(keyframe);

        keyframe = new AnchorKeyframe(0.3576017F, 0.49892932F);
        keyframe.setLinearCurve(7F, 2F);
        timeLineSegments.add(keyframe);

        keyframe = new AnchorKeyframe(0.49892932F, 1F);
        keyframe.setLinearCurve(2F, -4F);
        timeLineSegments.add(keyframe);

        segment = new Segment(1, 0F, 0.49892932F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(360F, 3));
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.49892932F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(206F, 3));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);


        // Holds normalized 612 and then falls to 160; the second timeline's matching piece rises
        // instead, from 748 to 1088.
        segment = new Segment(2, 0F, 0.49892932F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(612F, 1));
        timeLineSegments.add(segment);

        segment = new Segment(2, 0.49892932F, 1F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(612F, 1), LayoutMath.normalizeForRatio(160F, 1));
        segment.setRemap(CEaseIn2);
        timeLineSegments.add(segment);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Builds three timelines split at 0.4371482. The first holds only an ArrayEffect fixed at 0.4.
     * In the second and third, the ConstantSegment holds 0.5 and then grows to 1.52 with CEaseIn2,
     * while the positional segments and the anchor move on the first span and then hold on the
     * second. The anchors have no remap.
     */
    public static List<SegmentTimeline> createPresetM() {
        final BezierEasing CEaseIn = new BezierEasing(0.32F, 0.94F, 0.60F, 1.0F);
        // Its last number 0.34 is what separates it from the (0.4, 0, 0.68, 0.06) easing used by
        // several other factories.
        final BezierEasing CEaseIn2 = new BezierEasing(0.4F, 0F, 0.68F, 0.34F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline = new SegmentTimeline(0, 3);

        List<Segment> timeLineSegments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0, 0, 0});
        arrayEffect.setConstantCurve(0.4F);
        timeLineSegments.add(arrayEffect);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        // The variable is declared as ConstantSegment rather than Segment, so only ConstantSegment
        // objects are stored in it.
        ConstantSegment constantSegment = new ConstantSegment(0F, 0.4371482F);
        constantSegment.setConstantCurve(0.5F);
        timeLineSegments.add(constantSegment);

        constantSegment = new ConstantSegment(0.4371482F, 1F);
        constantSegment.setLinearCurve(0.5F, 1.52F);
        constantSegment.setRemap(CEaseIn2);
        timeLineSegments.add(constantSegment);

        // Moves from normalized 480 to 340 with CEaseIn and then holds 340, so this preset settles
        // at 340 instead of the 360 common in other factories.
        Segment segment = new Segment(1, 0F, 0.4371482F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(480F, 3), LayoutMath.normalizeForRatio(340F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.4371482F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(340F, 3));
        timeLineSegments.add(segment);

        segment = new Segment(2, 0F, 0.4371482F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(236F, 1), LayoutMath.normalizeForRatio(636F, 1));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(2, 0.4371482F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(636F, 1));
        timeLineSegments.add(segment);

        // Goes linearly from 5 to -5 on the first span and then stays at -5.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 0.4371482F);
        keyframe.setLinearCurve(5F, -5F);
        timeLineSegments.add(keyframe);

        keyframe = new AnchorKeyframe(0.4371482F, 1F);
        keyframe.setConstantCurve(-5F);
        timeLineSegments.add(keyframe);

        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        segmentTimeline = new SegmentTimeline(0, 3);

        timeLineSegments = new ArrayList<>();

        constantSegment = new ConstantSegment(0F, 0.4371482F);
        constantSegment.setConstantCurve(0.5F);
        timeLineSegments.add(constantSegment);

        constantSegment = new ConstantSegment(0.4371482F, 1F);
        constantSegment.setLinearCurve(0.5F, 1.52F);
        constantSegment.setRemap(CEaseIn2);
        timeLineSegments.add(constantSegment);

        // Third timeline: positions go from 228 to 344 and from 1046 to 722, and the anchor from 5
        // to -1, each then held.
        segment = new Segment(1, 0F, 0.4371482F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(228F, 3), LayoutMath.normalizeForRatio(344F, 3));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(1, 0.4371482F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(344F, 3));
        timeLineSegments.add(segment);

        segment = new Segment(2, 0F, 0.4371482F);
        segment.setLinearCurve(LayoutMath.normalizeForRatio(1046F, 1), LayoutMath.normalizeForRatio(722F, 1));
        segment.setRemap(CEaseIn);
        timeLineSegments.add(segment);

        segment = new Segment(2, 0.4371482F, 1F);
        segment.setConstantCurve(LayoutMath.normalizeForRatio(722F, 1));
        timeLineSegments.add(segment);

        keyframe = new AnchorKeyframe(0F, 0.4371482F);
        keyframe.setLinearCurve(5F, -1F);
        timeLineSegments.add(keyframe);

        keyframe = new AnchorKeyframe(0.4371482F, 1F);
        keyframe.setConstantCurve(-1F);
        timeLineSegments.add(keyframe);


        segmentTimeline.segments = timeLineSegments;
        result.add(segmentTimeline);

        return result;
    }

    /**
     * Returns the count computed once by the constructor; later changes to the timeline list are
     * not reflected. Because it starts at 1, the result is never 0.
     */
    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Passes the render context, the shared renderer and progress to drawAll; the isLooping
     * argument is not read here. The same renderer object goes to every call, so whatever prepare
     * set on it is on the object drawAll receives.
     */
    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        drawAll(renderContext, this.renderer, progress);
    }

    /**
     * Builds two timelines. The first, made with second constructor argument 1, holds a Segment
     * with first argument 9 at the constant 4 over the whole range. The second sets only the early
     * part of the range: an ArrayEffect with values {1, 1, 1} falls from 1 to 0 by 0.07272727, and
     * positions run linearly until 0.018181818 before handing over to damped sine curves that end
     * at 0.29545453.
     */
    public static List<SegmentTimeline> createPresetN() {
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline1 = new SegmentTimeline(0, 1);
        List<Segment> timeSegments = new ArrayList<>();
        Segment segment = new Segment(9, 0, 1F);
        segment.setConstantCurve(4F);
        timeSegments.add(segment);
        segmentTimeline1.segments = timeSegments;
        result.add(segmentTimeline1);

        SegmentTimeline segmentTimeline2 = new SegmentTimeline(0, 3);
        timeSegments = new ArrayList<>();
        ArrayEffect arrayEffect = new ArrayEffect(0F, 0.07272727F);
        // Unlike the all-zero values arrays elsewhere in this file, this ArrayEffect is given
        // ones.
        arrayEffect.setValues(new float[]{1, 1, 1});
        arrayEffect.setLinearCurve(1, 0);
        timeSegments.add(arrayEffect);

        // Covers only 0 to 0.018181818, moving from normalized 168 to 360; the DampedSineCurve
        // segment below takes over from that same instant.
        Segment segment1 = new Segment(1, 0F, 0.018181818F);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(168, 3), LayoutMath.normalizeForRatio(360, 3));
        timeSegments.add(segment1);

        Segment segment2 = new Segment(1, 0.018181818F, 0.29545453F);
        // setCurve takes a curve object instead of start and end values. The two damped curves in
        // this method share 8 and 20 and differ only in their first argument, 0.2 here and 0.12
        // for the argument-2 Segment.
        segment2.setCurve(new DampedSineCurve(0.2F, 8, 20.0F));
        timeSegments.add(segment2);

        // Runs from normalized 403 to 640 over the same short opening span as the argument-1
        // Segment.
        Segment segment3 = new Segment(2, 0F, 0.018181818F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(403, 1), LayoutMath.normalizeForRatio(640, 1));
        timeSegments.add(segment3);

        Segment segment4 = new Segment(2, 0.018181818F, 0.29545453F);
        segment4.setCurve(new DampedSineCurve(0.12F, 8, 20.0F));
        timeSegments.add(segment4);

        // The anchor moves from -6 to 0 over the opening 0.018181818 only; no later anchor piece
        // is added.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 0.018181818F);
        keyframe.setLinearCurve(-6f, 0f);
        timeSegments.add(keyframe);

        segmentTimeline2.segments = timeSegments;
        result.add(segmentTimeline2);

        return result;
    }

    /**
     * Builds two timelines, both made with second constructor argument 1. The first holds a
     * Segment with first argument 9 at 6, where most factories here use 4. The second runs a
     * DecayingCosineCurve for the argument-2 Segment until 0.45901638 and then holds 0 to the end.
     */
    public static List<SegmentTimeline> createPresetO() {
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline1 = new SegmentTimeline(0, 1);
        List<Segment> timeSegments = new ArrayList<>();
        Segment segment = new Segment(9, 0, 1F);
        segment.setConstantCurve(6F);
        timeSegments.add(segment);
        segmentTimeline1.segments = timeSegments;
        result.add(segmentTimeline1);

        SegmentTimeline segmentTimeline2 = new SegmentTimeline(0, 1);
        timeSegments = new ArrayList<>();
        Segment segment1 = new Segment(2, 0F, 0.45901638F);
        // The curve object is built with -0.4f, 8 and 20; it alone sets this value until
        // 0.45901638.
        segment1.setCurve(new DecayingCosineCurve(-0.4f, 8, 20));
        timeSegments.add(segment1);

        // Holds the constant 0 for the remainder of the range, from 0.45901638 to 1.
        segment1 = new Segment(2, 0.45901638F, 1F);
        segment1.setConstantCurve(0f);
        timeSegments.add(segment1);
        segmentTimeline2.segments = timeSegments;
        result.add(segmentTimeline2);

        return result;
    }

    /**
     * Builds two timelines split at 0.54545456 with a single easing object applied only on the
     * second span. The first timeline holds the argument-9 Segment at 4. The second runs that
     * value from 4 to 0 and then from 0 to 2, while a ConstantSegment grows from 0.64 to 1 and
     * then to 2.02. The anchor moves from -24 to 0 on the first span only.
     */
    public static List<SegmentTimeline> createPresetP() {
        final BezierEasing CEaseIn = new BezierEasing(0.64F, 0.0F, 0.83F, 0.88F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline1 = new SegmentTimeline(0, 1);
        List<Segment> timeSegments = new ArrayList<>();
        Segment segment1 = new Segment(9, 0, 1F);
        segment1.setConstantCurve(4F);
        timeSegments.add(segment1);
        segmentTimeline1.segments = timeSegments;
        result.add(segmentTimeline1);

        SegmentTimeline segmentTimeline2 = new SegmentTimeline(0, 3);
        timeSegments = new ArrayList<>();
        // Starts at 4, the value the first timeline holds for the same first argument, and reaches
        // 0 at the split.
        Segment segment2 = new Segment(9, 0F, 0.54545456F);
        segment2.setLinearCurve(4F, 0F);
        timeSegments.add(segment2);

        segment2 = new Segment(9, 0.54545456F, 1F);
        segment2.setLinearCurve(0F, 2F);
        segment2.setRemap(CEaseIn);
        timeSegments.add(segment2);

        // No anchor keyframe covers the span after 0.54545456.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 0.54545456F);
        keyframe.setLinearCurve(-24F, 0F);
        timeSegments.add(keyframe);

        // Grows linearly from 0.64 to 1 with no remap; only the following piece, from 1 to 2.02,
        // is eased.
        ConstantSegment segment3 = new ConstantSegment(0F, 0.54545456F);
        segment3.setLinearCurve(0.64F, 1F);
        timeSegments.add(segment3);

        segment3 = new ConstantSegment(0.54545456F, 1F);
        segment3.setLinearCurve(1F, 2.02F);
        segment3.setRemap(CEaseIn);
        timeSegments.add(segment3);

        segmentTimeline2.segments = timeSegments;
        result.add(segmentTimeline2);

        return result;
    }

    /**
     * Builds two timelines split at 0.7. The first holds the argument-9 Segment at 4. In the
     * second, that value runs from 4 to 0 with CEaseIn and from 0 to 2 with CEaseIn2. A single
     * anchor keyframe goes from 5 to -5 across the whole range without a remap, and the argument-1
     * Segment goes from normalized 156 to 358 and then to 308.
     */
    public static List<SegmentTimeline> createPresetQ() {
        final BezierEasing CEaseIn = new BezierEasing(0.22F, 1.0F, 0.67F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.33F, 0.0F, 0.83F, 0.83F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline1 = new SegmentTimeline(0, 1);
        List<Segment> timeSegments = new ArrayList<>();
        Segment segment1 = new Segment(9, 0, 1F);
        segment1.setConstantCurve(4F);
        timeSegments.add(segment1);
        segmentTimeline1.segments = timeSegments;
        result.add(segmentTimeline1);

        SegmentTimeline segmentTimeline2 = new SegmentTimeline(0, 3);
        timeSegments = new ArrayList<>();
        Segment segment2 = new Segment(9, 0F, 0.7F);
        segment2.setLinearCurve(4F, 0F);
        segment2.setRemap(CEaseIn);
        timeSegments.add(segment2);

        segment2 = new Segment(9, 0.7F, 1F);
        segment2.setLinearCurve(0F, 2F);
        segment2.setRemap(CEaseIn2);
        timeSegments.add(segment2);

        // One keyframe from 0 to 1 with no remap means the anchor moves at a steady rate, unlike
        // the positional pieces, which are eased.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 1F);
        keyframe.setLinearCurve(5F, -5F);
        timeSegments.add(keyframe);

        // Peaks at 358 rather than 360; the next piece starts from that same 358.
        Segment segment3 = new Segment(1, 0F, 0.7F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(156F, 3), LayoutMath.normalizeForRatio(358F, 3));
        segment3.setRemap(CEaseIn);
        timeSegments.add(segment3);

        segment3 = new Segment(1, 0.7F, 1F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(358F, 3), LayoutMath.normalizeForRatio(308F, 3));
        segment3.setRemap(CEaseIn2);
        timeSegments.add(segment3);

        segmentTimeline2.segments = timeSegments;
        result.add(segmentTimeline2);

        return result;
    }

    /**
     * Builds two timelines split at 0.7 with the same two easing values as createPresetQ. The
     * first timeline again holds the argument-9 Segment at 4, but the second has no argument-9
     * segments. Its anchor runs from -5 to 5, the reverse of createPresetQ, and the argument-1
     * Segment goes from normalized 560 to 360 and then to 452.
     */
    public static List<SegmentTimeline> createPresetR() {
        final BezierEasing CEaseIn = new BezierEasing(0.22F, 1.0F, 0.67F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.33F, 0.0F, 0.83F, 0.83F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline1 = new SegmentTimeline(0, 1);
        List<Segment> timeSegments = new ArrayList<>();
        Segment segment1 = new Segment(9, 0, 1F);
        segment1.setConstantCurve(4F);
        timeSegments.add(segment1);
        segmentTimeline1.segments = timeSegments;
        result.add(segmentTimeline1);

        SegmentTimeline segmentTimeline2 = new SegmentTimeline(0, 3);
        timeSegments = new ArrayList<>();

        // A single keyframe from 0 to 1 without remap, going -5 to 5.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 1F);
        keyframe.setLinearCurve(-5F, 5F);
        timeSegments.add(keyframe);

        Segment segment3 = new Segment(1, 0F, 0.7f);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(560, 3), LayoutMath.normalizeForRatio(360, 3));
        segment3.setRemap(CEaseIn);
        timeSegments.add(segment3);

        // Continues from normalized 360, the first segment's end value, up to 452 with CEaseIn2.
        segment3 = new Segment(1, 0.7F, 1F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(452F, 3));
        segment3.setRemap(CEaseIn2);
        timeSegments.add(segment3);

        segmentTimeline2.segments = timeSegments;
        result.add(segmentTimeline2);

        return result;
    }

    /**
     * Builds the same timelines as createPresetQ except that the second timeline lacks the two
     * argument-9 segments. The anchor going 5 to -5 and the argument-1 values 156, 358 and 308
     * with the same split at 0.7 are copied from createPresetQ.
     */
    public static List<SegmentTimeline> createPresetS() {
        final BezierEasing CEaseIn = new BezierEasing(0.22F, 1.0F, 0.67F, 1.0F);
        final BezierEasing CEaseIn2 = new BezierEasing(0.33F, 0.0F, 0.83F, 0.83F);
        List<SegmentTimeline> result = new ArrayList<>();

        SegmentTimeline segmentTimeline1 = new SegmentTimeline(0, 1);
        List<Segment> timeSegments = new ArrayList<>();
        Segment segment1 = new Segment(9, 0, 1F);
        segment1.setConstantCurve(4F);
        timeSegments.add(segment1);
        segmentTimeline1.segments = timeSegments;
        result.add(segmentTimeline1);

        SegmentTimeline segmentTimeline2 = new SegmentTimeline(0, 3);
        timeSegments = new ArrayList<>();

        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 1F);
        keyframe.setLinearCurve(5F, -5F);
        timeSegments.add(keyframe);

        // Same values and easing as the matching segment in createPresetQ, so changes meant for
        // both presets must be made in both methods.
        Segment segment3 = new Segment(1, 0F, 0.7f);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(156F, 3), LayoutMath.normalizeForRatio(358F, 3));
        segment3.setRemap(CEaseIn);
        timeSegments.add(segment3);

        segment3 = new Segment(1, 0.7F, 1F);
        segment3.setLinearCurve(LayoutMath.normalizeForRatio(358F, 3), LayoutMath.normalizeForRatio(308F, 3));
        segment3.setRemap(CEaseIn2);
        timeSegments.add(segment3);

        segmentTimeline2.segments = timeSegments;
        result.add(segmentTimeline2);

        return result;
    }


    /**
     * Configures renderer only when bounds is not empty, and the three calls always run in this
     * order: output size from getImageRatio and getRatio, then initialize, then the bounds. The
     * float bounds fields are cast to int, which truncates toward zero, so 10.7 becomes 10 and
     * -3.9 becomes -3. The method returns true whether or not the renderer was configured.
     */
    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            renderer.setOutputSize(getImageRatio(), getRatio());
            renderer.initialize();
            renderer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    /**
     * Builds one timeline made with second constructor argument 1 that sets values only between 0
     * and 0.25510204. An AnchorKeyframe and a Segment with first argument 2 each follow a
     * DecayingCosineCurve over that span. No LayoutMath call and no easing object is involved.
     */
    public static List<SegmentTimeline> createTemplateL() {
        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment anchor1 = new AnchorKeyframe(0F, 0.25510204F);
        // The two decaying cosine curves share 8 and 20 and differ in the first argument, -4f for
        // the anchor and -0.3f for the positional segment.
        anchor1.setCurve(new DecayingCosineCurve(-4f, 8, 20));
        segments.add(anchor1);

        Segment segment1 = new Segment(2, 0F, 0.25510204F);
        segment1.setCurve(new DecayingCosineCurve(-0.3f, 8, 20));
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);
        return segmentTimelines;
    }

    /**
     * Builds one timeline with pieces at the start and at the end of the range and nothing between
     * 0.222 and 0.71133333. Before the gap, a Segment with first argument 11 falls from 30 to 0
     * while a ConstantSegment grows from 0.5 to 1. After it, the ConstantSegment goes from 1 to
     * 1.48 and the argument-11 value from 0 to 10, both with CEaseIn3. The values on each side of
     * the gap match: 1 and 1, 0 and 0.
     */
    public static List<SegmentTimeline> createTemplateM() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.32f, 0.66f, 0.6f, 1.0f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.4f, 0f, 0.68f, 0.34f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new Segment(11, 0F, 0.222f);
        segment1.setLinearCurve(30f, 0);
        segments.add(segment1);

        // Reuses the Segment variable for a ConstantSegment over the same opening span, eased with
        // CEaseIn2, while the argument-11 piece above has no remap.
        segment1 = new ConstantSegment(0, 0.222f);
        segment1.setLinearCurve(0.5f, 1f);
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new ConstantSegment(0.71133333f, 1f);
        segment1.setLinearCurve(1f, 1.48f);
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        segment1 = new Segment(11, 0.71133333f, 1f);
        segment1.setLinearCurve(0, 10f);
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds one timeline holding only ConstantSegment pieces, split at 0.6193969: 2.5 falling to
     * 1 with CEaseIn2, then 1 falling to 0.6 with CEaseIn3. The value never rises and ends below
     * the 1 it passes at the split.
     */
    public static List<SegmentTimeline> createTemplateN() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.02f, 0.58f, 0.64f, 1.0f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.6f, 0.15f, 0.93f, 1.0f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new ConstantSegment(0F, 0.6193969f);
        segment1.setLinearCurve(2.5f, 1f);
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new ConstantSegment(0.6193969f, 1f);
        segment1.setLinearCurve(1f, 0.6f);
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds one timeline whose pieces cluster at the start and end of the range. The argument-9
     * value goes 2 to 0 by 0.15340254 and 0 to 2 from 0.65397924, and the ConstantSegment goes
     * 1.48 to 1 early and 1 to 1.6 late. The anchor is the only value set in the middle: 10 to 0
     * by 0.1384083, then a DampedSineCurve from there to 1.
     */
    public static List<SegmentTimeline> createTemplateO() {
        final BezierEasing CEaseIn = new BezierEasing(0.4f, 0f, 0.68f, 0.38f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new Segment(9, 0f, 0.15340254f);
        segment1.setLinearCurve(2, 0);
        segments.add(segment1);
        segment1 = new Segment(9, 0.65397924f, 1f);
        segment1.setLinearCurve(0, 2);
        segments.add(segment1);

        // The anchor splits at 0.1384083, slightly before the 0.15340254 used by the other opening
        // pieces.
        AnchorKeyframe keyFrame = new AnchorKeyframe(0F, 0.1384083f);
        keyFrame.setLinearCurve(10, 0);
        segments.add(keyFrame);
        keyFrame = new AnchorKeyframe(0.1384083f, 1f);
        // Built with 4f, 5 and -15f; it runs from 0.1384083 to 1, the longest span in this method.
        keyFrame.setCurve(new DampedSineCurve(4f, 5, -15f));
        segments.add(keyFrame);

        segment1 = new ConstantSegment(0f, 0.15340254f);
        segment1.setLinearCurve(1.48f, 1f);
        segments.add(segment1);
        // The only piece in this method with a remap; CEaseIn is used here and nowhere else.
        segment1 = new ConstantSegment(0.65397924f, 1f);
        segment1.setLinearCurve(1.f, 1.6f);
        segment1.setRemap(CEaseIn);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds one timeline, made with second constructor argument 3, that also gets setCount(3)
     * before its segments are attached. Only the span from 0 to 0.43421054 is set: a
     * ConstantSegment grows from 0.7 to 1 while a Segment with first argument 11 falls from 96 to
     * 0, with no easing.
     */
    public static List<SegmentTimeline> createTemplateP() {
        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 3);
        // Called before the segments list is assigned; the other template factories call setCount
        // after building the list.
        timeline.setCount(3);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new ConstantSegment(0f, 0.43421054f);
        segment1.setLinearCurve(0.7f, 1F);
        segments.add(segment1);

        segment1 = new Segment(11, 0f, 0.43421054f);
        segment1.setLinearCurve(96, 0);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds two timelines. The first holds the argument-9 Segment at 4. The second runs that
     * value 4 to 0 and 0 to 2 around 0.4375 with CEaseIn2 on both spans, and moves the argument-1
     * Segment from normalized 108 to 335 and then 217. The anchor splits later, at 0.6875, going 3
     * to -3 and then holding -3.
     */
    public static List<SegmentTimeline> createTemplateQ() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.33f, 0.99f, 0.67f, 1.0f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.3f, 0f, 0.72f, 0.54f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new Segment(9, 0f, 1f);
        segment1.setConstantCurve(4f);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        segment1 = new Segment(9, 0f, 0.4375F);
        segment1.setLinearCurve(4f, 0f);
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        // Eased with CEaseIn2 like the piece before it, while the matching argument-1 piece below
        // switches to CEaseIn3.
        segment1 = new Segment(9, 0.4375F, 1f);
        segment1.setLinearCurve(0f, 2f);
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0f, 0.4375F);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(108f, 3), LayoutMath.normalizeForRatio(335f, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.4375F, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(335f, 3), LayoutMath.normalizeForRatio(217f, 3));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        // The anchor's split at 0.6875 does not line up with the 0.4375 split of the other pieces;
        // it has no remap.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 0.6875F);
        keyframe.setLinearCurve(3f, -3f);
        segments.add(keyframe);

        keyframe = new AnchorKeyframe(0.6875F, 1F);
        keyframe.setConstantCurve(-3f);
        segments.add(keyframe);

        // The second timeline was created with second constructor argument 3 and is given
        // setCount(1) here before its segments are assigned.
        timeline.setCount(1);
        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds two timelines: the argument-9 Segment held at 4, then a second timeline in which the
     * argument-1 Segment rises from normalized 19 to 364 with CEaseIn2 until 0.68421054 and falls
     * to 236 with CEaseIn3. A single anchor keyframe goes 3 to -3 over the whole range, and
     * setCount(1) is applied.
     */
    public static List<SegmentTimeline> createTemplateR() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.37f, 0.93f, 0.67f, 1.0f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.33f, 0f, 0.73f, 0.59f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new Segment(9, 0f, 1f);
        segment1.setConstantCurve(4f);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        // Starts at normalized 19, far lower than the other argument-1 starting values in this
        // file, and peaks at 364.
        segment1 = new Segment(1, 0.F, 0.68421054f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(19f, 3), LayoutMath.normalizeForRatio(364f, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.68421054f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(364f, 3), LayoutMath.normalizeForRatio(236f, 3));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        // One keyframe from 0 to 1 with no remap, so the anchor changes at a steady rate from 3 to
        // -3.
        AnchorKeyframe keyframe = new AnchorKeyframe(0F, 1F);
        keyframe.setLinearCurve(3f, -3f);
        segments.add(keyframe);

        timeline.setCount(1);
        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds two timelines: the argument-9 Segment held at 4, then one in which positions dip
     * slightly and return by 0.6. The argument-1 value goes 360 to 287 and back, and the
     * argument-2 value 640 to 637 and back, both with the inner split at 0.26666668. The anchor
     * holds back until 0.26666668, then goes from 0 to -68 with the only easing here. A
     * ConstantSegment shrinks from 1.34 to 1 over the opening span.
     */
    public static List<SegmentTimeline> createTemplateS() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.48f, 0f, 0.98f, 0.57f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new Segment(9, 0f, 1f);
        segment1.setConstantCurve(4f);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        // The positional pieces here all end at 0.6; nothing sets them between 0.6 and 1.
        segment1 = new Segment(1, 0f, 0.26666668f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(360f, 3), LayoutMath.normalizeForRatio(287f, 3));
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.26666668f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(640f, 1), LayoutMath.normalizeForRatio(637f, 1));
        segments.add(segment1);

        segment1 = new Segment(1, 0.26666668f, 0.6f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(287f, 3), LayoutMath.normalizeForRatio(360f, 3));
        segments.add(segment1);

        segment1 = new Segment(2, 0.26666668f, 0.6f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(637f, 1), LayoutMath.normalizeForRatio(640f, 1));
        segments.add(segment1);

        // Starts at 0.26666668, so no anchor piece covers the opening span; -68 is the largest
        // anchor magnitude among these templates apart from 90 in createTemplateT.
        AnchorKeyframe keyframe = new AnchorKeyframe(0.26666668f, 1f);
        keyframe.setLinearCurve(0f, -68f);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        // Added after the anchor, though it covers the earliest span; the list order differs from
        // the time order here.
        segment1 = new ConstantSegment(0f, 0.26666668f);
        segment1.setLinearCurve(1.34f, 1.f);
        segments.add(segment1);

        timeline.setCount(1);
        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds two timelines: the argument-9 Segment held at 4, then one split at 0.6666667. In the
     * second, that value goes 4 to 0 with CEaseIn2 and 0 to 2 with CEaseIn3. The anchor goes 90 to
     * 0 on the first span only, and a ConstantSegment goes 1 to 2.18 on the second span only, so
     * each of those two values is set on just one side of the split.
     */
    public static List<SegmentTimeline> createTemplateT() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.32f, 0.94f, 0.83f, 0.83f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.4f, 0f, 0.72f, 0.88f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> segments = new ArrayList<>();

        Segment segment1 = new Segment(9, 0f, 1f);
        segment1.setConstantCurve(4f);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        segment1 = new Segment(9, 0f, 0.6666667f);
        segment1.setLinearCurve(4f, 0f);
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(9, 0.6666667f, 1f);
        segment1.setLinearCurve(0f, 2f);
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        // Starts at 90 and reaches 0 at 0.6666667, eased with CEaseIn2; no anchor piece follows
        // it.
        AnchorKeyframe keyframe = new AnchorKeyframe(0f, 0.6666667f);
        keyframe.setLinearCurve(90f, 0);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        // The only ConstantSegment here starts at the split, growing from 1 to 2.18 with CEaseIn3.
        segment1 = new ConstantSegment(0.6666667f, 1f);
        segment1.setLinearCurve(1.f, 2.18f);
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        timeline.setCount(1);
        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds two timelines split at 0.49925038, with CEaseIn2 on the first span and CEaseIn3 on
     * the second. The first has an ArrayEffect fixed at 0.4, anchors that go 17 to -17 and back to
     * 17, the argument-1 value 289 to 251 to 351, and the argument-2 value fixed at 640. The
     * second has a ConstantSegment at 0.7, anchors from -18 to 17 and back to -17, the argument-1
     * value 682 to 110 to 748, and the argument-2 value holding 638 then moving to 642.
     */
    public static List<SegmentTimeline> createTemplateU() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.32f, 0.94f, 0.6f, 1.0f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.4f, 0f, 0.68f, 0.06f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 3);
        List<Segment> segments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0F, 0F, 0F});
        arrayEffect.setConstantCurve(0.4f);
        segments.add(arrayEffect);

        // Both keyframes in this first timeline set the point (0.5, 0), where most other factories
        // set it only on the first keyframe.
        AnchorKeyframe keyframe = new AnchorKeyframe(0f, 0.49925038f);
        keyframe.setPoint(new PointF(0.5f, 0f));
        keyframe.setLinearCurve(17f, -17f);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        // Picks up at -17, the first keyframe's end value, and returns to 17, so this anchor ends
        // where it started.
        keyframe = new AnchorKeyframe(0.49925038f, 1f);
        keyframe.setPoint(new PointF(0.5f, 0f));
        keyframe.setLinearCurve(-17f, 17f);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        Segment segment1 = new Segment(1, 0f, 0.49925038f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(289f, 3), LayoutMath.normalizeForRatio(251f, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.49925038f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(251f, 3), LayoutMath.normalizeForRatio(351f, 3));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(640f, 1));
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        segment1 = new ConstantSegment(0f, 1f);
        segment1.setConstantCurve(0.7f);
        segments.add(segment1);

        // Starts at -18 rather than -17 and does not set a point; the next keyframe continues from
        // 17.
        keyframe = new AnchorKeyframe(0f, 0.49925038f);
        keyframe.setLinearCurve(-18f, 17f);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        keyframe = new AnchorKeyframe(0.49925038f, 1f);
        keyframe.setLinearCurve(17f, -17f);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        // The largest swing in this method: from normalized 682 down to 110, then up to 748.
        segment1 = new Segment(1, 0f, 0.49925038f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(682F, 3), LayoutMath.normalizeForRatio(110F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.49925038f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(110F, 3), LayoutMath.normalizeForRatio(748F, 3));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.49925038f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(638F, 1));
        segments.add(segment1);

        segment1 = new Segment(2, 0.49925038f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(638F, 1), LayoutMath.normalizeForRatio(642F, 1));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds two timelines split at 0.53810626 using one easing object, which appears only in the
     * second timeline. The first has an ArrayEffect at 0.4, anchors 17 to 0 to -17 with the point
     * (0.5, 0) set on both, the argument-1 value 351 to 360 to 184, and the argument-2 value fixed
     * at 640. The second has a ConstantSegment at 0.7, anchors -17 to 0 to 17, the argument-1
     * value 748 to 360 to 438, and the argument-2 value fixed at 642.
     */
    public static List<SegmentTimeline> createTemplateV() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.32f, 0.94f, 0.6f, 1.0f);
        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 3);
        List<Segment> segments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0F, 0F, 0F});
        arrayEffect.setConstantCurve(0.4f);
        segments.add(arrayEffect);

        // Neither keyframe in this first timeline has a remap, so the anchor moves linearly on
        // both spans.
        AnchorKeyframe keyframe = new AnchorKeyframe(0f, 0.53810626f);
        keyframe.setPoint(new PointF(0.5f, 0f));
        keyframe.setLinearCurve(17F, 0);
        segments.add(keyframe);

        keyframe = new AnchorKeyframe(0.53810626f, 1f);
        keyframe.setPoint(new PointF(0.5f, 0f));
        keyframe.setLinearCurve(0, -17F);
        segments.add(keyframe);

        Segment segment1 = new Segment(1, 0f, 0.53810626f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(351F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segments.add(segment1);

        segment1 = new Segment(1, 0.53810626f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(184F, 3));
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(640F, 1));
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        segment1 = new ConstantSegment(0f, 1f);
        segment1.setConstantCurve(0.7f);
        segments.add(segment1);

        // The first-span anchor and argument-1 pieces of the second timeline use CEaseIn2; their
        // second-span pieces have no remap.
        keyframe = new AnchorKeyframe(0f, 0.53810626f);
        keyframe.setLinearCurve(-17F, 0);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        keyframe = new AnchorKeyframe(0.53810626f, 1f);
        keyframe.setLinearCurve(0F, 17F);
        segments.add(keyframe);

        segment1 = new Segment(1, 0f, 0.53810626f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(748F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.53810626f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(438F, 3));
        segments.add(segment1);

        // Holds normalized 642, while the first timeline's matching piece holds 640.
        segment1 = new Segment(2, 0f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(642F, 1));
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds two timelines split at 0.6116667, with CEaseIn2 on first spans and CEaseIn3 on second
     * spans. In both, the argument-1 value holds 360 until the split and then moves, to 948 in the
     * first and to -144 in the second. The argument-2 value starts high (1190 or 1164) and falls
     * through 680 or 640. The anchors go from -27 or 22 to 0 and then to 26 or -21.
     */
    public static List<SegmentTimeline> createTemplateW() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.32f, 0.94f, 0.6f, 1.0f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.4f, 0f, 0.68f, 0.06f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 3);
        List<Segment> segments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0F, 0F, 0F});
        arrayEffect.setConstantCurve(0.4f);
        segments.add(arrayEffect);

        AnchorKeyframe keyframe = new AnchorKeyframe(0f, 0.6116667f);
        keyframe.setLinearCurve(-27f, 0);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        keyframe = new AnchorKeyframe(0.6116667f, 1f);
        keyframe.setLinearCurve(0F, 26F);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        // Holds normalized 360 on the first span with no remap; movement starts only after
        // 0.6116667.
        Segment segment1 = new Segment(1, 0f, 0.6116667f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(360F, 3));
        segments.add(segment1);

        segment1 = new Segment(1, 0.6116667f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(948F, 3));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.6116667f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(1190F, 1), LayoutMath.normalizeForRatio(680F, 1));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(2, 0.6116667f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(680F, 1), LayoutMath.normalizeForRatio(588F, 1));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        segment1 = new ConstantSegment(0f, 1f);
        segment1.setConstantCurve(0.7f);
        segments.add(segment1);

        keyframe = new AnchorKeyframe(0f, 0.6116667f);
        keyframe.setLinearCurve(22f, 0);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        keyframe = new AnchorKeyframe(0.6116667f, 1f);
        keyframe.setLinearCurve(0F, -21F);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        segment1 = new Segment(1, 0f, 0.6116667f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(360F, 3));
        segments.add(segment1);

        segment1 = new Segment(1, 0.6116667f, 1f);
        // The only negative raw value passed to normalizeForRatio in this file; the curve runs
        // from normalized 360 to normalized -144.
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(-144F, 3));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.6116667f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(1164F, 1), LayoutMath.normalizeForRatio(640F, 1));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(2, 0.6116667f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(640F, 1), LayoutMath.normalizeForRatio(502F, 1));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds five timelines. The first holds an ArrayEffect at 0.4 and the last shrinks a
     * ConstantSegment from 0.86 to 0.44 by 0.6319115 and then holds it. The middle three all hold
     * a ConstantSegment at 0.25, move positions with CEaseIn2 until 0.7377567 and then hold them,
     * and only then move the anchor with CEaseIn3. A fourth such timeline is built right after
     * them and covers the remaining combination of targets and anchor direction.
     */
    public static List<SegmentTimeline> createTemplateX() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.0f, 0f, 0.58f, 1f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.4f, 0f, 0.68f, 0.06f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 3);
        List<Segment> segments = new ArrayList<>();

        ArrayEffect arrayEffect = new ArrayEffect(0F, 1F);
        arrayEffect.setValues(new float[]{0F, 0F, 0F});
        arrayEffect.setConstantCurve(0.4f);
        segments.add(arrayEffect);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        // Each of the four middle timelines starts with its own ConstantSegment at 0.25 over the
        // whole range.
        ConstantSegment constantSegment = new ConstantSegment(0f, 1f);
        constantSegment.setConstantCurve(0.25f);
        segments.add(constantSegment);

        // All four middle timelines start the argument-1 value at normalized 359 and the
        // argument-2 value at 638. They end at one of two argument-1 targets, 566 or 152, and one
        // of two argument-2 targets, 322 or 952.
        Segment segment1 = new Segment(1, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(359F, 3), LayoutMath.normalizeForRatio(566F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(566F, 3));
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(638F, 1), LayoutMath.normalizeForRatio(322F, 1));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(2, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(322F, 1));
        segments.add(segment1);

        // Anchor keyframes in this method start only at 0.7377567, after the positions have
        // stopped, and go from 0 to 28 or -28.
        AnchorKeyframe keyframe = new AnchorKeyframe(0.7377567f, 1f);
        keyframe.setLinearCurve(0f, -28f);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        constantSegment = new ConstantSegment(0f, 1f);
        constantSegment.setConstantCurve(0.25f);
        segments.add(constantSegment);

        segment1 = new Segment(1, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(359F, 3), LayoutMath.normalizeForRatio(152F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(152F, 3));
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(638F, 1), LayoutMath.normalizeForRatio(322F, 1));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(2, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(322F, 1));
        segments.add(segment1);

        // Pairs argument-1 target 152 with argument-2 target 322 and anchor 28; the timeline
        // before pairs 566 and 322 with -28.
        keyframe = new AnchorKeyframe(0.7377567f, 1f);
        keyframe.setLinearCurve(0f, 28f);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);


        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        constantSegment = new ConstantSegment(0f, 1f);
        constantSegment.setConstantCurve(0.25f);
        segments.add(constantSegment);

        segment1 = new Segment(1, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(359F, 3), LayoutMath.normalizeForRatio(566F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(566F, 3));
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(638F, 1), LayoutMath.normalizeForRatio(952F, 1));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(2, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(952F, 1));
        segments.add(segment1);

        // Pairs 566 with 952 and anchor 28; the next timeline pairs 152 with 952 and -28,
        // completing the four target combinations.
        keyframe = new AnchorKeyframe(0.7377567f, 1f);
        keyframe.setLinearCurve(0f, 28f);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        constantSegment = new ConstantSegment(0f, 1f);
        constantSegment.setConstantCurve(0.25f);
        segments.add(constantSegment);

        segment1 = new Segment(1, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(359F, 3), LayoutMath.normalizeForRatio(152F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(152F, 3));
        segments.add(segment1);

        segment1 = new Segment(2, 0f, 0.7377567f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(638F, 1), LayoutMath.normalizeForRatio(952F, 1));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(2, 0.7377567f, 1f);
        segment1.setConstantCurve(LayoutMath.normalizeForRatio(952F, 1));
        segments.add(segment1);

        keyframe = new AnchorKeyframe(0.7377567f, 1f);
        keyframe.setLinearCurve(0f, -28f);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        timeline = new SegmentTimeline(0, 3);
        segments = new ArrayList<>();

        // Declared as a new ConstantSegment variable; this final timeline has no positional or
        // anchor pieces.
        ConstantSegment constant = new ConstantSegment(0f, 0.6319115f);
        constant.setLinearCurve(0.86f, 0.44F);
        segments.add(constant);

        constant = new ConstantSegment(0.6319115f, 1f);
        constant.setConstantCurve(0.44F);
        segments.add(constant);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds one timeline split at 0.7690531 in the same pattern as createPresetA: an anchor with
     * the point (0.5, 0) going 12 to 0 and then 0 to -12, and the argument-1 value from normalized
     * 120 to 360 and then 296. Unlike createPresetA, the second span is eased too, with CEaseIn3.
     */
    public static List<SegmentTimeline> createTemplateY() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.32f, 0.94f, 0.6f, 1f);
        final BezierEasing CEaseIn3 = new BezierEasing(0.32f, 0f, 0.6f, 1f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 3);
        List<Segment> segments = new ArrayList<>();

        AnchorKeyframe keyframe = new AnchorKeyframe(0f, 0.7690531f);
        keyframe.setPoint(new PointF(0.5f, 0f));
        keyframe.setLinearCurve(12f, 0);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        // Continues from the first keyframe's end value 0 down to -12, symmetric with the 12 it
        // started at.
        keyframe = new AnchorKeyframe(0.7690531f, 1f);
        keyframe.setLinearCurve(0f, -12F);
        keyframe.setRemap(CEaseIn3);
        segments.add(keyframe);

        Segment segment1 = new Segment(1, 0f, 0.7690531f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(120F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        segment1 = new Segment(1, 0.7690531f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(296F, 3));
        segment1.setRemap(CEaseIn3);
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }

    /**
     * Builds one timeline split at 0.6423983 with the same values as createPresetJ except its
     * anchor ends at 12 instead of 13. Only the first span is eased here, while createPresetJ
     * eases the second span as well. The argument-1 value goes from normalized 520 to 360 and back
     * to 520.
     */
    public static List<SegmentTimeline> createTemplateZ() {
        final BezierEasing CEaseIn2 = new BezierEasing(0.32f, 0.94f, 0.6f, 1f);

        List<SegmentTimeline> segmentTimelines = new ArrayList<>();

        SegmentTimeline timeline = new SegmentTimeline(0, 3);
        List<Segment> segments = new ArrayList<>();

        AnchorKeyframe keyframe = new AnchorKeyframe(0f, 0.6423983f);
        keyframe.setPoint(new PointF(0.5f, 0f));
        keyframe.setLinearCurve(-12f, 0);
        keyframe.setRemap(CEaseIn2);
        segments.add(keyframe);

        // No remap and no point on this second keyframe; it runs linearly from 0 to 12.
        keyframe = new AnchorKeyframe(0.6423983f, 1f);
        keyframe.setLinearCurve(0f, 12F);
        segments.add(keyframe);

        Segment segment1 = new Segment(1, 0f, 0.6423983f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(520F, 3), LayoutMath.normalizeForRatio(360F, 3));
        segment1.setRemap(CEaseIn2);
        segments.add(segment1);

        // Returns to normalized 520, the value the first segment started from, without an easing
        // object.
        segment1 = new Segment(1, 0.6423983f, 1f);
        segment1.setLinearCurve(LayoutMath.normalizeForRatio(360F, 3), LayoutMath.normalizeForRatio(520F, 3));
        segments.add(segment1);

        timeline.segments = segments;
        segmentTimelines.add(timeline);

        return segmentTimelines;
    }
}
