/*
 * Gathers the settings for one segment's effect in a mutable object built through chained setters.
 * It holds a curve (preCurve) and an easing (postCurve), which applyCurves combines in an order
 * set by a flag. It also holds the enabled, reversed, clamped and locked flags, and effect
 * parameters such as points, mode, center, strength, weights, samples, offset and per-channel
 * colour curves. Only applyCurves computes anything; the other members store and return values.
 * The older-named methods near the end forward to the newer setters, and setEasing also switches
 * applyCurves to composite order.
 */
package com.ralrilor.app.common.ve.segment.keyframe;

import android.graphics.PointF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.motion.CompositeCurve;
import com.ralrilor.app.common.ve.motion.Curve;
import com.ralrilor.app.common.ve.motion.PolylineCurve;
import com.ralrilor.app.common.ve.motion.SegmentedCurve;

public class SegmentCurveConfig {
    public int getType() {
        return type;
    }

    public SegmentCurveConfig(int type) {
        this.type = type;
    }

    private int type;

    private Curve preCurve;
    private Easing postCurve;
    /**
     * Defaults to false, so isEnabled reports false until setEnabled(true) is called.
     */
    private boolean enabled = false;
    private boolean useCompositeCurve = false;
    private boolean reversed = false;

    private boolean clamped = false;

    /**
     * Stored by reference: getPoints returns this same array, so changes made through it show
     * here. The same holds for weights, samples and center.
     */
    private PointF[] points;
    /**
     * Default values used until a setter replaces them: mode 1, center (0.5, 0.5) and strength
     * 1.8.
     */
    private int mode = 1;
    private PointF center = new PointF(0.5f, 0.5f);
    private float strength = 1.8f;
    private float[] weights;
    private float[] samples;
    private float offset;
    private Curve redCurve;
    private Curve greenCurve;
    private Curve blueCurve;
    public float[] getSamples() {
        return samples;
    }
    public float getOffset() {
        return offset;
    }
    public float[] getWeights() {
        return weights;
    }
    public PointF getCenter() {
        return center;
    }
    public Curve getRedCurve() {
        return redCurve;
    }
    public Curve getGreenCurve() {
        return greenCurve;
    }
    public Curve getBlueCurve() {
        return blueCurve;
    }
    public SegmentCurveConfig setCenter(PointF center) {
        this.center = center;
        return this;
    }

    public SegmentCurveConfig setSamples(float[] samples) {
        this.samples = samples;
        return this;
    }

    public SegmentCurveConfig setOffset(float offset) {
        this.offset = offset;
        return this;
    }

    public SegmentCurveConfig setStrength(float strength) {
        this.strength = strength;
        return this;
    }

    public SegmentCurveConfig setUseCompositeCurve(boolean useCompositeCurve) {
        this.useCompositeCurve = useCompositeCurve;
        return this;
    }

    /**
     * setConstantCurve, setLinearCurve and setPreCurve all write preCurve, so whichever is called
     * last wins.
     */
    public SegmentCurveConfig setConstantCurve(float value) {
        this.preCurve = new SegmentedCurve(value);
        return this;
    }

    public SegmentCurveConfig setLinearCurve(float startValue, float endValue) {
        this.preCurve = new PolylineCurve(new PointF[]{new PointF(0.0f, startValue), new PointF(1.0f, endValue)});
        return this;
    }

    public SegmentCurveConfig setPreCurve(Curve preCurve) {
        this.preCurve = preCurve;
        return this;
    }

    public SegmentCurveConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public SegmentCurveConfig setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    public SegmentCurveConfig setClamped(boolean clamped) {
        this.clamped = clamped;
        return this;
    }

    public SegmentCurveConfig setPostCurve(Easing postCurve) {
        this.postCurve = postCurve;
        return this;
    }

    public SegmentCurveConfig setPoints(PointF[] points) {
        this.points = points;
        return this;
    }

    public float getStrength() {
        return strength;
    }

    public SegmentCurveConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public PointF[] getPoints() {
        return points;
    }

    public SegmentCurveConfig setChannelCurves(@NonNull Curve r, @NonNull Curve g, @NonNull Curve b) {
        redCurve = r;
        greenCurve = g;
        blueCurve = b;
        return this;
    }

    public SegmentCurveConfig setWeights(float[] weights) {
        this.weights = weights;
        return this;
    }

    /**
     * In default order the curve maps the input first and the easing reshapes the result. In
     * composite order the easing runs first and the curve maps the eased value. Example: at
     * progress 0.5 with an easing that returns 0.25 there, composite order hands 0.25 to the
     * curve, while default order eases whatever the curve returned for 0.5. A missing curve or
     * easing is skipped, so with neither set the input comes back unchanged. The FloatRange bounds
     * are a lint hint and are not enforced here.
     */
    public float applyCurves(@FloatRange(from = 0.1, to = 1.0) float value) {
        if (useCompositeCurve) {
            // composite curves get both the raw progress and the eased value
            float progress = value;
            if (null != postCurve) {
                value = this.postCurve.getInterpolation(value);
            }
            if (null != preCurve) {
                // Only a CompositeCurve receives the raw progress as well; any other Curve sees
                // just the eased value.
                if (preCurve instanceof CompositeCurve) {
                    value = ((CompositeCurve) preCurve).evaluateSegment(progress, value);
                } else {
                    value = preCurve.evaluate(value);
                }
            }
        } else {
            if (null != preCurve) {
                value = preCurve.evaluate(value);
            }
            if (null != postCurve) {
                value = this.postCurve.getInterpolation(value);
            }
        }
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReversed() {
        return reversed;
    }

    public boolean isClamped() {
        return clamped;
    }

    // The older keyframe API's names, on this engine.

    private boolean locked = false;

    /** Runs from `from` at progress 0 to `to` at progress 1 (setLinearCurve). */
    public SegmentCurveConfig setRange(float from, float to) {
        return setLinearCurve(from, to);
    }

    /** Eases the progress before the curve maps it: composite order, the easing first. */
    public SegmentCurveConfig setEasing(Easing easing) {
        // Turning on composite order makes the easing run before the curve. A later
        // setUseCompositeCurve(false) restores the default order but keeps the easing.
        this.useCompositeCurve = true;
        return setPostCurve(easing);
    }

    /** The same value at every progress (setConstantCurve). */
    public SegmentCurveConfig setValue(float value) {
        return setConstantCurve(value);
    }

    /**
     * This replaces any curve stored by setRange, setValue or setLinearCurve, since they all write
     * preCurve.
     */
    public SegmentCurveConfig setCurve(Curve curve) {
        return setPreCurve(curve);
    }

    /** Kept with the config; the current filters do not read it. */
    public SegmentCurveConfig setLocked(boolean locked) {
        this.locked = locked;
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    /** The effect's strength, e.g. the largest scale of a type-15 effect (setStrength). */
    public SegmentCurveConfig setFactor(float factor) {
        return setStrength(factor);
    }
}
