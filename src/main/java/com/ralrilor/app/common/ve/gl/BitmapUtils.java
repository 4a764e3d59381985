package com.ralrilor.app.common.ve.gl;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** A bitmap can be drawn when it exists, is not recycled and has a size. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
