/*
 * Groups a Bitmap with its rotation, x and y scale factors and a RectF target area.
 */
package com.quavolin.selfie.camera.beauty.common.bean.gif;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PhotoTextWaterBean {
    public Bitmap waterBitmap;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public RectF targetRect;
}
