/*
 * Draws items through a TextureGradientFilter made from a colour array. It follows a KeyframeMap
 * when one is given and falls back to drawAll when curve is null. createPulseCurve builds one such
 * two-keyframe map for callers to pass in, and prepare sizes the filter to bounds before drawing.
 */
package com.ralrilor.app.common.video.segment;

import com.ralrilor.app.common.ve.filter.TextureGradientFilter;
import com.ralrilor.app.common.ve.motion.DecayCurve;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.ArrayList;
import java.util.List;

public class CurveTextureSegment extends MediaSegment {
    protected TextureGradientFilter textureEffect;
    /**
     * Null when the object is built through the two shorter constructors, and draw checks it on
     * each frame.
     */
    protected KeyframeMap curve;

    public CurveTextureSegment(int duration, float[] color) {
        this(duration, 0, color);
    }

    public CurveTextureSegment(int duration, int startDuration, float[] color) {
        this(duration, startDuration, color, null);
    }

    public CurveTextureSegment(int duration, int startDuration, float[] color, KeyframeMap curve) {
        super(duration, startDuration);
        textureEffect = new TextureGradientFilter(color);
        this.curve = curve;
    }


    /**
     * Builds two keyframes with identical four-value arrays. The first holds a linear curve set
     * with 0 and 90, the second a DecayCurve, and both lists have composite curves switched on.
     */
    public static KeyframeMap createPulseCurve() {
        final List<SegmentCurveConfig> list1 = new ArrayList<>();
        final SegmentCurveConfig curveConfig11 = new SegmentCurveConfig(3);
        curveConfig11.setLinearCurve(0, 90);
        list1.add(curveConfig11);

        final Keyframe keyframe1 = new Keyframe(0, 0.0f, 0.24009603f, list1);
        keyframe1.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});

        for (final SegmentCurveConfig curveConfig : list1) {
            curveConfig.setUseCompositeCurve(true);
        }

        final List<SegmentCurveConfig> list2 = new ArrayList<>();
        final SegmentCurveConfig curveConfig21 = new SegmentCurveConfig(3);
        final DecayCurve decayCurve = new DecayCurve(442.0f, 3, 5, 0.6f, 90);
        curveConfig21.setPreCurve(decayCurve);
        list2.add(curveConfig21);

        // Its range starts where the first keyframe ends, at 0.24009603, and runs on to 1.7.
        final Keyframe keyframe2 = new Keyframe(1, 0.24009603f, 1.7f, list2);
        keyframe2.setValues(new float[]{0.5529412f, 0.15686275f, 0.18431373f, 1.0f});
        for (SegmentCurveConfig curveConfig : list2) {
            curveConfig.setUseCompositeCurve(true);
        }

        final KeyframeMap keyframeMap = new KeyframeMap();
        keyframeMap.putKeyframe(keyframe1);
        keyframeMap.putKeyframe(keyframe2);
        return keyframeMap;
    }


    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // The path is chosen on each frame, so assigning curve later changes it from the next
        // draw.
        if (curve != null) {
            drawWithKeyframes(rc, textureEffect, curve, progress);
        } else {
            drawAll(rc, textureEffect, progress);
        }
    }

    @Override
    public boolean prepare() {
        if (!bounds.isEmpty()) {
            textureEffect.initialize();
            textureEffect.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
        return true;
    }

    /**
     * Two items are reported whether or not a curve is set.
     */
    @Override
    public int getItemCount() {
        return 2;
    }
}
