/*
 * Wraps a bulge distortion filter whose shape comes from a three-point polyline curve running from
 * (0, 0) through (0.625, 0.35) to (1, 0.06). The filter is built once in the constructor, and
 * createRenderer returns that same instance on every call, so all callers share one filter object.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.filter.BulgeDistortionFilter;
import com.ralrilor.app.common.ve.filter.TextureFilter;
import com.ralrilor.app.common.ve.motion.PolylineCurve;

/**
 * Distortion that follows a curve through three points.
 */
public class BezierSegment extends RendererSegment {
    private BulgeDistortionFilter pointerShape;

    public BezierSegment(int duration) {
        // Delegates with interpolator id -1 and repeat 0.
        this(duration, -1, 0);
    }

    public BezierSegment(int duration, int interpolator, int repeat) {
        super(duration, repeat);

        pointerShape = new BulgeDistortionFilter(new PolylineCurve(new PointF(0f, 0f),
                new PointF(0.625f, 0.35f), new PointF(1f, 0.06f)), getInterpolator(interpolator));
    }

    @Override
    public TextureFilter createRenderer() {
        return pointerShape;
    }
}
