/*
 * Draws one segment in four successive progress phases, remapping the overall progress into a
 * local 0-to-1 value for each phase and handing it to one of three filters. Phase one runs the
 * fill filter over everything; phase two first captures the finished fill as a frame, then
 * animates it alongside item 1 on a keyframe track; phase three draws items 1 and 2 with the
 * lattice filter; phase four animates item 2 on a second track. Item lists and tracks are built
 * lazily on first use. releaseFrames empties the lists, but the tracks are kept.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.filter.FourCellMaskFilter;
import com.ralrilor.app.common.ve.filter.LatticeMoveFilter;
import com.ralrilor.app.common.ve.filter.RadialBlurFilter2;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 分四个时间阶段绘制的片段
 */
public class PhaseSegment extends MediaSegment {

    /**
     * Built on first use in draw and never reset, so both tracks survive releaseFrames and are
     * reused on the next pass.
     */
    private KeyframeMap phaseOneTrack;
    private KeyframeMap phaseThreeTrack;

    /**
     * Each list is filled when its phase is first drawn, and emptied in releaseFrames after the
     * sources of its items are released.
     */
    private List<SegmentItem> phaseOneItems = new ArrayList<>();
    private List<SegmentItem> phaseTwoItems = new ArrayList<>();
    private List<SegmentItem> phaseThreeItems = new ArrayList<>();

    private FourCellMaskFilter fillPainter = new FourCellMaskFilter();
    /**
     * Set up with the control points (0,1), (0.2667,0) and (1,0); it draws the phase-three pair of
     * items.
     */
    private LatticeMoveFilter easedPainter = new LatticeMoveFilter(3, false, true,
            new PolylineCurve(
                    new PointF(0F, 1F),
                    new PointF(0.26666668F, 0F),
                    new PointF(1F, 0F)
            ));

    private RadialBlurFilter2 overlayPainter = new RadialBlurFilter2();

    /**
     * Null means the phase-two capture has not happened yet; releaseFrames sets it back to null so
     * the next pass captures again.
     */
    private SegmentItem currentItem;

    public PhaseSegment(int duration, int mode) {
        super(duration, mode);
    }

    @Override
    public int getItemCount() {
        // Fixed at 5 whatever the item list holds; draw reads indices 1 and 2 of getItems, so that
        // list needs at least three entries.
        return 5;
    }

    @Override
    public void draw(RenderContext ctx, float progress, boolean isLooping) {
        // The boundaries are 16/71, 30/71 and 45/71, so the phases span 16, 14, 15 and 26
        // seventy-firsts; each divisor below equals its phase width, making mapped run from 0 to
        // 1.
        float boundary_a = 0.22535211F;
        float boundary_b = 0.4225352F;
        float boundary_c = 0.63380283F;
         /* 时间阶段一 */
        if(progress < boundary_a) {
            // Example: progress 0.1 gives mapped 0.1 / 0.2254 ≈ 0.444.
            float mapped = progress / boundary_a;
            drawAll(ctx, fillPainter, mapped);

        } else if (progress < boundary_b) {
             /* 时间阶段二 */
            float mapped = (progress - boundary_a ) / 0.1971831F;
            // On the first phase-two call the fill is drawn at its end state (1) and then
            // captured; the keyframe drawing only begins with the next call.
            if(currentItem == null) {
                drawAll(ctx, fillPainter, 1);

                currentItem = toFrame(captureFrame());
                isVisibleIn(ctx, currentItem);
                List<SegmentItem> items = this.getItems();
                // Item 1 goes first and the captured frame second.
                phaseOneItems.add(items.get(1));
                phaseOneItems.add(currentItem);
            } else {
                if(phaseOneTrack == null)
                    phaseOneTrack = buildPhaseOneTrack();
                // Example: progress 0.3 gives mapped (0.3 - 0.2254) / 0.1972 ≈ 0.378.
                drawKeyframeItems(ctx, overlayPainter, phaseOneItems, phaseOneTrack, mapped);
            }

        } else if(progress < boundary_c) {
             /* 时间阶段三 */
            float mapped = (progress - boundary_b ) / 0.2112676F;
            // Filled once on entering phase three and kept until releaseFrames().
            if(phaseTwoItems == null || phaseTwoItems.size() <= 0) {
                List<SegmentItem> items = this.getItems();
                phaseTwoItems.add(items.get(1));
                phaseTwoItems.add(items.get(2));
            }
            // Example: progress 0.5 gives mapped (0.5 - 0.4225) / 0.2113 ≈ 0.367.
            drawItems(ctx, easedPainter, phaseTwoItems, mapped);

        } else {
             /* 时间阶段四 */
            float mapped = (progress - boundary_c) / 0.36619717F;
            // Example: progress 0.8 gives mapped (0.8 - 0.6338) / 0.3662 ≈ 0.454.
            if(phaseThreeTrack == null)
                phaseThreeTrack = buildPhaseThreeTrack();
            if(phaseThreeItems == null || phaseThreeItems.size() <= 0) {
                List<SegmentItem> items = this.getItems();
                phaseThreeItems.add(items.get(2));
            }
            drawKeyframeItems(ctx, overlayPainter, phaseThreeItems, phaseThreeTrack, mapped);
        }
    }

    @Override
    public void releaseFrames() {
        // After the lists are emptied, the next draw refills each one when its phase starts, and
        // phase two captures a new frame because currentItem is null.
        super.releaseFrames();
        this.currentItem = null;
        if(phaseOneItems != null && phaseOneItems.size() > 0) {
            for (int i = 0; i < phaseOneItems.size(); i++) {
                SegmentItem item = phaseOneItems.get(i);
                if(item != null && item.source != null)
                    item.source.release();
            }
            phaseOneItems.clear();
        }

        if(phaseTwoItems != null && phaseTwoItems.size() > 0) {
            for (int i = 0; i < phaseTwoItems.size(); i++) {
                SegmentItem item = phaseTwoItems.get(i);
                if(item != null && item.source != null)
                    item.source.release();
            }
            phaseTwoItems.clear();
        }

        if(phaseThreeItems != null && phaseThreeItems.size() > 0) {
            for (int i = 0; i < phaseThreeItems.size(); i++) {
                SegmentItem item = phaseThreeItems.get(i);
                if(item != null && item.source != null)
                    item.source.release();
            }
            phaseThreeItems.clear();
        }
    }

    @Override
    public boolean prepare() {
        // With empty bounds, none of the filters is initialized or sized, yet the method still
        // returns true.
        if(!this.bounds.isEmpty()) {
            fillPainter.initialize();
            fillPainter.setBounds((int)bounds.left, (int) bounds.top, (int) bounds.right, (int)bounds.bottom);
            easedPainter.initialize();
            easedPainter.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int)bounds.bottom);
            overlayPainter.initialize();
            overlayPainter.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int)bounds.bottom);
        }
        return true;
    }

    /**
     * Two keyframes split the local range at 3/7. On config 8 the first runs 1 to 0.2 while 11 and
     * 5 run linearly from 0 to 4 and 0 to -95, then the second holds 8 at 0. Since phase two is
     * 14/71 wide, the split lands at overall progress (16 + 6) / 71 ≈ 0.310.
     */
    public KeyframeMap buildPhaseOneTrack() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config;

        List<Keyframe> keyframes = new ArrayList<>();
        // 关键帧1
        config = new SegmentCurveConfig(11);
        config.setLinearCurve(0F, 4F);
        configs.add(config);

        config = new SegmentCurveConfig(5);
        config.setLinearCurve(0F, -95F);
        configs.add(config);

        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1F, 0.2F);
        configs.add(config);

        // Each keyframe's range begins where the previous one's ends; here it is 0 to 3/7, and the
        // next is 3/7 to 1.
        Keyframe keyframe = new Keyframe(0, 0, (float) 3 / 7, configs);
        keyframe.setIndex(0);
        keyframes.add(keyframe);

        // 关键帧2
        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0F);
        configs.add(config);
        keyframe = new Keyframe(1, (float) 3 / 7, 1, configs);
        keyframe.setIndex(0);
        keyframes.add(keyframe);

        KeyframeMap track = new KeyframeMap();
        track.putKeyframe(keyframes.get(0));
        track.putKeyframe(keyframes.get(1));
        return track;
    }

    /**
     * Three keyframes split the local range at 6/13 and 15/26. With phase four being 26/71 wide,
     * the splits land at overall progress 57/71 ≈ 0.803 and 60/71 ≈ 0.845. Config 17 gets the same
     * four samples and 0.01 offset in the last two keyframes.
     */
    public KeyframeMap buildPhaseThreeTrack() {
        List<SegmentCurveConfig> configs = new ArrayList<>();
        SegmentCurveConfig config;

        List<Keyframe> keyframes = new ArrayList<>();
        // 关键帧1
        config = new SegmentCurveConfig(8);
        // The points start and end at 1 with 1.5 in the middle; keyframe 2 then goes from 1 to 0.8
        // and keyframe 3 holds 0.8, so config 8 has no jump at either boundary.
        config.setPreCurve(new PolylineCurve(
                new PointF(0, 1),
                new PointF(0.5F, 1.5F),
                new PointF(1,1)));
        configs.add(config);
        Keyframe keyframe = new Keyframe(0, 0, (float) 6 / 13, configs);
        keyframes.add(keyframe);

        // 关键帧2
        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1F, 0.8F);
        configs.add(config);

        config = new SegmentCurveConfig(17);
        config.setSamples(new float[] {1,1,1,1});
        config.setOffset(1F/100);
        configs.add(config);

        keyframe = new Keyframe(1, (float) 6 / 13, 0.5769231F, configs);
        keyframes.add(keyframe);

        // 关键帧3
        configs = new ArrayList<>();
        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.8F);
        configs.add(config);

        config = new SegmentCurveConfig(17);
        config.setSamples(new float[] {1,1,1,1});
        config.setOffset(1F/100);
        configs.add(config);

        keyframe = new Keyframe(2, 0.5769231F, 1, configs);
        keyframes.add(keyframe);

        KeyframeMap track = new KeyframeMap();
        track.putKeyframe(keyframes.get(0));
        track.putKeyframe(keyframes.get(1));
        track.putKeyframe(keyframes.get(2));
        return track;
    }
}
