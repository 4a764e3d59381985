/*
 * Evaluates a sine of frequency cycles per unit time, sin(2π*frequency*t), multiplied by a
 * strength and flipped in sign when negative is set. The strength is the value of the first
 * segment whose [start, end) holds t, or amplitude if none does. The array layout is frequency, a
 * negative flag, amplitude, then start,end,value triples. Frequency and amplitude both default to
 * 1.
 */
package com.ralrilor.app.common.ve.motion;

public class SignedSineCurve extends Curve {

    private float frequency = 1;
    private float amplitude = 1;
    private boolean negative = false;
    private Segment[] segments;

    public static class Segment {
        public float start;
        public float end;
        public float value;

        public Segment(float start, float end, float value) {
            this.start = start;
            this.end = end;
            this.value = value;
        }
    }

    public SignedSineCurve(float[] points) {
        super(points);
        if (points != null && points.length >= 3) {
            this.frequency = points[0];
            // Only exactly 1 marks the curve as negative. Any other value, such as 2, keeps it
            // positive.
            this.negative = points[1] == 1;
            this.amplitude = points[2];
            // Extra values are read only when there are at least six values and the count after
            // the first three is a multiple of 3. With five values, the last two are ignored.
            if (points.length >= 6 && (points.length - 3) % 3 == 0) {
                Segment[] newSegments = new Segment[(points.length - 3) / 3];
                for (int i = 3; i < points.length; i += 3) {
                    // Triples begin at index 3, so i = 3 fills slot 0 and i = 6 fills slot 1.
                    newSegments[i / 3 - 1] = new Segment(points[i], points[i + 1], points[i + 2]);
                }
                this.segments = newSegments;
            }
        }

    }

    public SignedSineCurve(float frequency, boolean negative) {
        super(null);
        this.frequency = frequency;
        this.negative = negative;
    }

    public SignedSineCurve setAmplitude(float amplitude) {
        this.amplitude = amplitude;
        return this;
    }

    public SignedSineCurve setSegments(Segment... segments) {
        this.segments = segments;
        return this;
    }

    @Override
    public float evaluate(float t) {
        float shakeValue = amplitude;
        if (segments != null && segments.length > 0) {
            for (int i = 0; i < segments.length; i++) {
                Segment segment = segments[i];
                if (t >= segment.start && t < segment.end) {
                    shakeValue = segment.value;
                    break;
                }
            }
        }
        // For example, frequency 2 and t 0.125 give sin(π/2) = 1, so the result is the strength,
        // negated if negative is set.
        return (negative ? -1 : 1) * (float) Math.sin(frequency * 2 * Math.PI * t) * shakeValue;
    }
}
