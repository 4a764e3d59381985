/*
 * Builds a keyframed bulge animation. The constructor picks one of eight static preset builders by
 * id and stores the resulting KeyframeMap in track. On every frame, draw hands that track, the
 * segment's BulgeFilter and the progress value to the inherited drawWithKeyframes. Each preset is
 * a short list of Keyframes, and each Keyframe holds SegmentCurveConfigs that combine linear
 * values, SignedSineCurve wobbles and PowerOutEasing. The filter is only initialized and sized
 * when prepare runs while the inherited bounds are non-empty.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.RectF;

import com.ralrilor.app.common.ve.curve.PowerOutEasing;
import com.ralrilor.app.common.ve.filter.BulgeFilter;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;
import com.ralrilor.app.common.ve.motion.SignedSineCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class AnimationSegment extends MediaSegment {
    /**
     * Each segment has one filter instance, and it is reused for every frame; prepare configures
     * it and draw passes it along.
     */
    BulgeFilter renderer = new BulgeFilter();
    /**
     * Assigned once in the constructor and never reassigned in this class, so a segment keeps the
     * preset it was built with.
     */
    private KeyframeMap track;

    /**
     * duration and mode go straight to MediaSegment. selectPreset returns a new map on every path,
     * so track is non-null once construction finishes.
     */
    public AnimationSegment(int duration, int mode, int preset) {
        super(duration, mode);
        track = selectPreset(preset);
    }

    /**
     * Builds two keyframes, index 0 and index 1. The float pairs after each index are 0 to 1/3 and
     * 1/3 to 1, which meet at 1/3 and together span 0 to 1. The first keyframe holds three linear
     * configs keyed 13, 1 and 2, and only the one keyed 13 calls setEnabled(true).
     */
    public static KeyframeMap createPreset1() {
        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(13);
        segmentCurveConfig0.setLinearCurve(0.06f, 0f);
        segmentCurveConfig0.setEnabled(true);
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(1);
        segmentCurveConfig1.setLinearCurve(-0.4f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(2);
        segmentCurveConfig2.setLinearCurve(1f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig2);
        Keyframe keyframe0 = new Keyframe(0, 0, 1f / 3, segmentCurveConfigList0);

        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        // The sine curve is split at 0.5 into two segments, 0 to 0.5 and 0.5 to 1, whose third
        // values are 0.1 and 1/15.
        SignedSineCurve curve = new SignedSineCurve(1f, true);
        curve.setSegments(new SignedSineCurve.Segment(0, 0.5f, 0.1f), new SignedSineCurve.Segment(0.5f, 1f, 1f / 15));
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(2);
        segmentCurveConfig3.setPreCurve(curve);
        segmentCurveConfigList1.add(segmentCurveConfig3);
        // The second keyframe holds a single config keyed 2 with the split sine as its pre-curve.
        Keyframe keyframe1 = new Keyframe(1, 1f / 3, 1f, segmentCurveConfigList1);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        return keyframeMap;
    }

    /**
     * Same layout as preset 1, but without the config keyed 13 and with the config keyed 1 at 0.4
     * instead of -0.4. The second keyframe is built identically to preset 1's.
     */
    public static KeyframeMap createPreset2() {

        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(1);
        segmentCurveConfig0.setLinearCurve(0.4f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(2);
        segmentCurveConfig1.setLinearCurve(1f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        Keyframe keyframe0 = new Keyframe(0, 0, 1f / 3, segmentCurveConfigList0);

        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        SignedSineCurve curve = new SignedSineCurve(1f, true);
        curve.setSegments(new SignedSineCurve.Segment(0, 0.5f, 0.1f), new SignedSineCurve.Segment(0.5f, 1f, 1f / 15));
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(2);
        segmentCurveConfig2.setPreCurve(curve);
        segmentCurveConfigList1.add(segmentCurveConfig2);
        Keyframe keyframe1 = new Keyframe(1, 1f / 3, 1f, segmentCurveConfigList1);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        return keyframeMap;
    }

    /**
     * Builds three keyframes whose float pairs split progress at 1/6 and 2/3. The config keyed 8
     * gets the pair (0, 0.65) in the first keyframe and (0.65, 1) in the second, so the second
     * pair starts at the value the first ends on.
     */
    public static KeyframeMap createPreset3() {
        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(8);
        segmentCurveConfig0.setLinearCurve(0f, 0.65f);
        // A PowerOutEasing with 3 is set as the post-curve on top of the linear pair.
        segmentCurveConfig0.setPostCurve(new PowerOutEasing(3f));
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(2);
        SignedSineCurve signedSineCurve = new SignedSineCurve(1f, true);
        signedSineCurve.setAmplitude(0.02f);
        segmentCurveConfig1.setPreCurve(signedSineCurve);
        segmentCurveConfig1.setEnabled(true);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        // The first keyframe covers 0 to 1/6, the shortest window of any preset.
        Keyframe keyframe0 = new Keyframe(0, 0, 1f / 6, segmentCurveConfigList0);

        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(8);
        segmentCurveConfig2.setLinearCurve(0.65f, 1f);
        segmentCurveConfigList1.add(segmentCurveConfig2);
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(1);
        // The middle keyframe's sine uses 2.5 as its first argument and 0.1 as amplitude, and is
        // also eased by PowerOutEasing(3).
        SignedSineCurve signedSineCurve1 = new SignedSineCurve(2.5f, true);
        signedSineCurve1.setAmplitude(0.1f);
        segmentCurveConfig3.setPreCurve(signedSineCurve1);
        segmentCurveConfig3.setPostCurve(new PowerOutEasing(3f));
        segmentCurveConfigList1.add(segmentCurveConfig3);
        Keyframe keyframe1 = new Keyframe(1, 1f / 6, 2f / 3, segmentCurveConfigList1);


        // The last keyframe holds only a sine config keyed 1 with amplitude 1/30 and first
        // argument 1.5.
        List<SegmentCurveConfig> segmentCurveConfigList2 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig4 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve2 = new SignedSineCurve(1.5f, true);
        signedSineCurve2.setAmplitude(1f / 30);
        segmentCurveConfig4.setPreCurve(signedSineCurve2);
        segmentCurveConfigList2.add(segmentCurveConfig4);
        Keyframe keyframe2 = new Keyframe(2, 2f / 3, 1f, segmentCurveConfigList2);

        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        keyframeMap.putKeyframe(keyframe2);
        return keyframeMap;
    }

    /**
     * Splits progress evenly at 0.5. In keyframe 0 the key 1 is used twice, once for a linear pair
     * (-0.4, 0) and once for an enabled sine with amplitude 0.02.
     */
    public static KeyframeMap createPreset4() {
        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(1);
        segmentCurveConfig0.setLinearCurve(-0.4f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(2);
        segmentCurveConfig1.setLinearCurve(1f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve = new SignedSineCurve(1f, true);
        signedSineCurve.setAmplitude(0.02f);
        segmentCurveConfig2.setPreCurve(signedSineCurve);
        segmentCurveConfig2.setEnabled(true);
        segmentCurveConfigList0.add(segmentCurveConfig2);
        Keyframe keyframe0 = new Keyframe(0, 0, 0.5f, segmentCurveConfigList0);

        // The second keyframe has a sine keyed 2 (first argument 0.5, amplitude 0.05) followed by
        // an enabled sine keyed 1 (first argument 1, amplitude 0.02).
        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(2);
        SignedSineCurve signedSineCurve1 = new SignedSineCurve(0.5f, true);
        signedSineCurve1.setAmplitude(0.05f);
        segmentCurveConfig3.setPreCurve(signedSineCurve1);
        segmentCurveConfigList1.add(segmentCurveConfig3);
        SegmentCurveConfig segmentCurveConfig4 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve2 = new SignedSineCurve(1f, true);
        signedSineCurve2.setAmplitude(0.02f);
        segmentCurveConfig4.setPreCurve(signedSineCurve2);
        segmentCurveConfig4.setEnabled(true);
        segmentCurveConfigList1.add(segmentCurveConfig4);
        Keyframe keyframe1 = new Keyframe(1, 0.5f, 1f, segmentCurveConfigList1);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        return keyframeMap;
    }

    /**
     * Compared with preset 4, the linear config keyed 1 uses 0.4 instead of -0.4 and the split
     * moves from 0.5 to 0.6. The sines here are all keyed 2 with first argument 0.5.
     */
    public static KeyframeMap createPreset5() {
        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(1);
        segmentCurveConfig0.setLinearCurve(0.4f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(2);
        segmentCurveConfig1.setLinearCurve(1f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(2);
        SignedSineCurve signedSineCurve = new SignedSineCurve(0.5f, true);
        signedSineCurve.setAmplitude(0.02f);
        segmentCurveConfig2.setPreCurve(signedSineCurve);
        segmentCurveConfig2.setEnabled(true);
        segmentCurveConfigList0.add(segmentCurveConfig2);
        Keyframe keyframe0 = new Keyframe(0, 0, 0.6f, segmentCurveConfigList0);

        // Both configs in the second keyframe are keyed 2 and differ only in amplitude, 0.1 and
        // 0.02, and in whether setEnabled(true) is called.
        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(2);
        SignedSineCurve signedSineCurve1 = new SignedSineCurve(0.5f, true);
        signedSineCurve1.setAmplitude(0.1f);
        segmentCurveConfig3.setPreCurve(signedSineCurve1);
        segmentCurveConfigList1.add(segmentCurveConfig3);
        SegmentCurveConfig segmentCurveConfig4 = new SegmentCurveConfig(2);
        SignedSineCurve signedSineCurve2 = new SignedSineCurve(0.5f, true);
        signedSineCurve2.setAmplitude(0.02f);
        segmentCurveConfig4.setPreCurve(signedSineCurve2);
        segmentCurveConfig4.setEnabled(true);
        segmentCurveConfigList1.add(segmentCurveConfig4);
        Keyframe keyframe1 = new Keyframe(1, 0.6f, 1f, segmentCurveConfigList1);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        return keyframeMap;
    }

    /**
     * Splits progress at 2/3. The first keyframe pairs a linear config keyed 1 at (-1, 0) with a
     * config keyed 8 at (0.9, 1) and an enabled sine keyed 2.
     */
    public static KeyframeMap createPreset6() {
        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(1);
        segmentCurveConfig0.setLinearCurve(-1f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(8);
        segmentCurveConfig1.setLinearCurve(0.9f, 1f);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(2);
        SignedSineCurve signedSineCurve = new SignedSineCurve(0.5f, true);
        signedSineCurve.setAmplitude(0.02f);
        segmentCurveConfig2.setPreCurve(signedSineCurve);
        segmentCurveConfig2.setEnabled(true);
        segmentCurveConfigList0.add(segmentCurveConfig2);
        Keyframe keyframe0 = new Keyframe(0, 0, 2f / 3, segmentCurveConfigList0);

        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(1);
        // This is the only SignedSineCurve across all presets built with false as its second
        // argument.
        SignedSineCurve signedSineCurve1 = new SignedSineCurve(0.5f, false);
        signedSineCurve1.setAmplitude(0.1f);
        segmentCurveConfig3.setPreCurve(signedSineCurve1);
        segmentCurveConfigList1.add(segmentCurveConfig3);
        SegmentCurveConfig segmentCurveConfig4 = new SegmentCurveConfig(2);
        SignedSineCurve signedSineCurve2 = new SignedSineCurve(1f, true);
        signedSineCurve2.setAmplitude(0.02f);
        segmentCurveConfig4.setPreCurve(signedSineCurve2);
        segmentCurveConfig4.setEnabled(true);
        segmentCurveConfigList1.add(segmentCurveConfig4);
        Keyframe keyframe1 = new Keyframe(1, 2f / 3, 1f, segmentCurveConfigList1);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        return keyframeMap;
    }

    /**
     * Like preset 6, but the linear config keyed 1 starts at 1 instead of -1, the split sits at
     * 0.5, and the sines preset 6 keys 2 are keyed 1 here, all built with true.
     */
    public static KeyframeMap createPreset7() {
        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(1);
        segmentCurveConfig0.setLinearCurve(1f, 0f);
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(8);
        segmentCurveConfig1.setLinearCurve(0.9f, 1f);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve = new SignedSineCurve(0.5f, true);
        signedSineCurve.setAmplitude(0.02f);
        segmentCurveConfig2.setPreCurve(signedSineCurve);
        segmentCurveConfig2.setEnabled(true);
        segmentCurveConfigList0.add(segmentCurveConfig2);
        Keyframe keyframe0 = new Keyframe(0, 0, 0.5f, segmentCurveConfigList0);

        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve1 = new SignedSineCurve(0.5f, true);
        signedSineCurve1.setAmplitude(0.1f);
        segmentCurveConfig3.setPreCurve(signedSineCurve1);
        segmentCurveConfigList1.add(segmentCurveConfig3);
        SegmentCurveConfig segmentCurveConfig4 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve2 = new SignedSineCurve(1f, true);
        signedSineCurve2.setAmplitude(0.02f);
        segmentCurveConfig4.setPreCurve(signedSineCurve2);
        segmentCurveConfig4.setEnabled(true);
        segmentCurveConfigList1.add(segmentCurveConfig4);
        Keyframe keyframe1 = new Keyframe(1, 0.5f, 1f, segmentCurveConfigList1);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        return keyframeMap;
    }

    /**
     * The config keyed 8 has the linear pair (0, 0.7) over the first half of progress. The second
     * half uses a SegmentedCurve built with the same 0.7, so both keyframes share that value at
     * the 0.5 boundary.
     */
    public static KeyframeMap createPreset8() {
        List<SegmentCurveConfig> segmentCurveConfigList0 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig0 = new SegmentCurveConfig(8);
        segmentCurveConfig0.setLinearCurve(0f, 0.7f);
        segmentCurveConfigList0.add(segmentCurveConfig0);
        SegmentCurveConfig segmentCurveConfig1 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve = new SignedSineCurve(0.5f, true);
        signedSineCurve.setAmplitude(0.02f);
        segmentCurveConfig1.setPreCurve(signedSineCurve);
        segmentCurveConfig1.setEnabled(true);
        segmentCurveConfigList0.add(segmentCurveConfig1);
        Keyframe keyframe0 = new Keyframe(0, 0, 0.5f, segmentCurveConfigList0);

        List<SegmentCurveConfig> segmentCurveConfigList1 = new ArrayList<>();
        SegmentCurveConfig segmentCurveConfig2 = new SegmentCurveConfig(8);
        // This config only sets a pre-curve and no linear pair, unlike the keyed 8 configs in the
        // other presets.
        segmentCurveConfig2.setPreCurve(new SegmentedCurve(0.7f));
        segmentCurveConfigList1.add(segmentCurveConfig2);
        SegmentCurveConfig segmentCurveConfig3 = new SegmentCurveConfig(1);
        SignedSineCurve signedSineCurve1 = new SignedSineCurve(1f, true);
        signedSineCurve1.setAmplitude(0.02f);
        segmentCurveConfig3.setPreCurve(signedSineCurve1);
        segmentCurveConfig3.setEnabled(true);
        segmentCurveConfigList1.add(segmentCurveConfig3);
        Keyframe keyframe1 = new Keyframe(1, 0.5f, 1f, segmentCurveConfigList1);
        KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe0);
        keyframeMap.putKeyframe(keyframe1);
        return keyframeMap;
    }

    /**
     * Ids outside 1 to 8, including 0 and negatives, reach the default branch. Every call runs a
     * builder that creates new objects, so two segments with the same preset never share a curve,
     * config or map instance.
     */
    private KeyframeMap selectPreset(int presendID) {
        switch (presendID) {
            case 1:
                return createPreset1();
            case 2:
                return createPreset2();
            case 3:
                return createPreset3();
            case 4:
                return createPreset4();
            case 5:
                return createPreset5();
            case 6:
                return createPreset6();
            case 7:
                return createPreset7();
            case 8:
                return createPreset8();
            default:
                break;
        }
        // Unknown preset ids fall back to the first preset
        return createPreset1();
    }


    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        // The whole animation comes from the track chosen at construction. The isLooping flag
        // does not change how the frame is drawn.
        drawWithKeyframes(context, renderer, track, progress);
    }

    /**
     * Returns the constant 2 for every preset; the value is not derived from track.
     */
    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * RectF.isEmpty is true when left >= right or top >= bottom, so zero-sized or inverted bounds
     * skip the filter setup entirely. The method returns true either way, so callers cannot tell a
     * skipped setup from a completed one.
     */
    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            // initialize runs before setBounds on every prepare with non-empty bounds, so calling
            // prepare again re-initializes the filter.
            renderer.initialize();
            // The local variable shadows the inherited field. The int casts truncate toward zero:
            // a left of 10.7 becomes 10, and a right of -0.5 becomes 0.
            RectF bounds = this.bounds;
            renderer.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
