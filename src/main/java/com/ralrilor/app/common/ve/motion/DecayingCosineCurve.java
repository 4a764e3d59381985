/*
 * Evaluates amplitude * 2^(-decay*t) * cos(frequency*t). The parameters come from the first three
 * array values, or from the typed constructor.
 */
package com.ralrilor.app.common.ve.motion;

public class DecayingCosineCurve extends Curve {

    private float amplitude;
    private int decay;
    private int frequency;

    public DecayingCosineCurve(float[] points) {
        super(points);
        // Fewer than three values leave amplitude at 0, so evaluate returns 0.
        if (points != null && points.length > 2) {
            this.amplitude = points[0];
            this.decay = (int) points[1];
            // frequency is truncated to int. For example, 3.9 becomes 3.
            this.frequency = (int) points[2];
        }
    }

    public DecayingCosineCurve(float amplitude, int decay, int frequency) {
        this(new float[]{amplitude, decay, frequency});
    }

    @Override
    public float evaluate(float t) {
        if (amplitude == 0) {
            return 0;
        }
        return (float) (amplitude * Math.pow(2, -decay * t) * Math.cos(frequency * t));
    }
}
