/*
 * Evaluates a sine whose amplitude halves as time advances, with time scaled by one quarter,
 * multiplied by amplitude, which defaults to 1.
 */
package com.ralrilor.app.common.ve.motion;

public class ElasticOutCurve extends Curve {

    private float period;
    private float amplitude = 1.0f;

    public ElasticOutCurve(float[] values) {
        super(values);
        // With fewer than two values, period stays 0. evaluate divides by it and so gives NaN.
        if (values != null && values.length > 1) {
            this.period = values[0];
            this.amplitude = values[1];
        }
    }

    @Override
    public float evaluate(float t) {
        double decayFactor = Math.pow(2, -10.0f * t / 4.0f);
        float p = period;
        return (float) (decayFactor * Math.sin((t / 4.0f - p / 4.0f) * (2 * Math.PI) / p)) * amplitude;
    }
}
