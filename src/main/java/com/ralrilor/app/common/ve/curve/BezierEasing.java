/*
 * Evaluates the y coordinate of a cubic Bezier curve fixed at (0,0) and (1,1). It treats input
 * directly as the curve parameter t rather than solving for x, so only the control points' y
 * values shape the result.
 */
package com.ralrilor.app.common.ve.curve;

import android.graphics.PointF;

public class BezierEasing extends Easing {
    private PointF startPoint = new PointF(0.0f, 0.0f);
    private PointF controlPoint1;
    private PointF controlPoint2;
    private PointF endPoint = new PointF(1.0f, 1.0f);

    public BezierEasing(float p0x, float p0y, float p1x, float p1y) {
        this(new float[]{p0x, p0y, p1x, p1y});
    }

    public BezierEasing(float[] parameters) {
        super(parameters);
        // The array must hold at least four values, first control point x and y, then second; a
        // null or shorter array throws here.
        controlPoint1 = new PointF(parameters[0], parameters[1]);
        controlPoint2 = new PointF(parameters[2], parameters[3]);
    }

    @Override
    public float getInterpolation(float input) {
        // Bernstein form: with both control y values at 0.5 and t = 0.5, the sum is 0 + 0.1875 +
        // 0.1875 + 0.125 = 0.5.
        return  (float) (startPoint.y * Math.pow((1 - input), 3) + 3 * controlPoint1.y * input * Math.pow((1 - input), 2)
                + 3 * controlPoint2.y * Math.pow(input, 2) * (1 - input) + endPoint.y * Math.pow(input, 3));
    }
}
