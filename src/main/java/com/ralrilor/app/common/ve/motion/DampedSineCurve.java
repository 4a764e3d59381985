/*
 * Evaluates a decaying sine wave, amplitude * 2^(-decay*t) * sin(frequency*t) + offset. The
 * parameters are read in order from an array of amplitude, decay, frequency and an optional
 * offset.
 */
package com.ralrilor.app.common.ve.motion;

public class DampedSineCurve extends Curve {

    private float amplitude;
    private int decay;
    private float frequency;
    private float offset;

    public DampedSineCurve(float[] points) {
        super(points);
        // Fewer than three values leave every field at 0, so evaluate returns 0.
        if (points != null && points.length > 2) {
            this.amplitude = points[0];
            // decay is truncated to int. For example, 2.7 becomes 2.
            this.decay = (int) points[1];
            this.frequency = points[2];
            if (points.length > 3) {
                this.offset = points[3];
            }
        }
    }

    public DampedSineCurve(float amplitude, int decay, float frequency) {
        this(new float[]{amplitude, decay, frequency, 0});
    }

    public DampedSineCurve(float amplitude, int decay, float frequency, float offset) {
        this(new float[]{amplitude, decay, frequency, offset});
    }

    @Override
    public float evaluate(float t) {
        // A zero amplitude returns 0 outright, so offset is not added in that case.
        if (amplitude == 0) {
            return 0;
        }
        return (float) (amplitude * Math.pow(2, -decay * t) * Math.sin(frequency * t)) + offset;
    }
}
