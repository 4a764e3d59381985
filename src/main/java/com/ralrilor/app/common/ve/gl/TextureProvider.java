package com.ralrilor.app.common.ve.gl;

import android.util.Size;

/**
 * Output sizes by ratio code (AspectRatioUtils): 1 is 9:16, 2 is 3:4, 3 is 1:1, 4 is 16:9, 5 is
 * 4:3; the width is always 720, and any other code gives 9:16.
 */
public class TextureProvider {
    public static final int BASE_WIDTH = 720;

    public static Size provide(int ratio) {
        int height = Math.round(BASE_WIDTH / AspectRatioUtils.aspectRatioValue(ratio));
        // Encoders want even sizes.
        return new Size(BASE_WIDTH, height - (height % 2));
    }

    public static Size getSize(int ratio) {
        return provide(ratio);
    }
}
