/*
 * Plays two keyframed passes over the segment's items on each draw call: a highlight pass through
 * pulseEffect and a main pass through flashEffect. Both passes read the same progress value, and
 * each keyframe map splits that progress into ranges that carry their own curve settings. The
 * instance initializer builds the filters and both maps, prepare initializes and sizes the filters
 * against bounds, and draw then uses those filters.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.FullScreenFilter;
import com.ralrilor.app.common.ve.filter.GaussianBlurFilter6;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a combo animation consisting of 2 keyframed passes:
 * <pre>
 *  - a highlight pass, drawn only while its curve of type 9 is above zero;
 *  - a main pass.
 * </pre>
 */

public class ComboSegment2 extends MediaSegment {
    /**
     * Filter for the main pass, driven by mainKeyframes.
     */
    private FullScreenFilter flashEffect;
    /**
     * Filter for the highlight pass, used only when drawHighlight finds a positive weight.
     */
    private GaussianBlurFilter6 pulseEffect;

    /**
     * Holds two keyframes: a type-9 curve held at constant 2 over progress 0 to 0.5 and at
     * constant 0 from 0.5 to 1, which is the value the weight test in drawHighlight reads.
     */
    private KeyframeMap highlightKeyframes = new KeyframeMap();
    /**
     * Holds three keyframes over 0 to 0.30583334, then up to 0.5, then up to 1. The type-8 curve
     * rises from 2 to 3, holds 3, then holds 2, while the type-4 curve goes from -60 to 0, then
     * from 0 to 60, and is absent in the last range.
     */
    private KeyframeMap mainKeyframes = new KeyframeMap();

    /**
     * Both constructors build pulseEffect, flashEffect and the keyframes through the initializer
     * below, which prepare and draw rely on.
     */
    public ComboSegment2(int duration) {
        this(duration, 0);
    }

    {
        // Runs after super(duration, mode) returns, and only inside the two-argument constructor,
        // since the one-argument one delegates through this(...); so the filters and keyframes are
        // built once per instance.
        pulseEffect = new GaussianBlurFilter6();
        List<SegmentCurveConfig> itemList = new ArrayList<>();
        SegmentCurveConfig item = new SegmentCurveConfig(9);
        item.setConstantCurve(2);
        itemList.add(item);
        Keyframe highlightIn = new Keyframe(0, 0, 0.5f, itemList);
        itemList = new ArrayList<>();
        item = new SegmentCurveConfig(9);
        item.setConstantCurve(0);
        itemList.add(item);
        Keyframe highlightOut = new Keyframe(1, 0.5f, 1, itemList);
        highlightKeyframes.putKeyframe(highlightIn);
        highlightKeyframes.putKeyframe(highlightOut);

        flashEffect = new FullScreenFilter(false);
        itemList = new ArrayList<>();
        item = new SegmentCurveConfig(8);
        item.setLinearCurve(2, 3);
        itemList.add(item);
        item = new SegmentCurveConfig(4);
        item.setLinearCurve(-60, 0);
        itemList.add(item);
        // Every config in a main keyframe is switched to composite curves, and the same loop
        // follows each of the three lists.
        for (SegmentCurveConfig config : itemList) {
            config.setUseCompositeCurve(true);
        }
        Keyframe mainFirst = new Keyframe(0, 0, 0.30583334f, itemList);
        itemList = new ArrayList<>();
        item = new SegmentCurveConfig(8);
        item.setConstantCurve(3);
        itemList.add(item);
        item = new SegmentCurveConfig(4);
        item.setLinearCurve(0, 60);
        itemList.add(item);
        for (SegmentCurveConfig config : itemList) {
            config.setUseCompositeCurve(true);
        }
        Keyframe mainSecond = new Keyframe(1, 0.30583334f, 0.5f, itemList);
        itemList = new ArrayList<>();
        item = new SegmentCurveConfig(8);
        item.setConstantCurve(2);
        itemList.add(item);
        for (SegmentCurveConfig config : itemList) {
            config.setUseCompositeCurve(true);
        }
        Keyframe mainThird = new Keyframe(2, 0.5f, 1f, itemList);
        mainKeyframes.putKeyframe(mainFirst);
        mainKeyframes.putKeyframe(mainSecond);
        mainKeyframes.putKeyframe(mainThird);
    }

    public ComboSegment2(int duration, int mode) {
        super(duration, mode);
    }

    @Override
    public boolean prepare() {
        // Returns false and leaves both filters uninitialized when bounds is empty; otherwise the
        // float bounds are truncated to ints for setBounds.
        if (!bounds.isEmpty()) {
            pulseEffect.initialize();
            pulseEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            flashEffect.initialize();
            flashEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
            return true;
        }
        return false;
    }

    // Draw highlight animation.
    private void drawHighlight(RenderContext context, float progress) {
        Keyframe keyframe = highlightKeyframes.findKeyframe(progress);
        float weight = 0;
        // Only the first config of type 9 counts; if the keyframe has none, weight stays 0 and the
        // pass is skipped.
        for (SegmentCurveConfig segment : keyframe.getSegments()) {
            if (segment.getType() == 9) {
                // The keyframe's value for this progress is passed through that config's curves to
                // give the weight.
                float value = keyframe.getValue(progress);
                weight = segment.applyCurves(value);
                break;
            }
        }
        if (weight > 0) {
            drawKeyframeItems(context, pulseEffect, getItems(), highlightKeyframes, progress);
        }
    }

    @Override
    public void draw(RenderContext context, float progress, boolean isLooping) {
        // The highlight is drawn first for a given progress, so the main pass is drawn after it.
        drawHighlight(context, progress);
        drawKeyframeItems(context, flashEffect, getItems(), mainKeyframes, progress);
    }

}
