/*
 * Layers three keyframe-driven passes: a GaussianBlurFilter6 driven by a curve track, then one
 * FullScreenFilter drawn twice, once for the rotate track and once for the sweep track. The
 * constructor fills each KeyframeMap with a single keyframe that holds one SegmentCurveConfig.
 * draw() passes each filter and track pair with the progress to the inherited drawWithKeyframes.
 * prepare() initialises both filters and sizes them to the segment bounds.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.filter.FullScreenFilter;
import com.ralrilor.app.common.ve.filter.GaussianBlurFilter6;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;

public class MultiTrackSegment2 extends MediaSegment {

    private KeyframeMap rotateTrack;
    private KeyframeMap sweepTrack;
    private KeyframeMap curveTrack;

    private GaussianBlurFilter6 baseShape;
    /**
     * One instance serves both the rotate pass and the sweep pass, so the two tracks render
     * through the same filter object.
     */
    private FullScreenFilter overlay;

    public MultiTrackSegment2(int duration) {
        this(duration, 0);
    }

    public MultiTrackSegment2(int duration, int index) {
        super(duration, index);
        rotateTrack = new KeyframeMap();
        sweepTrack = new KeyframeMap();
        curveTrack = new KeyframeMap();
        baseShape = new GaussianBlurFilter6();
        overlay = new FullScreenFilter(true);

        ArrayList<SegmentCurveConfig> rotateConfigs = new ArrayList<>();
        SegmentCurveConfig rotateConfig = new SegmentCurveConfig(1);
        // The rotate curve runs linearly from normalizeHalfCircle(360) to normalizeFull(-366),
        // where -366 is a full negative turn plus a further 6.
        rotateConfig.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeFull(-360 - 6));
        rotateConfig.setUseCompositeCurve(true);
        rotateConfigs.add(rotateConfig);
        rotateTrack.putKeyframe(new Keyframe(0,0, 1, rotateConfigs));

        ArrayList<SegmentCurveConfig> sweepConfigs = new ArrayList<>();
        SegmentCurveConfig sweepConfig = new SegmentCurveConfig(1);
        // The sweep curve ends on normalizeFull(1080), which is three full turns of input, while
        // the rotate curve ends on -366.
        sweepConfig.setLinearCurve(LayoutMath.normalizeHalfCircle(360), LayoutMath.normalizeFull(360 * 3));
        sweepConfigs.add(sweepConfig);
        // The flag is set after the config has been added to the list, but the list holds the same
        // object, so the keyframe still sees the flag.
        sweepConfig.setUseCompositeCurve(true);
        sweepTrack.putKeyframe(new Keyframe(0,0, 1, sweepConfigs));

        ArrayList<SegmentCurveConfig> curveConfigs = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(9);
        // The polyline points keep the value at 4 from x 0 to x 2/3, and the last point gives 0 at
        // x 1.
        curveConfig.setPreCurve(new PolylineCurve(new PointF(0, 4), new PointF(2 / 3f, 4), new PointF(1, 0)));
        curveConfig.setUseCompositeCurve(true);
        curveConfigs.add(curveConfig);
        curveTrack.putKeyframe(new Keyframe(0,0, 1, curveConfigs));
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        // The base shape pass runs before the two overlay passes, and the overlay passes run
        // rotate first, then sweep.
        drawWithKeyframes(renderer, baseShape, curveTrack, progress);
        drawWithKeyframes(renderer, overlay, rotateTrack, progress);
        drawWithKeyframes(renderer, overlay, sweepTrack, progress);
    }

    @Override
    public boolean prepare() {
        // Unlike the other segments' prepare(), empty bounds here return false and leave both
        // filters uninitialised.
        if (!bounds.isEmpty()) {
            baseShape.initialize();
            baseShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            overlay.initialize();
            overlay.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);

            return true;
        } return false;
    }
}
