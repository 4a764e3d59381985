/*
 * Callback receiving a captured screenshot bitmap together with a width value.
 */
package com.ralrilor.app.common.av.listener;

import android.graphics.Bitmap;

public interface ScreenshotListener{
    void onShotScreen(Bitmap bitmap, int width);
}
