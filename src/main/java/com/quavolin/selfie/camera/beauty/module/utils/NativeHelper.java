/*
 * Copies a bitmap's pixels into an int array and returns the double result of a native check on
 * them.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.graphics.Bitmap;

public class NativeHelper {
    private static native double dimCheckCV(int[] data, int imgWidth, int imgHeight);

    /**
     * Returns 0 for a null bitmap and 2000 if anything throws, including allocating width times
     * height ints; pixels are packed row by row with stride equal to width.
     */
    public static double checkDimension(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();
                int[] data = new int[width * height];
                bitmap.getPixels(data, 0, width, 0, 0, width, height);
                return dimCheckCV(data, width, height);
            } catch (Throwable e) {
                return 2000;
            }
        }
        return 0;
    }


    static {
        System.loadLibrary("native-lib");
    }
}
