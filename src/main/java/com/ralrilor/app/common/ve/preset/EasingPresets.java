/*
 * Holds the control-point arrays that PolylineCurve's preset constructor selects by number 1 to 3.
 * The fields are public, static and not final, and PolylineCurve stores them by reference, so
 * editing or reassigning one affects every curve built from it afterwards.
 */
package com.ralrilor.app.common.ve.preset;

import android.graphics.PointF;

public class EasingPresets {

    /**
     * The last x here is 0.6666667, so PolylineCurve returns 0 for any t beyond it.
     */
    public static PointF[] BOUNCE_PATH = new PointF[]{
            new PointF(0f, -.2f),
            new PointF(0.26666668f, 0.1f),
            new PointF(0.46666667f, -0.1f),
            new PointF(0.6666667f, 0f)
    };

    public static PointF[] BACK_SHORT = new PointF[]{
            new PointF(0f, -.2f),
            new PointF(1f, 0.1f)
    };


    public static PointF[] EASE_OUT_SOFT = new PointF[]{
            new PointF(0f, 0.7f),
            new PointF(1f, 1f),
    };
}
