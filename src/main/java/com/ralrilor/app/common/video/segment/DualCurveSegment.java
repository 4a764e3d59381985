/*
 * Builds two filter groups once in the constructor and draws the segment's first item through both
 * on every frame, inside one save/restore of the render context. leftEffect runs a radial blur and
 * then a matrix filter driven by a composite curve with a segmented easing. rightEffect runs an
 * alpha filter and then a matrix filter driven by a single polyline. prepare sizes and initializes
 * both groups when bounds are non-empty, and release frees both. Several curves share the
 * breakpoints 0.3205282 and 0.6002401, so moving one usually means moving it in the others too.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.filter.AlphaFilter;
import com.ralrilor.app.common.ve.filter.FilterGroup;
import com.ralrilor.app.common.ve.filter.MatrixSegmentFilter;
import com.ralrilor.app.common.ve.filter.RadialBlurFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.curve.ConstantEasing;
import com.ralrilor.app.common.ve.curve.SegmentedEasing;
import com.ralrilor.app.common.ve.motion.CompositeCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the first item through two filter groups, one after the other.
 */
public class DualCurveSegment extends MediaSegment {

    /**
     * Drawn first; built from the list named rightFilters, which holds the radial blur and then
     * the matrix filter.
     */
    private final FilterGroup leftEffect;
    /**
     * Drawn second, after leftEffect; built from the list named leftFilters, which holds the alpha
     * filter and then the matrix filter.
     */
    private FilterGroup rightEffect;

    public DualCurveSegment(int duration) {
        this(duration, 0);
    }

    public DualCurveSegment(int duration, int totalDuration) {
        super(duration, totalDuration);

        List<TextureFilter> leftFilters = new ArrayList<>();
        // The alpha curve starts at 0.6, falls to 0 at 0.3205282, stays near 0 (0.03) until about
        // 0.56, rises to 0.3 at 0.6002401, then falls back to 0 at 1.
        TextureFilter filter = new AlphaFilter(new PolylineCurve(new PointF(0f, 0.6f)
                , new PointF(0.3205282f, 0f)
                , new PointF(0.56062424f, 0.03f)
                , new PointF(0.6002401f, 0.3f)
                , new PointF(1.0f, 0f)
        ), null);
        leftFilters.add(filter);

        List<SegmentCurveConfig> matrixSegConfigs = new ArrayList<>();
        SegmentCurveConfig config = new SegmentCurveConfig(8);
        // This pre-curve goes from 1.9 to 1.0 at 0.6002401, back to 1.9 at about 0.76, then holds
        // 1.9 to the end.
        config.setPreCurve(new PolylineCurve(new PointF(0f, 1.9f)
                , new PointF(0.6002401f, 1.0f)
                , new PointF(0.75990397f, 1.9f)
                , new PointF(1.0f, 1.9f)));
        config.setUseCompositeCurve(true);
        matrixSegConfigs.add(config);
        MatrixSegmentFilter matrixFilter = new MatrixSegmentFilter(matrixSegConfigs);
        leftFilters.add(matrixFilter);
        rightEffect = new FilterGroup(leftFilters);

        // The three easing pieces cover 0 to 1 without gaps: a Bézier on the first span, a
        // constant middle and another Bézier on the last span. Their edges match the composite
        // curve segments below, so each easing piece lines up with one curve piece.
        List<SegmentedEasing.Segment> easingSegments = new ArrayList<>();
        easingSegments.add(new SegmentedEasing.Segment(0f, 0.3205282f, new BezierEasing(0.04f, 0.58f, 0.53f, 1f)));
        easingSegments.add(new SegmentedEasing.Segment(0.3205282f, 0.6002401f, new ConstantEasing()));
        easingSegments.add(new SegmentedEasing.Segment(0.6002401f, 1f, new BezierEasing(0.71f, 0f, 0.97f, 0.61f)));
        SegmentedEasing easing = new SegmentedEasing(easingSegments);
        List<CompositeCurve.CurveSegment> curveSegments = new ArrayList<>();
        // The curve pieces are built from 1.9 and 1, a constant 1, and 1 and 1.9, with the same
        // span edges as the easing above.
        curveSegments.add(new CompositeCurve.CurveSegment(0f, 0.3205282f,
                new PolylineCurve(1.9f,1f)));
        curveSegments.add(new CompositeCurve.CurveSegment(0.3205282f, 0.6002401f,
                new SegmentedCurve(1f)));
        curveSegments.add(new CompositeCurve.CurveSegment(0.6002401f, 1f,
                new PolylineCurve(1f, 1.9f)));
        CompositeCurve curve = new CompositeCurve(curveSegments);

        List<TextureFilter> rightFilters = new ArrayList<>();
        // Blur values are 4 at both ends and 0 across the middle span between the two shared
        // breakpoints.
        rightFilters.add(new RadialBlurFilter(
                new PolylineCurve(new PointF(0f, 4f)
                        , new PointF(0.3205282f, 0f)
                        , new PointF(0.6002401f, 0f)
                        , new PointF(1f, 4f)), null));
        List<SegmentCurveConfig> matrixSegConfigs2 = new ArrayList<>();
        SegmentCurveConfig config2 = new SegmentCurveConfig(8);
        config2.setPreCurve(curve);
        config2.setPostCurve(easing);
        config2.setUseCompositeCurve(true);

        matrixSegConfigs2.add(config2);
        MatrixSegmentFilter matrixFilter2 = new MatrixSegmentFilter(matrixSegConfigs2);
        rightFilters.add(matrixFilter2);
        leftEffect = new FilterGroup(rightFilters);
    }

    @Override
    public void release() {
        // Frees the base resources first, then each non-null group, and only then resets prepared.
        super.release();
        if (leftEffect != null) {
            leftEffect.release();
        }
        if (rightEffect != null) {
            rightEffect.release();
        }
        prepared = false;
    }

    @Override
    public void draw(RenderContext renderContext, float progress, boolean isLooping) {
        List<SegmentItem> items = getItems();
        // A null or empty item list draws nothing. Only index 0 is used, even when more items are
        // set.
        if (items != null && items.size() > 0) {
            SegmentItem item = items.get(0);
            renderContext.save();
            if (isVisibleIn(renderContext, item)) {
                // Both groups get the same texture, source rect, target rect, segment bounds and
                // progress. Visibility is checked again before each draw.
                leftEffect.draw(item.source.getTextureId(), item.bounds,
                        item.target, bounds, progress);
            }
            if (isVisibleIn(renderContext, item)) {
                rightEffect.draw(item.source.getTextureId(), item.bounds,
                        item.target, bounds, progress);
            }
            renderContext.restore();
        }
    }

    @Override
    public boolean prepare() {
        // With empty bounds, neither group is sized or initialized, yet true is still returned.
        // Bounds are cast to int, which truncates them, so a left of 10.7 becomes 10.
        if (!bounds.isEmpty()) {
            rightEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            rightEffect.initialize();
            leftEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            leftEffect.initialize();
        }
        return true;
    }



}
