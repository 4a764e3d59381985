package com.quavolin.selfie.camera.beauty.common.utils;

/**
 * dp to pixel conversion for drawing code.
 */
public class DisplayUtils {

    public static float dp2px(float dp) {
        return DensityUtil.dpToPx(dp);
    }
}
