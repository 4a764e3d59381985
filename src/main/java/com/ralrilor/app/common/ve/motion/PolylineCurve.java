/*
 * Interpolates linearly between control points assumed to be in ascending x order. The points come
 * from explicit points, from a flat x,y array, or from one of three presets in EasingPresets.
 * evaluate uses the first pair whose right point has x at or above t. Values of t below the first
 * x are therefore extended along the first line. Values past the last x, and a curve with fewer
 * than two points, give 0.
 */
package com.ralrilor.app.common.ve.motion;

import android.graphics.PointF;

import com.ralrilor.app.common.ve.preset.EasingPresets;

public class PolylineCurve extends Curve {

    private PointF[] points;

    /**
     * Builds a straight line from (0, start) to (1, end).
     */
    public PolylineCurve(float start, float end) {
        this(new PointF[]{new PointF(0, start), new PointF(1, end)});
    }

    public PolylineCurve(PointF... points) {
        super(null);
        this.points = points;
    }

    public PolylineCurve(float[] values) {
        super(values);
        // An odd-length array, or one shorter than 2, leaves points null and evaluate returns 0.
        if (values != null && values.length >= 2 && values.length % 2 == 0) {
            PointF[] newPoints = new PointF[values.length / 2];
            for (int i = 0; i < values.length; i = i + 2) {
                newPoints[i / 2] = new PointF(values[i], values[i + 1]);
            }
            this.points = newPoints;
        }
    }

    public PolylineCurve(int curvePreset) {
        super(null);
        PointF[] curvePoints;
        switch (curvePreset) {
            case 1: {
                curvePoints = EasingPresets.BACK_SHORT;
                break;
            }
            case 2: {
                curvePoints = EasingPresets.BOUNCE_PATH;
                break;
            }
            case 3: {
                curvePoints = EasingPresets.EASE_OUT_SOFT;
                break;
            }
            default: {
                // Only preset numbers 1 to 3 are accepted. Any other number throws.
                throw new IllegalStateException("Unexpected value: " + curvePreset);
            }
        }
        // The preset array is stored by reference, so changing its points in EasingPresets changes
        // every curve built from it.
        this.points = curvePoints;
    }

    @Override
    public float evaluate(float t) {
        if (points != null && points.length > 0) {
            for (int i = 0; i < points.length; i++) {
                PointF point1 = points[i];
                PointF point2 = null;
                if (i + 1 < points.length) {
                    point2 = points[i + 1];
                }
                // For example, with points (0,0) and (1,10), t 0.25 gives 0 + 10*0.25/1 = 2.5. Two
                // points with the same x divide by zero.
                if (point2 != null && t <= point2.x) {
                    float x1 = point1.x;
                    float x2 = point2.x;
                    float y1 = point1.y;
                    float y2 = point2.y;
                    return y1 + ((y2 - y1) * (t - x1)) / (x2 - x1);
                }
            }
        }
        return 0;
    }
}
