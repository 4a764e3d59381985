/*
 * Receives the bitmap list from BitmapCache.getBitmaps, or an error.
 */
package com.ralrilor.app.common.videoedit.play;

import android.graphics.Bitmap;

import java.util.List;

public interface BitmapsCallback {
    void onBitmapsLoaded(List<Bitmap> bitmaps);

    void onError(String msg);
}
