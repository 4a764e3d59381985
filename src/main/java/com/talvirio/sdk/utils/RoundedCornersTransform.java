/*
 * Glide bitmap transformation that clips an image to rounded corners. transform paints a rounded
 * rectangle as a mask on a new ARGB_8888 bitmap the size of the input, then draws the input
 * through an SRC_IN layer so only pixels inside the mask remain. The context is held weakly and is
 * used only for the corner radius and to wrap the bitmap in a drawable.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.talvirio.sdk.R;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * A weak reference lets the context be collected while this transformation is still
     * referenced, so every use checks get() for null.
     */
    private WeakReference<Context> contextRef = null;

    public RoundedCornersTransform(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        try {
            // Fallback radius in pixels when the context is gone; otherwise banner_icon_radius,
            // converted to pixels and truncated to an int.
            int radius = 12;
            if (contextRef.get() != null) {
                radius = (int) contextRef.get().getResources().getDimension(R.dimen.banner_icon_radius);
            }
            Drawable drawable = null;
            if (contextRef.get() != null) {
                drawable = new BitmapDrawable(contextRef.get().getResources(), toTransform);
            }
            // The output has the source's size; outWidth and outHeight are not used.
            Bitmap output = Bitmap.createBitmap(toTransform.getWidth(),
                    toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            RectF rectF = new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Under SRC_IN only the mask's alpha counts, so the red never shows in the result.
            paint.setColor(Color.RED);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (drawable != null) {
                drawable.setBounds(0, 0, toTransform.getWidth(), toTransform.getHeight());
            }
            // At restore() the layer is composited back with the SRC_IN paint, keeping the drawn
            // bitmap only where the rounded rectangle made the canvas opaque.
            canvas.saveLayer(rectF, paint, Canvas.ALL_SAVE_FLAG);
            if (drawable != null) {
                drawable.draw(canvas);
            }
            canvas.restore();
            return output;
        } catch (Exception e) {
            // Any exception while drawing returns the input bitmap with no rounding.
            return toTransform;
        }
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
