/*
 * Builds a transition that draws the segment's items through up to four filter passes: an optional
 * blur pass, then three split-screen passes built with indices 0, 1 and 2. Each pass is driven by
 * its own KeyframeMap. The static factories build those maps from Keyframes that cover ranges of
 * progress, and each Keyframe holds SegmentCurveConfig entries with linear, constant, eased or
 * preset curves. The constructors pick default timelines and create the filters. prepare
 * initializes and sizes all four filters from the segment bounds, and draw then renders every pass
 * at the same progress in a fixed order.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.curve.PathEasing;
import com.ralrilor.app.common.ve.filter.GaussianBlurFilter6;
import com.ralrilor.app.common.ve.filter.SplitScreenFilter;
import com.ralrilor.app.common.ve.gl.LayoutMath;
import com.ralrilor.app.common.ve.motion.DecayCurve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.util.ArrayList;

/**
 * 多视频分屏效果转场
 */
public class KeyframeSegment2 extends MediaSegment {
    /**
     * True only when the constructor's enabled argument is exactly 1; draw checks it to decide
     * whether the blur pass runs.
     */
    private boolean enabled;
    /**
     * Blur pass, initialized and sized in prepare and drawn first, but only when enabled.
     */
    private GaussianBlurFilter6 frameLayer;
    /**
     * Each of the three split-screen passes is built with its own index, 0, 1 or 2, and draw pairs
     * it with the timeline field of the same ordinal.
     */
    private SplitScreenFilter firstLayer;
    private SplitScreenFilter secondLayer;
    private SplitScreenFilter thirdLayer;
    /**
     * Single keyframe spanning progress 0 to 1 with one constant 2.0 curve; it is the only entry
     * in frameChannels.
     */
    private Keyframe baseChannel;
    /**
     * These timeline fields hold the map references the constructor receives, assigned directly,
     * so a map passed to two segments is the same object in both.
     */
    private KeyframeMap firstTimeline;
    private KeyframeMap secondTimeline;
    private KeyframeMap thirdTimeline;
    private KeyframeMap frameChannels;


    /**
     * Four keyframes tile progress 0 to 1 without gaps: 0 to 0.34275922, then to 0.5141388, then
     * to 0.54241645, then to 1. Each range ends where the next begins, so moving one boundary
     * means editing both neighbouring keyframes.
     */
    public static KeyframeMap defaultTimeline(){
        KeyframeMap channels = new KeyframeMap();

        ArrayList<SegmentCurveConfig> curveConfig0 = new ArrayList<>();
        SegmentCurveConfig curve0 = new SegmentCurveConfig(5);
        // Linear from 90 down to 0 across the first range, then reshaped by the PathEasing post
        // curve.
        curve0.setLinearCurve(90,0);
        curve0.setPostCurve(new PathEasing(0.22f,0.69f,0.67f,1f));
        curveConfig0.add(curve0);
        // Each config in the list gets composite mode set before the list is handed to the
        // Keyframe.
        for (SegmentCurveConfig segmentCurve : curveConfig0) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe0 = new Keyframe(0,0,0.34275922f,curveConfig0);


        ArrayList<SegmentCurveConfig> curveConfig1 = new ArrayList<>();
        SegmentCurveConfig curve1 = new SegmentCurveConfig(8);
        // Keyframes 1 and 2 form a dip, 1 to 0.65 and then 0.65 back to 1, so the end value of one
        // matches the start value of the next at 0.5141388.
        curve1.setLinearCurve(1,0.65f);
        curve1.setPostCurve(new PathEasing(0.22f,0.71f,0.67f,1f));
        curveConfig1.add(curve1);
        for (SegmentCurveConfig segmentCurve : curveConfig1) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe1 = new Keyframe(1,0.34275922f,0.5141388f,curveConfig1);

        ArrayList<SegmentCurveConfig> curveConfig2 = new ArrayList<>();
        SegmentCurveConfig curve2 = new SegmentCurveConfig(8);
        curve2.setLinearCurve(0.65f,1);
        curve2.setPostCurve(new PathEasing(0.47f,0.15f,0.83f,0.88f));
        curveConfig2.add(curve2);
        for (SegmentCurveConfig segmentCurve : curveConfig2) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe2 = new Keyframe(2,0.5141388f,0.54241645f,curveConfig2);


        ArrayList<SegmentCurveConfig> curveConfig3 = new ArrayList<>();
        SegmentCurveConfig curve3 = new SegmentCurveConfig(8);
        // Holds 1, the end value of keyframe 2, for the rest of the progress.
        curve3.setConstantCurve(1);
        curveConfig3.add(curve3);
        for (SegmentCurveConfig segmentCurve : curveConfig3) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe3 = new Keyframe(3,0.54241645f,1,curveConfig3);

        channels.putKeyframe(keyframe0);
        channels.putKeyframe(keyframe1);
        channels.putKeyframe(keyframe2);
        channels.putKeyframe(keyframe3);
        return channels;
    }

    /**
     * Two keyframes on config 2: a linear ramp from normalizeFull(103) to normalizeFull(360) over
     * 0 to 0.10434393, then a DecayCurve pre curve up to 1. None of the constructors shown picks
     * this timeline by default.
     */
    public static KeyframeMap createRingTimeline(){
        KeyframeMap channels = new KeyframeMap();


        ArrayList<SegmentCurveConfig> curveConfig1 = new ArrayList<>();
        SegmentCurveConfig curve1 = new SegmentCurveConfig(2);
        curve1.setLinearCurve(LayoutMath.normalizeFull(103),LayoutMath.normalizeFull(360f));
        curveConfig1.add(curve1);
        for (SegmentCurveConfig segmentCurve : curveConfig1) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe1 = new Keyframe(0,0,0.10434393f,curveConfig1);
        // Four values, each a component divided by 255 so that it lies between 0 and 1, with the
        // last fixed at 1. The second keyframe carries the same array contents.
        keyframe1.setValues(new float[]{141f / 255f, 40f / 255f, 47f / 255f, 1f});


        ArrayList<SegmentCurveConfig> curveConfig2 = new ArrayList<>();
        SegmentCurveConfig curve2 = new SegmentCurveConfig(2);
        curve2.setPreCurve(new DecayCurve(3.0f,(int)3.0f,(int)5.0f,1,0));
        curveConfig2.add(curve2);
        Keyframe keyframe2 = new Keyframe(1,0.10434393f,1f,curveConfig2);
        keyframe2.setValues(new float[]{141f / 255f, 40f / 255f, 47f / 255f, 1f});
        for (SegmentCurveConfig segmentCurve : curveConfig2) {
            segmentCurve.setUseCompositeCurve(true);
        }
        channels.putKeyframe(keyframe1);
        channels.putKeyframe(keyframe2);
        return channels;
    }

    /**
     * Default first timeline. Keyframe 0 starts at 0.057412166, not 0, so no keyframe in this map
     * covers progress below that. Keyframes 2 to 4 repeat defaultTimeline's keyframes 1 to 3 on
     * the same boundaries.
     */
    public static KeyframeMap createSweepTimeline(){
        KeyframeMap channels = new KeyframeMap();

        ArrayList<SegmentCurveConfig> curveConfig0 = new ArrayList<>();
        SegmentCurveConfig curve0 = new SegmentCurveConfig(2);
        // Eased ramp on config 2 from normalizeFull(1110) to normalizeFull(360). Keyframe 1 then
        // holds normalizeFull(360) until 0.34275922, so the value stays at the end of the ramp.
        curve0.setLinearCurve(LayoutMath.normalizeFull(1110),LayoutMath.normalizeFull(360));
        curve0.setPostCurve(new PathEasing(0.22f,0.69f,0.67f,1f));
        curveConfig0.add(curve0);
        for (SegmentCurveConfig segmentCurve : curveConfig0) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe0 = new Keyframe(0,0.057412166f,0.28534704f,curveConfig0);


        ArrayList<SegmentCurveConfig> curveConfig1 = new ArrayList<>();
        SegmentCurveConfig curve1 = new SegmentCurveConfig(2);
        curve1.setConstantCurve(LayoutMath.normalizeFull(360f));
        curveConfig1.add(curve1);
        for (SegmentCurveConfig segmentCurve : curveConfig1) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe1 = new Keyframe(1,0.28534704f,0.34275922f,curveConfig1);

        ArrayList<SegmentCurveConfig> curveConfig2 = new ArrayList<>();
        SegmentCurveConfig curve2 = new SegmentCurveConfig(8);
        curve2.setLinearCurve(1,0.65f);
        curve2.setPostCurve(new PathEasing(0.22f,0.71f,0.67f,1f));
        curveConfig2.add(curve2);
        for (SegmentCurveConfig segmentCurve : curveConfig2) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe2 = new Keyframe(2,0.34275922f,0.5141388f,curveConfig2);

        ArrayList<SegmentCurveConfig> curveConfig3 = new ArrayList<>();
        SegmentCurveConfig curve3 = new SegmentCurveConfig(8);
        curve3.setLinearCurve(0.65f,1);
        curve3.setPostCurve(new PathEasing(0.47f,0.15f,0.83f,0.88f));
        curveConfig3.add(curve3);
        for (SegmentCurveConfig segmentCurve : curveConfig3) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe3 = new Keyframe(3,0.5141388f,0.54241645f,curveConfig3);


        ArrayList<SegmentCurveConfig> curveConfig4 = new ArrayList<>();
        SegmentCurveConfig curve4 = new SegmentCurveConfig(8);
        curve4.setConstantCurve(1);
        curveConfig4.add(curve4);
        for (SegmentCurveConfig segmentCurve : curveConfig4) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe4 = new Keyframe(4,0.54241645f,1,curveConfig4);
        channels.putKeyframe(keyframe0);
        channels.putKeyframe(keyframe1);
        channels.putKeyframe(keyframe2);
        channels.putKeyframe(keyframe3);
        channels.putKeyframe(keyframe4);
        return channels;
    }

    /**
     * The PolylineCurve stays flat at normalizeFull(-360) from x 0 to 0.78571427, then rises to
     * normalizeFull(360) at x 1, over progress 0 to 0.62695926. A DecayCurve keyframe then runs
     * from 0.62695926 to 1.52.
     */
    public static KeyframeMap createBounceTimeline(){
        KeyframeMap channels = new KeyframeMap();

        ArrayList<SegmentCurveConfig> curveConfig1 = new ArrayList<>();
        SegmentCurveConfig curve1 = new SegmentCurveConfig(2);
        curve1.setPreCurve(new PolylineCurve(new PointF(0, LayoutMath.normalizeFull(-360)),
                new PointF(0.78571427f, LayoutMath.normalizeFull(-360f)),
                        new PointF(1,LayoutMath.normalizeFull(360f))));
        curveConfig1.add(curve1);
        for (SegmentCurveConfig segmentCurve : curveConfig1) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe1 = new Keyframe(0,0,0.62695926f,curveConfig1);
        // Same four values as the ring timeline, each component divided by 255.
        keyframe1.setValues(new float[]{141f / 255f, 40f / 255f, 47f / 255f, 1f});


        ArrayList<SegmentCurveConfig> curveConfig2 = new ArrayList<>();
        SegmentCurveConfig curve2 = new SegmentCurveConfig(2);
        curve2.setPreCurve(new DecayCurve(6.9f,(int)3.0f,(int)5.0f,0.82f,0));
        curveConfig2.add(curve2);
        Keyframe keyframe2 = new Keyframe(1,0.62695926f,1.52f,curveConfig2);
        keyframe2.setValues(new float[]{141f / 255f, 40f / 255f, 47f / 255f, 1f});
        for (SegmentCurveConfig segmentCurve : curveConfig2) {
            segmentCurve.setUseCompositeCurve(true);
        }
        channels.putKeyframe(keyframe1);
        channels.putKeyframe(keyframe2);
        return channels;
    }

    /**
     * Default third timeline. It has the same layout as createSweepTimeline and differs only in
     * where the ramp starts: normalizeFull(-286) instead of normalizeFull(1110).
     */
    public static KeyframeMap createPulseTimeline(){
        KeyframeMap channels = new KeyframeMap();


        ArrayList<SegmentCurveConfig> curveConfig0 = new ArrayList<>();
        SegmentCurveConfig curve0 = new SegmentCurveConfig(2);
        curve0.setLinearCurve(LayoutMath.normalizeFull(-286),LayoutMath.normalizeFull(360));
        curve0.setPostCurve(new PathEasing(0.22f,0.69f,0.67f,1f));
        curveConfig0.add(curve0);
        for (SegmentCurveConfig segmentCurve : curveConfig0) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe0 = new Keyframe(0,0.057412166f,0.28534704f,curveConfig0);


        ArrayList<SegmentCurveConfig> curveConfig1 = new ArrayList<>();
        SegmentCurveConfig curve1 = new SegmentCurveConfig(2);
        curve1.setConstantCurve(LayoutMath.normalizeFull(360f));
        curveConfig1.add(curve1);
        for (SegmentCurveConfig segmentCurve : curveConfig1) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe1 = new Keyframe(1,0.28534704f,0.34275922f,curveConfig1);

        ArrayList<SegmentCurveConfig> curveConfig2 = new ArrayList<>();
        SegmentCurveConfig curve2 = new SegmentCurveConfig(8);
        curve2.setLinearCurve(1,0.65f);
        curve2.setPostCurve(new PathEasing(0.22f,0.71f,0.67f,1f));
        curveConfig2.add(curve2);
        for (SegmentCurveConfig segmentCurve : curveConfig2) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe2 = new Keyframe(2,0.34275922f,0.5141388f,curveConfig2);
        ArrayList<SegmentCurveConfig> curveConfig3 = new ArrayList<>();
        SegmentCurveConfig curve3 = new SegmentCurveConfig(8);
        curve3.setLinearCurve(0.65f,1);
        curve3.setPostCurve(new PathEasing(0.47f,0.15f,0.83f,0.88f));
        curveConfig3.add(curve3);
        for (SegmentCurveConfig segmentCurve : curveConfig3) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe3 = new Keyframe(3,0.5141388f,0.54241645f,curveConfig3);

        ArrayList<SegmentCurveConfig> curveConfig4 = new ArrayList<>();
        SegmentCurveConfig curve4 = new SegmentCurveConfig(8);
        curve4.setConstantCurve(1);
        curveConfig4.add(curve4);
        for (SegmentCurveConfig segmentCurve : curveConfig4) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe4 = new Keyframe(4,0.54241645f,1,curveConfig4);
        channels.putKeyframe(keyframe0);
        channels.putKeyframe(keyframe1);
        channels.putKeyframe(keyframe2);
        channels.putKeyframe(keyframe3);
        channels.putKeyframe(keyframe4);
        return channels;
    }

    /**
     * Same shape as createBounceTimeline, with the polyline knee at 0.8125, the split at
     * 0.71652484, the second keyframe ending at 1.61, and a DecayCurve fourth argument of 0.62
     * instead of 0.82.
     */
    public static KeyframeMap createArcTimeline(){
        KeyframeMap channels = new KeyframeMap();

        ArrayList<SegmentCurveConfig> curveConfig1 = new ArrayList<>();
        SegmentCurveConfig curve1 = new SegmentCurveConfig(2);
        curve1.setPreCurve(new PolylineCurve(new PointF(0, LayoutMath.normalizeFull(-360)),
                new PointF(0.8125f, LayoutMath.normalizeFull(-360f)),
                new PointF(1,LayoutMath.normalizeFull(360f))));
        curveConfig1.add(curve1);
        for (SegmentCurveConfig segmentCurve : curveConfig1) {
            segmentCurve.setUseCompositeCurve(true);
        }
        Keyframe keyframe1 = new Keyframe(0,0,0.71652484f,curveConfig1);
        keyframe1.setValues(new float[]{141f / 255f, 40f / 255f, 47f / 255f, 1f});


        ArrayList<SegmentCurveConfig> curveConfig2 = new ArrayList<>();
        SegmentCurveConfig curve2 = new SegmentCurveConfig(2);
        curve2.setPreCurve(new DecayCurve(6.9f,(int)3.0f,(int)5.0f,0.62f,0));
        curveConfig2.add(curve2);
        Keyframe keyframe2 = new Keyframe(1,0.71652484f,1.61f,curveConfig2);
        keyframe2.setValues(new float[]{141f / 255f, 40f / 255f, 47f / 255f, 1f});
        for (SegmentCurveConfig segmentCurve : curveConfig2) {
            segmentCurve.setUseCompositeCurve(true);
        }
        channels.putKeyframe(keyframe1);
        channels.putKeyframe(keyframe2);
        return channels;
    }


    /**
     * Uses mode 0 and the default timelines.
     */
    public KeyframeSegment2(int duration) {
        this(duration,0);
    }

    public KeyframeSegment2(int duration,int mode) {
        // Defaults are the sweep timeline for the first pass, defaultTimeline for the second and
        // the pulse timeline for the third. Each call builds new maps, so segments made this way
        // never share them.
        this(duration,mode,createSweepTimeline(),defaultTimeline(),createPulseTimeline());
    }

    public KeyframeSegment2(int duration,int mode,
                            KeyframeMap firstTimeline,
                            KeyframeMap secondTimeline,
                            KeyframeMap thirdTimeline) {
        // Passes enabled as 1, so the blur pass is on.
        this(duration,mode,1,firstTimeline,secondTimeline,thirdTimeline);
    }


    public KeyframeSegment2(int duration,int mode,int enabled,
                            KeyframeMap firstTimeline,
                            KeyframeMap secondTimeline,
                            KeyframeMap thirdTimeline) {
        super(duration,mode);
        // Only exactly 1 enables the pass; 0, 2 or -1 all give false.
        this.enabled = enabled == 1 ? true : false;
        frameLayer = new GaussianBlurFilter6();
        // The blur pass gets its own one-keyframe map on config 9 with a constant 2.0 from 0 to 1,
        // so its curve value is the same at every progress.
        ArrayList<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig curveConfig = new SegmentCurveConfig(9);
        curveConfig.setConstantCurve(2.0f);
        configs.add(curveConfig);
        baseChannel = new Keyframe(0,0,1,configs);
        KeyframeMap channels = new KeyframeMap();
        channels.putKeyframe(baseChannel);
        frameChannels = channels;

        firstLayer = new SplitScreenFilter(0);
        secondLayer = new SplitScreenFilter(1);
        thirdLayer = new SplitScreenFilter(2);

        // The maps are stored without a null check; draw passes them straight to
        // drawKeyframeItems.
        this.firstTimeline = firstTimeline;
        this.secondTimeline = secondTimeline;
        this.thirdTimeline = thirdTimeline;
    }


    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        if(enabled){
            // When disabled, the blur pass is skipped entirely and only the three split-screen
            // passes run.
            drawKeyframeItems(context, frameLayer, getItems(), frameChannels, progress);
        }
        // Each pass draws the same getItems() with its own timeline at the same progress. The
        // order is first, third, second, so swapping these lines changes which pass is drawn last.
        drawKeyframeItems(context, firstLayer, getItems(), firstTimeline, progress);
        drawKeyframeItems(context,thirdLayer, getItems(), thirdTimeline, progress);
        drawKeyframeItems(context, secondLayer, getItems(), secondTimeline, progress);
    }


    @Override
    public boolean prepare() {
        // Empty bounds return false and leave every filter uninitialized. Otherwise each filter is
        // initialized before its bounds are set.
        if(!bounds.isEmpty()){
            frameLayer.initialize();
            // Each float edge is cast to int, which truncates toward zero: a left of 10.7 becomes
            // 10, and -0.5 becomes 0.
            frameLayer.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
            firstLayer.initialize();
            firstLayer.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
            secondLayer.initialize();
            secondLayer.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
            thirdLayer.initialize();
            thirdLayer.setBounds((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
            // Returns true only after all four filters are prepared, including the blur filter
            // even when it is disabled.
            return true;
        }
        return false;
    }

}
