/*
 * A step curve: evaluate returns the y of the first point, in array order, whose x is at or above
 * t, so the value holds until each x. Values of t past the last x, and a curve with no points,
 * return 0.
 */
package com.ralrilor.app.common.ve.motion;

import android.graphics.PointF;

public class StepCurve extends Curve {

    private PointF[] points;

    public StepCurve(PointF... points) {
        super(null);
        this.points = points;
    }

    public StepCurve(float[] values) {
        super(values);
        // An odd-length array, or one shorter than 2, leaves points null, so evaluate returns 0.
        if (values != null && values.length >= 2 && values.length % 2 == 0) {
            PointF[] newPoints = new PointF[values.length / 2];
            for (int i = 0; i < values.length; i = i + 2) {
                newPoints[i / 2] = new PointF(values[i], values[i + 1]);
            }
            this.points = newPoints;
        }
    }

    @Override
    public float evaluate(float t) {
        if (points != null && points.length > 0) {
            for (int i = 0; i < points.length; i++) {
                PointF point = points[i];
                float x = point.x;
                // With points (0.5,1) and (1,2), t 0.3 gives 1, t 0.7 gives 2, and t 1.2 gives 0.
                if (t <= x) {
                    return point.y;
                }
            }
        }
        return 0;
    }
}
