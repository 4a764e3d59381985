/*
 * Evaluates a sine that fades exponentially over a normalised time t/duration: amplitude *
 * sin(w*u) / (w * e^(decay*u)) + offset, where u = t/duration.
 */
package com.ralrilor.app.common.ve.motion;

public class DecayCurve extends Curve {

    private float amplitude;
    private int decay;
    private float duration;
    private float offset;
    private double angularFrequency;

    public DecayCurve(float[] points) {
        super(points);
        // The array must hold exactly five values, ordered amplitude, angular frequency, decay,
        // duration, offset. Any other length leaves amplitude at 0, and evaluate returns 0.
        if (points != null && points.length == 5) {
            this.amplitude = points[0];
            this.angularFrequency = points[1];
            this.decay = (int) points[2];
            this.duration = points[3];
            this.offset = points[4];
        }
    }

    public DecayCurve(float amplitude, int cycles, int decay, float duration, float offset) {
        // Cycles are converted to an angular frequency. For example, 2 cycles become 4π.
        this(new float[]{amplitude, (float) (2.0d * Math.PI * cycles), decay, duration, offset});
    }

    @Override
    public float evaluate(float t) {
        if (amplitude == 0) {
            return 0;
        }
        // With duration 2, t = 1 gives u = 0.5. Dividing by w scales the peak down as the
        // frequency rises.
        return (float) (amplitude * Math.sin(angularFrequency * (t / duration)) / (angularFrequency * Math.exp(decay * (t / duration))) + offset);
    }
}
