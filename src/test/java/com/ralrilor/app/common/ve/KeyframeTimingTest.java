/*
 * Checks that a KeyframeMap finds the keyframe whose time span holds a segment time and turns that
 * time into 0..1 progress within the span. Also checks that SegmentCurveConfig eases progress
 * before mapping it onto a value range.
 */
package com.ralrilor.app.common.ve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.curve.LinearEasing;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;

import org.junit.Test;

/** Keyframes split a segment's 0..1 time; each maps its own span to 0..1 progress. */
public class KeyframeTimingTest {

    @Test
    public void timeFindsItsKeyframeAndProgressWithinIt() {
        // Two linear keyframes split the time at 0.5: id 0 covers 0 to 0.5 and id 1 covers 0.5 to
        // 1.
        KeyframeMap map = new KeyframeMap()
                .putKeyframe(new Keyframe(0, 0f, 0.5f).setCurve(new LinearEasing()))
                .putKeyframe(new Keyframe(1, 0.5f, 1f).setCurve(new LinearEasing()));

        Keyframe first = map.findKeyframe(0.25f);
        assertEquals(0, first.getId());
        // 0.25 is 0.25 / 0.5 = 0.5 of the way through the first span.
        assertEquals(0.5f, first.getValue(0.25f), 1e-5f);

        Keyframe second = map.findKeyframe(0.75f);
        assertEquals(1, second.getId());
        // 0.75 is (0.75 - 0.5) / 0.5 = 0.5 of the way through the second span.
        assertEquals(0.5f, second.getValue(0.75f), 1e-5f);

        // A time past 1 lies in no span, so null comes back.
        assertNull(map.findKeyframe(1.2f));
    }

    @Test
    public void rangeIsEasedBeforeItIsMapped() {
        Easing square = new Easing(null) {
            @Override
            public float getInterpolation(float input) {
                return input * input;
            }
        };
        SegmentCurveConfig scale = new SegmentCurveConfig(8).setRange(1.2f, 0.8f);
        // With no easing set, progress 0.5 lands halfway from 1.2 to 0.8, at 1.0.
        assertEquals(1.0f, scale.applyCurves(0.5f), 1e-5f);

        scale.setEasing(square);
        // Progress 0.5 eases to 0.25, a quarter of the way from 1.2 to 0.8.
        assertEquals(1.1f, scale.applyCurves(0.5f), 1e-5f);
    }
}
