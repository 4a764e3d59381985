/*
 * Receives the single bitmap from BitmapCache.getBitmap, or an error.
 */
package com.ralrilor.app.common.videoedit.play;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onError(String msg);
}
