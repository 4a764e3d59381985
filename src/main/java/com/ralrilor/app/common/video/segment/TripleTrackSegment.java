/*
 * Layers three keyframed tracks over progress 0..1. A blurred inner track is gated by an alpha
 * value, and a middle and an outer track are both drawn through the full-screen filter. The
 * constructor fills the three KeyframeMaps, and draw reads them in the order in, mid, out. Unlike
 * the other segments shown, prepare returns false when bounds are empty.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.curve.PathEasing;
import com.ralrilor.app.common.ve.filter.FullScreenFilter;
import com.ralrilor.app.common.ve.filter.GaussianBlurFilter6;
import com.ralrilor.app.common.ve.filter.PassThroughSegmentFilter;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;

/**
 * 3轨道
 */
public class TripleTrackSegment extends MediaSegment {
    private KeyframeMap groupIn = new KeyframeMap();
    private KeyframeMap groupMid = new KeyframeMap();
    private KeyframeMap groupOut = new KeyframeMap();
    private GaussianBlurFilter6 innerShape = new GaussianBlurFilter6();
    private PassThroughSegmentFilter middleShape = new PassThroughSegmentFilter();
    private FullScreenFilter outerShape = new FullScreenFilter(true);

    public TripleTrackSegment(int duration) {
        this(duration, 0);
    }

    public TripleTrackSegment(int duration, int repeat) {
        super(duration, repeat);

        ArrayList<SegmentCurveConfig> curveConfigs;
        SegmentCurveConfig curveConfig;

        // 0
        curveConfigs = new ArrayList<>();
        // The type 9 value is held at 2 up to progress 0.4725 and at 0 afterwards. drawWhenActive
        // reads this value and draws the inner track only while the result is above 0.
        curveConfig = new SegmentCurveConfig(9);
        curveConfig.setConstantCurve(2f);
        curveConfigs.add(curveConfig);
        // Sets the composite-curve flag on every config of this keyframe. The same call follows
        // each keyframe in this class.
        markAllLooping(curveConfigs);
        Keyframe frameOfInGroup0 = new Keyframe(0, 0f, 0.4725f, curveConfigs);

        // 1
        curveConfigs = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(9);
        curveConfig.setConstantCurve(0f);
        curveConfigs.add(curveConfig);
        markAllLooping(curveConfigs);
        // Keyframe 1 begins where keyframe 0 ends, so groupIn covers progress 0 to 1 without gaps.
        Keyframe frameOfInGroup1 = new Keyframe(1, 0.4725f, 1.0f, curveConfigs);
        KeyframeMap groupIn = this.groupIn;
        groupIn.putKeyframe(frameOfInGroup0);
        groupIn.putKeyframe(frameOfInGroup1);


        // 0
        curveConfigs = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(8);
        // The mid track's type 8 value goes linearly from 1.0 to 0.84 up to progress 0.194. It
        // then holds 0.84 in keyframe 1 and returns to 1.0 in keyframe 2.
        curveConfig.setLinearCurve(1.0f, 0.84f);
        curveConfigs.add(curveConfig);

        Keyframe frameOfMidGroup0 = new Keyframe(0, 0f, 0.19416666f, curveConfigs);
        markAllLooping(curveConfigs);

        // 1
        curveConfigs = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(1);
        // Type 1 runs linearly between the normalized values of 360 and 720, reshaped by a
        // PathEasing post-curve built from 0.75, 0.0, 0.97 and 0.52.
        curveConfig.setLinearCurve(LayoutMath.normalizeFull(360.0f), LayoutMath.normalizeFull(720.0f));
        curveConfig.setPostCurve(new PathEasing(0.75f, 0.0f, 0.97f, 0.52f));
        curveConfigs.add(curveConfig);
        curveConfig = new SegmentCurveConfig(8);
        curveConfig.setConstantCurve(0.84f);
        curveConfigs.add(curveConfig);

        Keyframe frameOfMidGroup1 = new Keyframe(1, 0.19416666f, 0.47166666f, curveConfigs);
        markAllLooping(curveConfigs);

        // 2
        curveConfigs = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(8);
        curveConfig.setConstantCurve(1.0f);
        curveConfigs.add(curveConfig);

        // The mid track's last keyframe reaches progress 1, while the out track's keyframes stop
        // at 0.47166666.
        Keyframe frameOfMidGroup2 = new Keyframe(2, 0.47166666f, 1f, curveConfigs);
        markAllLooping(curveConfigs);

        KeyframeMap groupMid = this.groupMid;
        groupMid.putKeyframe(frameOfMidGroup0);
        groupMid.putKeyframe(frameOfMidGroup1);
        groupMid.putKeyframe(frameOfMidGroup2);

        // 0
        curveConfigs = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(8);
        curveConfig.setLinearCurve(1.0f, 0.84f);
        curveConfigs.add(curveConfig);
        curveConfig = new SegmentCurveConfig(1);
        // The out track starts with its type 1 value held at normalized -360, while type 8 shrinks
        // from 1.0 to 0.84 as in the mid track.
        curveConfig.setConstantCurve(LayoutMath.normalizeFull(-360.0f));
        curveConfigs.add(curveConfig);

        Keyframe frameOfOutGroup0 = new Keyframe(0, 0f, 0.19416666f, curveConfigs);
        markAllLooping(curveConfigs);

        // 1
        curveConfigs = new ArrayList<>();
        curveConfig = new SegmentCurveConfig(1);
        // Both ends are offset by 0.32, moving from 0.32 plus normalized -360 to 0.32 plus
        // normalized 0, under the same easing as the mid track.
        curveConfig.setLinearCurve(0.32f + LayoutMath.normalizeFull(-360.0f), 0.32f + LayoutMath.normalizeFull(0.0f));
        curveConfig.setPostCurve(new PathEasing(0.75f, 0.0f, 0.97f, 0.52f));
        curveConfigs.add(curveConfig);
        curveConfig = new SegmentCurveConfig(8);
        curveConfig.setConstantCurve(0.84f);
        curveConfigs.add(curveConfig);

        Keyframe frameOfOutGroup1 = new Keyframe(1, 0.19416666f, 0.47166666f, curveConfigs);
        markAllLooping(curveConfigs);

        KeyframeMap groupOut = this.groupOut;
        groupOut.putKeyframe(frameOfOutGroup0);
        groupOut.putKeyframe(frameOfOutGroup1);
    }

    /**
     * Flips every given config to the composite curve. It changes flags only, not the list.
     */
    private void markAllLooping(ArrayList<SegmentCurveConfig> curveConfigs) {
        for (SegmentCurveConfig curveConfig : curveConfigs) {
            curveConfig.setUseCompositeCurve(true);
        }
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // The inner track is drawn first, and only when its alpha is positive.
        drawWhenActive(rc, progress);

        // The mid and out tracks share outerShape and are always drawn, each with its own keyframe
        // map.
        drawWithKeyframes(rc, outerShape, groupMid, progress);
        drawWithKeyframes(rc, outerShape, groupOut, progress);
    }

    private void drawWhenActive(RenderContext rc, float fraction) {
        // Relies on groupIn having a keyframe for the fraction it receives. Its two keyframes
        // cover 0 to 1.
        Keyframe keyframe = groupIn.findKeyframe(fraction);
        float alpha = 0;
        // Looks for the type 9 config. If none is present, alpha stays 0 and the inner track is
        // skipped.
        for (SegmentCurveConfig config : keyframe.getSegments()) {
            if (config.getType() == 9) {
                alpha = config.applyCurves(keyframe.getValue(fraction));
                break;
            }
        }
        if (alpha > 0) {
            // The items come from getItems(), and the same groupIn keyframes drive the blur
            // filter.
            drawKeyframeItems(rc, innerShape, getItems(), groupIn, fraction);
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            innerShape.initialize();
            innerShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            middleShape.initialize();
            middleShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            outerShape.initialize();
            outerShape.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            return true;
        }
        // With empty bounds none of the three filters is initialized, and the caller is told
        // preparation failed.
        return false;
    }
}
