/*
 * Converts dp to pixels with the platform's TypedValue rule (px = dp × density), and reads the
 * screen and status bar sizes from display metrics or resources.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp to pixel conversion and screen sizes.
 */
public class DensityUtil {

    /**
     * Uses the system-wide metrics, so it needs no context. At density 3.0, 12 dp gives 36 px.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // An activity gives the real display height with the system bars included; any other
        // context falls back to its resources' metrics.
        if (context instanceof Activity) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            return metrics.heightPixels;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension by name. getIdentifier returns 0 when it is absent, and
        // the method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
