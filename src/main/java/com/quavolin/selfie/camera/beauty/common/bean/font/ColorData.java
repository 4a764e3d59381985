/*
 * Pairs a packed ARGB color int with a colorType tag taken from the four TYPE_COLOR_ constants,
 * numbered 0 through 3.
 */
package com.quavolin.selfie.camera.beauty.common.bean.font;

import androidx.annotation.ColorInt;

public class ColorData {

    /**
     * 0：普通颜色项，无特殊情况
     * */
    public static final int TYPE_COLOR_COMMON = 0;
    public static final int TYPE_COLOR_WHITE = 1;
    public static final int TYPE_COLOR_EXTRA = 2;
    public static final int TYPE_COLOR_CLEAR = 3;

    @ColorInt
    public int color;

    public int colorType;

    /**
     * Leaves color 0 and colorType 0, the same as TYPE_COLOR_COMMON.
     */
    public ColorData() {
    }

    public ColorData(@ColorInt int color) {
        this.colorType = TYPE_COLOR_COMMON;
        this.color = color;
    }
}
