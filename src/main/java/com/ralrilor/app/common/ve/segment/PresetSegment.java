/*
 * A media segment that draws its frames through a MultiSurfaceBlurFilter overlay driven by a
 * two-keyframe animation map. A skin index picks two drawable resource ids, which init registers
 * as page resources 3 and 4 and loadFrames later looks up as frames. A preset index, or a map the
 * caller passes in, supplies the animation. Each of the four static builders returns a new map
 * whose first keyframe is built with the bounds 0 and 0.57545453 and whose second is built with
 * 0.57545453 and 1.0. The overlay is only initialized once prepare runs with non-empty bounds, and
 * draw passes the overlay, map and progress to drawWithKeyframes.
 */
package com.ralrilor.app.common.ve.segment;

import com.ralrilor.app.common.ve.R;
import com.ralrilor.app.common.ve.curve.BezierEasing;
import com.ralrilor.app.common.ve.filter.MultiSurfaceBlurFilter;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.video.segment.MediaSegment;
import com.ralrilor.app.common.video.segment.SegmentItem;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import java.util.ArrayList;
import java.util.List;

public class PresetSegment extends MediaSegment {

    /**
     * Resource id set by applyDrawables, which registers it as page resource 3 and uses it as the
     * frame lookup key in loadFrames. It stays 0 when the skin index is outside 1–4.
     */
    private int firstDrawable;
    /**
     * Paired with firstDrawable; registered as page resource 4 and added as the second item.
     */
    private int secondDrawable;

    /**
     * Set once in a constructor, either from presetFor or from the caller's map, and read on every
     * draw.
     */
    private final KeyframeMap animation;

    /**
     * Created in init but left uninitialized until prepare sees non-empty bounds.
     */
    private MultiSurfaceBlurFilter overlay;

    /**
     * The preset index picks the keyframe map, and mode is fixed at 0. Indices outside 2–4 fall
     * back to preset one (see presetFor).
     */
    public PresetSegment(int duration, int presetIndex, int skinIndex) {
        super(duration, 0);
        animation = presetFor(presetIndex);
        init(skinIndex);
    }

    /**
     * Stores the caller's map reference as is, and passes mode to super where the other
     * constructor fixes it at 0.
     */
    public PresetSegment(int duration, int mode, int skinIndex, KeyframeMap map) {
        super(duration, mode);
        animation = map;
        init(skinIndex);
    }

    /**
     * Builds two keyframes. Each keyframe holds one enabled type-9 config with the constant 4.0,
     * plus groups of three configs that share a curve: one plain, one reversed and one clamped.
     */
    public static KeyframeMap buildPresetOne() {
        List<SegmentCurveConfig> firstList = new ArrayList<>();

        // Every list starts with this enabled type-9 constant; the same block opens every keyframe
        // in all four presets.
        SegmentCurveConfig config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        firstList.add(config);

        // Unlike presets two to four, the first keyframe here uses linear type-8 curves (0.7 to
        // 0.55 and 1 to 0.95) instead of the constants 0.55 and 0.95.
        config = new SegmentCurveConfig(8);
        config.setLinearCurve(0.7f, 0.55f);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 0.95f);
        config.setReversed(true);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setLinearCurve(1f, 0.95f);
        config.setClamped(true);
        firstList.add(config);

        // The upper bound 0.57545453 is repeated as the lower bound of the second keyframe;
        // changing the split means editing both literals in every builder.
        Keyframe firstKeyframe = new Keyframe(0, 0, 0.57545453f, firstList);
        firstKeyframe.setIndex(0);

        // Runs after the Keyframe is constructed and sets the flag on the same config objects that
        // firstList holds.
        for (SegmentCurveConfig c : firstList) c.setUseCompositeCurve(true);
        List<SegmentCurveConfig> secondList = new ArrayList<>();

        config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        secondList.add(config);

        // The second keyframe adds a type-4 group moving linearly from 0 to 90, each config shaped
        // by the easing (0.64, 0, 0.93, 0.52).
        config = new SegmentCurveConfig(4);
        config.setLinearCurve(0f, 90f);
        // Each config gets its own BezierEasing instance, even where the control points are the
        // same.
        BezierEasing postCurve = new BezierEasing(0.64f, 0.0f, 0.93f, 0.52f);
        config.setPostCurve(postCurve);
        secondList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(0f, 90f);
        postCurve = new BezierEasing(0.64f, 0.0f, 0.93f, 0.52f);
        config.setPostCurve(postCurve);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(0f, 90f);
        postCurve = new BezierEasing(0.64f, 0.0f, 0.93f, 0.52f);
        config.setPostCurve(postCurve);
        config.setClamped(true);
        secondList.add(config);

        // The type-8 group becomes constant here: 0.55 for the plain config and 0.95 for the
        // reversed and clamped ones.
        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.55f);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setClamped(true);
        secondList.add(config);

        // Bounds 0.57545453 to 1.0 follow on from the first keyframe.
        Keyframe secondKeyframe = new Keyframe(1, 0.57545453f, 1.0f, secondList);
        secondKeyframe.setIndex(0);

        for (SegmentCurveConfig c : secondList) c.setUseCompositeCurve(true);
        // Both keyframes go into a fresh map, so each call returns objects that no other segment
        // shares.
        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(firstKeyframe);
        map.putKeyframe(secondKeyframe);
        return map;
    }

    /**
     * Same layout as preset one, except the type-8 group is constant in both keyframes. The first
     * keyframe uses a type-4 group going from -90 to 0 with the easing (0.22, 1, 0.67, 1), and the
     * second uses a type-3 group going from 0 to 90 with the easing (0.86, 0, 0.98, 0.76).
     */
    public static KeyframeMap buildPresetTwo() {
        List<SegmentCurveConfig> firstList = new ArrayList<>();

        SegmentCurveConfig config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        firstList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(-90f, 0f);
        BezierEasing postCurve = new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f);
        config.setPostCurve(postCurve);
        firstList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(-90f, 0f);
        postCurve = new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f);
        config.setPostCurve(postCurve);
        config.setReversed(true);
        firstList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(-90f, 0f);
        postCurve = new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f);
        config.setPostCurve(postCurve);
        config.setClamped(true);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.55f);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setReversed(true);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setClamped(true);
        firstList.add(config);

        Keyframe firstKeyframe = new Keyframe(0, 0, 0.57545453f, firstList);
        firstKeyframe.setIndex(0);

        for (SegmentCurveConfig c : firstList) c.setUseCompositeCurve(true);

        List<SegmentCurveConfig> secondList = new ArrayList<>();

        config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        secondList.add(config);

        // The angle group switches from type 4 in the first keyframe to type 3 in the second.
        config = new SegmentCurveConfig(3);
        config.setLinearCurve(0f, 90f);
        postCurve = new BezierEasing(0.86f, 0.0f, 0.98f, 0.76f);
        config.setPostCurve(postCurve);
        secondList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(0f, 90f);
        postCurve = new BezierEasing(0.86f, 0.0f, 0.98f, 0.76f);
        config.setPostCurve(postCurve);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(0f, 90f);
        postCurve = new BezierEasing(0.86f, 0.0f, 0.98f, 0.76f);
        config.setPostCurve(postCurve);
        config.setClamped(true);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.55f);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setClamped(true);
        secondList.add(config);

        Keyframe secondKeyframe = new Keyframe(1, 0.57545453f, 1.0f, secondList);
        secondKeyframe.setIndex(0);

        for (SegmentCurveConfig c : secondList) c.setUseCompositeCurve(true);

        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(firstKeyframe);
        map.putKeyframe(secondKeyframe);
        return map;
    }

    /**
     * Mirrors preset two with the types swapped: type 3 goes from -90 to 0 in the first keyframe,
     * and type 4 goes from 0 to -90 with the easing (0.83, 0, 0.98, 0.68) in the second.
     */
    public static KeyframeMap buildPresetThree() {
        List<SegmentCurveConfig> firstList = new ArrayList<>();

        SegmentCurveConfig config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        firstList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(-90f, 0f);
        BezierEasing postCurve = new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f);
        config.setPostCurve(postCurve);
        firstList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(-90f, 0f);
        postCurve = new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f);
        config.setPostCurve(postCurve);
        config.setReversed(true);
        firstList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(-90f, 0f);
        postCurve = new BezierEasing(0.22f, 1.0f, 0.67f, 1.0f);
        config.setPostCurve(postCurve);
        config.setClamped(true);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.55f);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setReversed(true);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setClamped(true);
        firstList.add(config);
        // Here the composite flag is set before the Keyframe is constructed, while presets one and
        // two set it afterwards.
        for (SegmentCurveConfig c : firstList) c.setUseCompositeCurve(true);

        Keyframe firstKeyframe = new Keyframe(0, 0, 0.57545453f, firstList);
        firstKeyframe.setIndex(0);

        List<SegmentCurveConfig> secondList = new ArrayList<>();

        config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        secondList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(0f, -90f);
        postCurve = new BezierEasing(0.83f, 0.0f, 0.98f, 0.68f);
        config.setPostCurve(postCurve);
        secondList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(0f, -90f);
        postCurve = new BezierEasing(0.83f, 0.0f, 0.98f, 0.68f);
        config.setPostCurve(postCurve);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(0f, -90f);
        postCurve = new BezierEasing(0.83f, 0.0f, 0.98f, 0.68f);
        config.setPostCurve(postCurve);
        config.setClamped(true);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.55f);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setClamped(true);
        secondList.add(config);
        for (SegmentCurveConfig c : secondList) c.setUseCompositeCurve(true);

        Keyframe secondKeyframe = new Keyframe(1, 0.57545453f, 1.0f, secondList);
        secondKeyframe.setIndex(0);

        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(firstKeyframe);
        map.putKeyframe(secondKeyframe);

        return map;
    }

    /**
     * The first keyframe uses type 4 going from 90 down to 0 with the easing (0.88, 0, 0.98,
     * 0.76). The second uses type 3 going from 0 to -90 with the same easing as preset three's
     * second keyframe.
     */
    public static KeyframeMap buildPresetFour() {

        List<SegmentCurveConfig> firstList = new ArrayList<>();

        SegmentCurveConfig config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        firstList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(90f, 0f);
        BezierEasing postCurve = new BezierEasing(0.88f, 0.0f, 0.98f, 0.76f);
        config.setPostCurve(postCurve);
        firstList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(90f, 0f);
        postCurve = new BezierEasing(0.88f, 0.0f, 0.98f, 0.76f);
        config.setPostCurve(postCurve);
        config.setReversed(true);
        firstList.add(config);

        config = new SegmentCurveConfig(4);
        config.setLinearCurve(90f, 0f);
        postCurve = new BezierEasing(0.88f, 0.0f, 0.98f, 0.76f);
        config.setPostCurve(postCurve);
        config.setClamped(true);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.55f);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setReversed(true);
        firstList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setClamped(true);
        firstList.add(config);
        for (SegmentCurveConfig c : firstList) c.setUseCompositeCurve(true);

        Keyframe firstKeyframe = new Keyframe(0, 0, 0.57545453f, firstList);
        firstKeyframe.setIndex(0);

        List<SegmentCurveConfig> secondList = new ArrayList<>();

        config = new SegmentCurveConfig(9);
        config.setConstantCurve(4.0f);
        config.setEnabled(true);
        secondList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(0f, -90f);
        postCurve = new BezierEasing(0.83f, 0.0f, 0.98f, 0.68f);
        config.setPostCurve(postCurve);
        secondList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(0f, -90f);
        postCurve = new BezierEasing(0.83f, 0.0f, 0.98f, 0.68f);
        config.setPostCurve(postCurve);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(3);
        config.setLinearCurve(0f, -90f);
        postCurve = new BezierEasing(0.83f, 0.0f, 0.98f, 0.68f);
        config.setPostCurve(postCurve);
        config.setClamped(true);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.55f);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setReversed(true);
        secondList.add(config);

        config = new SegmentCurveConfig(8);
        config.setConstantCurve(0.95f);
        config.setClamped(true);
        secondList.add(config);
        for (SegmentCurveConfig c : secondList) c.setUseCompositeCurve(true);

        Keyframe secondKeyframe = new Keyframe(1, 0.57545453f, 1.0f, secondList);
        secondKeyframe.setIndex(0);

        KeyframeMap map = new KeyframeMap();
        map.putKeyframe(firstKeyframe);
        map.putKeyframe(secondKeyframe);

        return map;
    }

    /**
     * Every call builds a new map. For example, index 0, 7 or -1 all reach the default label and
     * get preset one.
     */
    private KeyframeMap presetFor(int index) {
        switch (index) {
            case 1:
            default:
                return buildPresetOne();
            case 2:
                return buildPresetTwo();
            case 3:
                return buildPresetThree();
            case 4:
                return buildPresetFour();
        }
    }

    /**
     * There is no default branch, so a skin index such as 0 or 5 leaves both fields at their
     * current values, which are 0 when called from init.
     */
    private void applyDrawables(int skinIndex) {
        switch (skinIndex) {
            case 1:
                firstDrawable = R.drawable.sur_112309_12;
                secondDrawable = R.drawable.sur_112309_11;
                break;
            case 2:
                firstDrawable = R.drawable.sur_112309_22;
                secondDrawable = R.drawable.sur_112309_21;
                break;
            case 3:
                firstDrawable = R.drawable.sur_112309_32;
                secondDrawable = R.drawable.sur_112309_31;
                break;
            case 4:
                firstDrawable = R.drawable.sur_112309_42;
                secondDrawable = R.drawable.sur_112309_41;
                break;
        }
    }

    /**
     * The drawables must be resolved before putPageRes reads the fields. The filter is created
     * here but only initialized once prepare sees non-empty bounds.
     */
    private void init(int skinIndex) {
        applyDrawables(skinIndex);

        // The page slot numbers 3 and 4 tie each resource to the order used here; loadFrames looks
        // the frames up again by the same ids.
        putPageRes(3, firstDrawable);
        putPageRes(4, secondDrawable);

        overlay = new MultiSurfaceBlurFilter();
    }

    @Override
    public void loadFrames() {
        // super.loadFrames runs first. The two frames are then added in first-then-second order, gated
        // only on the first frame being found.
        super.loadFrames();

        // Frames are looked up by resource id, so this relies on init having already set both
        // fields.
        SegmentItem item = getFrame(firstDrawable);
        SegmentItem secondItem = getFrame(secondDrawable);

        if (item != null) {
            addItem(item);
            addItem(secondItem);
        }
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        // Unlike the other segments, which call drawAll, this one routes through the keyframe map,
        // so the animation map decides how progress is applied to the overlay.
        drawWithKeyframes(context, overlay, animation, progress);
    }

    @Override
    public boolean prepare() {
        // When bounds are empty, the overlay is neither initialized nor sized, yet the method
        // still reports true.
        if (!bounds.isEmpty()) {
            overlay.initialize();
            // The float bounds are cast to int, which truncates toward zero; for example, a left
            // edge of 10.7 becomes 10.
            overlay.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }
}
