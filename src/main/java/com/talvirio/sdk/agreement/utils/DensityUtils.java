/*
 * Converts between dp, sp and pixels using the display metrics of the given Context.
 */
package com.talvirio.sdk.agreement.utils;

import android.content.Context;

public class DensityUtils {



    /**
     * Adds 0.5 but keeps the fraction: 10 dip at density 2.0 gives 20.5, not 20 or 21.
     */
    public static float dip2px(Context context, double dip) {



        double density =  context.getResources().getDisplayMetrics().density;



        return  Float.parseFloat(""+((dip* density)+0.5));

    }
    public static float px2dip(Context context, double pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Float.parseFloat(""+ ((pxValue/scale) + 0.5));
    }

    /**
     * The cast after adding 0.5 rounds positive results: 15 sp at scaledDensity 1.5 is 22.5, plus
     * 0.5 gives 23.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    public static  int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    /**
     * Scales by screen width over densityDpi rather than density: 10 dp on a 1080-pixel-wide, 480
     * dpi screen gives 22.5.
     */
    public static float dp2px(Context context ,double dp) {


        double densityDpi =   context.getResources().getDisplayMetrics().densityDpi;

        double widthPixels =  context.getResources().getDisplayMetrics().widthPixels;

        return  Float.parseFloat(""+(dp *(widthPixels/densityDpi)));
    }





}
