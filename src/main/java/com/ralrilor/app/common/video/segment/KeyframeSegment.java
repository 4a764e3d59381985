/*
 * Media segment that draws its items through one GaussRotateBlurFilter built from an optional rect
 * and a list of keyframe tracks. Its item count is the number of distinct track kinds, or 1 when
 * tracks are null or empty. Two static factories each build one SegmentTimeline of keyframe
 * segments whose curves are remapped through cubic Bezier easings; the result can be passed
 * straight to a constructor. prepare sizes and places the filter only when bounds are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.filter.GaussRotateBlurFilter;
import com.ralrilor.app.common.ve.motion.DampedSineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Segment;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentTimeline;
import com.ralrilor.app.common.video.segment.curve.kind.AnchorKeyframe;
import com.ralrilor.app.common.video.segment.curve.kind.ConstantSegment;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyframeSegment extends MediaSegment {

    GaussRotateBlurFilter keyframeDrawer;
    /**
     * Returned by getItemCount, so the number of distinct track kinds sets how many items the
     * segment needs.
     */
    private int segmentTotal = 1;

    public KeyframeSegment(int duration, List<SegmentTimeline> tracks) {
        // A null rect is passed to the filter unchanged.
        this(duration, null, tracks);
    }

    public KeyframeSegment(int duration, float[] rect, List<SegmentTimeline> tracks) {
        this(duration, 0, rect, tracks);
    }

    public KeyframeSegment(int duration, int mode, float[] rect, List<SegmentTimeline> tracks) {
        super(duration, mode);
        keyframeDrawer = new GaussRotateBlurFilter(rect, tracks);
        // Counts distinct kind values, so kinds 0, 0 and 3 give 2.
        if (tracks != null && tracks.size() > 0) {
            Set<Integer> set = new HashSet<>();
            for (SegmentTimeline track : tracks) {
                if (!set.contains(track.kind)) {
                    set.add(track.kind);
                }
            }
            segmentTotal = set.size();
        }
    }

    public static List<SegmentTimeline> createFadeSegments() {
        // Control points for the cubic Bezier easing that remaps the two keys starting at
        // 0.5889003.
        float p00 = 0.40f, p01 = 0f, p10 = 0.68f, p11 = 0.06f;
        BezierEasing easing = new BezierEasing(p00, p01, p10, p11);
        List<SegmentTimeline> tracks = new ArrayList<>();
        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> keys = new ArrayList<>();
        // The first two keys split progress at 0.16443987, each with a constant value over its
        // span.
        Segment t = new Segment(9, 0f, 0.16443987f);
        t.setConstantCurve(2.0f);
        keys.add(t);
        t = new Segment(9, 0.16443987f, 1.0f);
        t.setConstantCurve(0f);
        keys.add(t);
        t = new ConstantSegment(0f, 0.16443987f);
        t.setLinearCurve(1.6f, 1.0f);
        keys.add(t);
        t = new ConstantSegment(0.16443987f, 1.0f);
        // After the split point, this key's value follows a damped sine curve instead of a
        // straight line.
        t.setCurve(new DampedSineCurve(0.2f, 10, -20f, 1.0f));
        keys.add(t);
        // The last two keys cover 0.5889003 to 1, both eased through the same Bezier remap.
        t = new AnchorKeyframe(0.5889003f, 1.0f);
        t.setLinearCurve(0f, 180.0f);
        t.setRemap(easing);
        keys.add(t);
        t = new Segment(10, 0.5889003f, 1.0f);
        t.setLinearCurve(0.0f, 1.0f);
        t.setRemap(easing);
        keys.add(t);
        timeline.segments = keys;
        tracks.add(timeline);
        return tracks;
    }

    /**
     * Two eased pairs of keys: the first covers 0 to 0.333 with one Bezier, the second 0.767 to 1
     * with another; this timeline has no key between 0.333 and 0.767.
     */
    public static List<SegmentTimeline> createZoomSegments() {
        float p00 = 0.32f, p01 = 0.87f, p10 = 0.6f, p11 = 1.0f;
        BezierEasing hotter = new BezierEasing(p00, p01, p10, p11);
        float p02 = 0.4f, p03 = 0f, p12 = 0.68f, p13 = 0.35f;
        BezierEasing colder = new BezierEasing(p02, p03, p12, p13);
        List<SegmentTimeline> tracks = new ArrayList<>();
        SegmentTimeline timeline = new SegmentTimeline(0, 1);
        List<Segment> keys = new ArrayList<>();
        // Both keys in this first pair span 0 to 0.333 and share the first easing.
        Segment t = new AnchorKeyframe(0.0f, 0.333f);
        t.setLinearCurve(-180.0f, 0.0f);
        t.setRemap(hotter);
        keys.add(t);
        t = new Segment(10, 0.0f, 0.333f);
        t.setLinearCurve(1.0f, 0.0f);
        t.setRemap(hotter);
        keys.add(t);
        // Both keys in the second pair span 0.767 to 1 and share the second easing.
        t = new ConstantSegment(0.767f, 1.0f);
        t.setLinearCurve(1.0f, 1.66f);
        t.setRemap(colder);
        keys.add(t);
        t = new Segment(9, 0.767f, 1f);
        t.setLinearCurve(0.0f, 2.0f);
        t.setRemap(colder);
        keys.add(t);
        timeline.segments = keys;
        tracks.add(timeline);
        return tracks;
    }

    @Override
    public int getItemCount() {
        // Overrides the default of 1 with the distinct-kind count from the constructor.
        return segmentTotal;
    }

    @Override
    public void draw(RenderContext c, float progress, boolean isLooping) {
        // The filter's keyframe tracks work from the raw 0..1 progress passed to drawAll.
        drawAll(c, keyframeDrawer, progress);
    }

    @Override
    public boolean prepare() {
        // Output size uses getImageRatio and getRatio, each 3 without a player. Filters are
        // initialised only for non-empty bounds.
        if (!bounds.isEmpty()) {
            keyframeDrawer.setOutputSize(getImageRatio(), getRatio());
            keyframeDrawer.initialize();
            keyframeDrawer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
