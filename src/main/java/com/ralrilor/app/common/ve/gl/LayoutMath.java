/*
 * Converts pixel-style coordinates on a 720-unit layout into normalized values, and supplies small
 * numeric helpers for colors, angles and interpolation.
 */
package com.ralrilor.app.common.ve.gl;

public class LayoutMath {


    /**
     * The value is centered on 360/ratio and divided by 720/ratio. For code 1 (ratio 0.5625), the
     * center is 640 and the span is 1280, so p = 1280 gives 0.5.
     */
    public static float normalizeForRatio(float p, int aspectRatio) {
        float aspectRatioValue = AspectRatioUtils.aspectRatioValue(aspectRatio);
        return (p - (360.0f / aspectRatioValue)) / (720.0f / aspectRatioValue);
    }

    /**
     * Layout types 0 to 8 subtract an offset of 120, 360 or 600 and then divide by 480. isBlurBg
     * changes the offset for some of these types. Any other type is centered on 360 and divided by
     * 360.
     */
    public static float normalizeForLayout(float p, int layoutType, boolean isBlurBg) {
        float s = 360.0f;

        switch (layoutType) {
            case 0:
                return (p - 120.0f) / 480.0f;
            case 1:
                return (p - (isBlurBg ? 360 : 120)) / 480.0f;
            case 2:
                return (p - (isBlurBg ? 600 : 120)) / 480.0f;
            case 3:
                return (p - (isBlurBg ? 120 : 360)) / 480.0f;
            case 4:
                return (p - 360.0f) / 480.0f;
            case 5:
                return (p - (isBlurBg ? 600 : 360)) / 480.0f;
            case 6:
                return (p - (isBlurBg ? 120 : 600)) / 480.0f;
            case 7:
                return (p - (isBlurBg ? 360 : 600)) / 480.0f;
            case 8:
                return (p - 600.0f) / 480.0f;
        }

        return (p - s) / 360.0f;
    }

    public static float normalizeColor(float p) {
        return p/255.0f;
    }

    /**
     * Uses pi to double precision, then narrows the result to float.
     */
    public static float toRadians(float degrees) {
        return (float) (degrees * 3.141592653589793d / 180);
    }

    @Deprecated
    public static float normalizeHalfCircle(float p) {
        return (p - 360.0f) / 720.0f;
    }
    public static float normalizeFull(float p) {
        return (p - 360.0f) / 360.0f;
    }

    /**
     * v = 0 gives a and v = 1 gives b. Values outside 0 to 1 extrapolate.
     */
    public static float lerp(float a, float b, float v) {
        return (a + ((b - a) * v));
    }
}
