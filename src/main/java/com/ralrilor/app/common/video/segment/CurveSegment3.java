/*
 * Draws the segment's items through a LineSeparatorFilter, with progress shaped by one of four
 * keyframe curves that static factories build and the constructor picks by type. The constructor
 * scans that curve's keyframes to set the item count reported to the base class, then creates the
 * filter that prepare sizes and draw renders with. Each factory builds two keyframes whose ranges
 * meet at a split value, the first carrying the curve configs and the second an empty list.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.filter.LineSeparatorFilter;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CurveSegment3 extends MediaSegment {
    /**
     * Item count returned by getItemCount. It starts at 1 and becomes 2 when the constructor finds
     * a keyframe with a non-negative index.
     */
    private int stage = 1;
    private KeyframeMap curve;
    private LineSeparatorFilter frameBuffer;

    /**
     * @param type: curve type; 2, 3 and 4 pick their own curves, any other value the curve of type 1
     */
    public CurveSegment3(final int duration, final int type) {
        // Same as the three-argument form with mode 0.
        this(duration, 0, type);
    }

    /**
     * The first keyframe takes two configs: a PolylineCurve through three points whose y falls
     * from 0.8 to 0, and a linear curve with two control points. Only the polyline config is
     * enabled explicitly.
     */
    public static KeyframeMap createBounceCurve() {
        final List<SegmentCurveConfig> fadeInConfigs = new ArrayList<>();
        final PolylineCurve curve1 = new PolylineCurve(
                new PointF(0, 0.8f),
                new PointF(0.5f, 0f),
                new PointF(1, 0)
        );

        final SegmentCurveConfig curveConfig1 = new SegmentCurveConfig(8);
        curveConfig1.setPreCurve(curve1);
        curveConfig1.setEnabled(true);
        fadeInConfigs.add(curveConfig1);

        final SegmentCurveConfig curveConfig2 = new SegmentCurveConfig(16);
        curveConfig2.setLinearCurve(1, 0);
        curveConfig2.setPoints(new PointF[]{new PointF(0.0f, 0.75f), new PointF(1.0f, 0.25f)});
        fadeInConfigs.add(curveConfig2);

        // The range runs from 0 to 0.42105263, and the second keyframe starts at that same value,
        // so the two meet without a gap.
        final Keyframe keyframe1 = new Keyframe(0, 0f, 0.42105263f, fadeInConfigs);
        keyframe1.setIndex(0);

        final List<SegmentCurveConfig> fadeOutConfigs = new ArrayList<>();
        final Keyframe keyframe2 = new Keyframe(1, 0.42105263f, 1, fadeOutConfigs);
        keyframe2.setIndex(0);

        final KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe1);
        keyframeMap.putKeyframe(keyframe2);

        return keyframeMap;
    }

    /**
     * Same shape as createEaseOutCurve, with one mode-0 config. The two factories differ only in
     * where the keyframes meet, 0.6875 here.
     */
    public static KeyframeMap createEaseInCurve() {
        final List<SegmentCurveConfig> fadeInConfigs = new ArrayList<>();
        final SegmentCurveConfig curveConfig1 = new SegmentCurveConfig(16);
        curveConfig1.setMode(0);
        curveConfig1.setLinearCurve(1, 0);
        curveConfig1.setPoints(new PointF[]{new PointF(0.25f, 0.0f), new PointF(0.75f, 1.0f)});
        fadeInConfigs.add(curveConfig1);

        final Keyframe keyframe1 = new Keyframe(0, 0f, 0.6875f, fadeInConfigs);
        keyframe1.setIndex(0);

        final List<SegmentCurveConfig> fadeOutConfigs = new ArrayList<>();
        final Keyframe keyframe2 = new Keyframe(1, 0.6875f, 1, fadeOutConfigs);
        keyframe2.setIndex(0);

        final KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe1);
        keyframeMap.putKeyframe(keyframe2);

        return keyframeMap;
    }


    /**
     * Its configs are identical to createEaseInCurve's, but the keyframes meet at 0.45.
     */
    public static KeyframeMap createEaseOutCurve() {
        final List<SegmentCurveConfig> fadeInConfigs = new ArrayList<>();
        final SegmentCurveConfig curveConfig1 = new SegmentCurveConfig(16);
        curveConfig1.setMode(0);
        curveConfig1.setLinearCurve(1, 0);
        curveConfig1.setPoints(new PointF[]{new PointF(0.25f, 0.0f), new PointF(0.75f, 1.0f)});
        fadeInConfigs.add(curveConfig1);

        final Keyframe keyframe1 = new Keyframe(0, 0f, 0.45f, fadeInConfigs);
        keyframe1.setIndex(0);

        final List<SegmentCurveConfig> fadeOutConfigs = new ArrayList<>();
        final Keyframe keyframe2 = new Keyframe(1, 0.45f, 1, fadeOutConfigs);
        keyframe2.setIndex(0);

        final KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe1);
        keyframeMap.putKeyframe(keyframe2);

        return keyframeMap;
    }

    /**
     * Uses mode 1 with the linear curve set to 0, 1 instead of 1, 0, and gives the first keyframe
     * index 1 rather than 0.
     */
    public static KeyframeMap createOvershootCurve() {
        final List<SegmentCurveConfig> fadeInConfigs = new ArrayList<>();
        final SegmentCurveConfig curveConfig1 = new SegmentCurveConfig(16);
        curveConfig1.setMode(1);
        curveConfig1.setLinearCurve(0, 1);
        curveConfig1.setPoints(new PointF[]{new PointF(0.0f, 0.75f), new PointF(1.0f, 0.25f)});
        fadeInConfigs.add(curveConfig1);

        final Keyframe keyframe1 = new Keyframe(0, 0f, 0.64705884f, fadeInConfigs);
        keyframe1.setIndex(1);

        final List<SegmentCurveConfig> fadeOutConfigs = new ArrayList<>();
        final Keyframe keyframe2 = new Keyframe(1, 0.64705884f, 1, fadeOutConfigs);
        keyframe2.setIndex(0);

        final KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe1);
        keyframeMap.putKeyframe(keyframe2);

        return keyframeMap;
    }

    /**
     * Type 1 and any unmatched value both yield the bounce curve, and every call builds a fresh
     * map.
     */
    private KeyframeMap pickCurve(final int type) {
        switch (type) {
            case 1:
                return createBounceCurve();
            case 2:
                return createEaseInCurve();
            case 3:
                return createEaseOutCurve();
            case 4:
                return createOvershootCurve();
            default:
                return createBounceCurve();
        }
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // Relies on prepare having sized frameBuffer. curve is never null here, since every branch
        // of pickCurve returns a map.
        drawWithKeyframes(rc, frameBuffer, curve, progress);
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            frameBuffer.initialize();
            frameBuffer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    /**
     * The second argument goes to the base constructor unchanged.
     */
    public CurveSegment3(final int duration, final int mode, final int type) {
        super(duration, mode);
        curve = pickCurve(type);

        // a keyframe with a non-negative index needs a second item
        if (curve != null) {
            final Collection<Keyframe> keyframes = curve.getKeyframes();
            if (keyframes != null) {
                for (Keyframe keyframe : keyframes) {
                    // Every factory here gives its keyframes index 0 or 1, so stage ends at 2 for
                    // any type. For example, type 4's first keyframe has index 1.
                    if (keyframe.getIndex() >= 0) {
                        stage = 2;
                        break;
                    }
                }
            }
        }
        // draw and prepare both use this filter, so it must be created before either is called.
        frameBuffer = new LineSeparatorFilter();
    }

    @Override
    public int getItemCount() {
        return stage;
    }

    @Override
    public void loadFrames() {
        // Adds nothing to the base loading.
        super.loadFrames();
    }
}
