/*
 * Color helpers for the camera UI: one darkens a color by scaling its HSV value, and one tests a
 * color's contrast against white. The contrast test converts each sRGB channel to linear light,
 * weights the channels into relative luminance as in WCAG, and checks the ratio against 3.0.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.graphics.Color;

public class ColorUtils {
    private static float getContrastRatio(int color) {
        float textR = Color.red(color) / 255f;
        textR = (textR < 0.03928f) ? textR / 12.92f : (float) Math.pow((textR + 0.055f) / 1.055f, 2.4f);
        float textG = Color.green(color) / 255f;
        textG = (textG < 0.03928f) ? textG / 12.92f : (float) Math.pow((textG + 0.055f) / 1.055f, 2.4f);
        float textB = Color.blue(color) / 255f;
        textB = (textB < 0.03928f) ? textB / 12.92f : (float) Math.pow((textB + 0.055f) / 1.055f, 2.4f);
        float l = 0.2126f * textR + 0.7152f * textG + 0.0722f * textB;
        // This is the ratio against white, (1 + 0.05) / (L + 0.05). Black gives 21 and white gives
        // 1.
        return Math.abs((1.05f / (l + 0.05f)));
    }

    public static int darkenColor(int color, float amount) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= amount;
        return Color.HSVToColor(hsv);
    }

    public static int darkenColorDefault(int color) {
        return darkenColor(color, 0.6f);
    }

    public static boolean isContrastAcceptable(int value) {
        return getContrastRatio(value) >= 3.0f;
    }
}
