/*
 * Converts sizes between pixels and density-independent units using the context's display metrics:
 * the dp conversions use density and the sp conversion uses scaledDensity.
 */
package com.talvirio.sdk.common.util;

import android.content.Context;

public class DensityUtils2 {

    /** 将px值强制转换为dip或dp值,保证尺寸大小不变 */
    public static float pxToDp(Context context,double pxValue ) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 is added after dividing and stays in the returned float, e.g. 300 px at density
        // 2.0 gives 150.5.
        return Float.parseFloat(pxValue / scale + 0.5f+"");

    }

    /** 将sp值强制转换为px */
    public static int spToPx(Context context,float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 15 sp
        // at scaledDensity 1.5 gives 22.5 + 0.5 = 23.
        return (int) (spValue * scale + 0.5f);
    }

    /** 将dp或dip值强制转换为px,保证尺寸大小不变 */
    public static float dpToPx(Context context,double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        LogUtils.warn("DensityUtils",  "density:::"+context.getResources().getDisplayMetrics().densityDpi
                +"---"+context.getResources().getDisplayMetrics().scaledDensity+"---"+context.getResources().getDisplayMetrics().density
                +"---"+context.getResources().getDisplayMetrics().widthPixels+"---"+context.getResources().getDisplayMetrics().heightPixels
                +"---"+context.getResources().getDisplayMetrics().xdpi+context.getResources().getDisplayMetrics().ydpi);
        return Float.parseFloat(dpValue * scale + 0.5f+"");
    }
}
