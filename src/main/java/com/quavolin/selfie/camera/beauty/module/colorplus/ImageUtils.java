/*
 * Static bitmap helpers for decoding image files at a bounded size, fitting and centering images
 * inside a box, scaling, rotating, copying and JPEG-compressing bitmaps, plus a process-wide cache
 * slot. The two decode methods read the file header first, pick a power-of-two sample size,
 * decode, then pass the bitmap to scaleBitmap for the exact fitted size. decodeScaledDrawable then
 * centers the result the same way fitDrawableToBounds does. The cache is three static fields with
 * no locking, shared by every caller in the process and changed only through the setters.
 */
package com.quavolin.selfie.camera.beauty.module.colorplus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ImageUtils {
    /**
     * Static, so one slot is shared across the whole process; it is replaced only through
     * setCachedBitmap.
     */
    private static Bitmap cachedBitmap;
    private static WatermarkInfo watermark;
    private static String cachedPath;


    /**
     * Re-encodes as JPEG, lowering quality by 10 from 100 until the bytes fit maxSize or quality
     * reaches 0, then decodes the last encoding. For example, 500 KB at quality 100 with a 200 KB
     * limit tries 90, 80 and so on; if even quality 0 is too large, that encoding is decoded
     * anyway. The source bitmap itself is not changed.
     */
    public static Bitmap compressToSize(Bitmap source, int maxSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int quality = 100;

        while(out.toByteArray().length > maxSize && quality > 0) {
            quality -= 10;
            // reset empties the buffer so each pass measures only the newest encoding instead of
            // all of them appended together.
            out.reset();
            source.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }

        return BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()), null, null);
    }

    /**
     * Copies by drawing onto a new bitmap of the same size and config through an identity matrix,
     * so pixels map one to one.
     */
    public static Bitmap copyBitmap(Bitmap original) {
        Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(original, new Matrix(), new Paint(Paint.ANTI_ALIAS_FLAG));
        return bitmap;
    }

    /**
     * The float result is truncated, not rounded: 6 dp at a density of 2.75 gives 16.5 and returns
     * 16.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)dp, context.getResources().getDisplayMetrics());
    }

    public static String getCachedPath() {
        return cachedPath;
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public static WatermarkInfo getWatermark() {
        return watermark;
    }

    /**
     * A null path never counts as cached, even when cachedPath is null as well.
     */
    public static boolean isCached( String path) {
        return path != null && path.equals(cachedPath);
    }

    /**
     * Fits the drawable into maxWidth x maxHeight, keeping its aspect ratio, and centers it via
     * setBounds on the same instance.
     */
    public static Drawable fitDrawableToBounds( Drawable drawable, float maxWidth, float maxHeight) {
        // aspectDiff compares height-to-width ratios: positive means the box is relatively taller
        // than the image, so width fills and the image is centered vertically; otherwise height
        // fills and it is centered horizontally. Box 1000x2000 with a 500x500 image gives 2 - 1 =
        // 1, a 1000x1000 fit and bounds (0, 500, 1000, 1500).
        float imageHeight = (float) drawable.getIntrinsicHeight();
        float imageWidth = (float) drawable.getIntrinsicWidth();
        float aspectDiff = maxHeight / maxWidth - (imageHeight / imageWidth);
        float fittedHeight;
        float fittedWidth;
        if (aspectDiff > 0.0F) {
            fittedWidth = maxWidth;
            fittedHeight = imageHeight * maxWidth / imageWidth;
        } else {
            fittedWidth = imageWidth * maxHeight / imageHeight;
            fittedHeight =  maxHeight;
        }

        // These become left, top, right and bottom for setBounds. Box 1000x1000 with an image 400
        // wide and 800 tall takes the else branch: fitted width 500, left 250, right 750, bottom
        // 1000. Equal ratios also take the else branch, with left 0.
        int insetLeft = 0;
        int insetTop = 0;
        int insetRight = 0;
        int insetBottom = 0;
        if (aspectDiff > 0.0F) {
            insetTop = Math.round((maxHeight - fittedHeight) / 2.0F);
            insetRight = Math.round(maxWidth);
            insetBottom = -insetTop + Math.round(maxHeight);
        } else {
            insetLeft = Math.round((maxWidth - fittedWidth) / 2.0F);
            insetRight = -insetLeft + Math.round(maxWidth);
            insetBottom = Math.round(maxHeight);
        }

        drawable.setBounds(insetLeft, insetTop, insetRight, insetBottom);
        return drawable;
    }

    /**
     * The first decode reads only the header. A zero size
     * means an unreadable file, and null is returned.
     */
    public static Bitmap decodeScaledBitmap( String path, float maxWidth, float maxHeight) {
        Options origin_bm_option = new Options();
        origin_bm_option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, origin_bm_option);
        float origin_bm_param_height = (float)origin_bm_option.outHeight;
        float origin_bm_param_width = (float)origin_bm_option.outWidth;
        if (origin_bm_param_height > 0.0F && origin_bm_param_width > 0.0F) {
            // maxWidth and maxHeight are overwritten with the fitted size, so from here on they
            // hold the aspect-correct target rather than the box. A file 4000 wide and 3000 tall
            // in a 900x900 box gives 1 - 0.75 > 0, so the target becomes 900x675.
            float scaleOrigin = origin_bm_param_height / origin_bm_param_width;
            if (maxHeight / maxWidth - scaleOrigin > 0.0F) {
                maxHeight = origin_bm_param_height * maxWidth / origin_bm_param_width;
            } else {
                maxWidth = origin_bm_param_width * maxHeight / origin_bm_param_height;
            }

            boolean sizeChanged = false;
            int inSampleSize;

            // Largest power-of-two sample size that still decodes at least the target size
            for(inSampleSize = 1; origin_bm_param_height / (float)inSampleSize > maxHeight || origin_bm_param_width / (float)inSampleSize > maxWidth; sizeChanged = true) {
                inSampleSize *= 2;
            }

            // In the same example the loop doubles 1, 2, 4, 8 and stops at 8 (375 by 500 fits),
            // then steps back to 4, decoding 1000x750 for scaleBitmap to shrink to 900x675. A file
            // already within the target never enters the loop, decodes at full size and is scaled
            // up.
            if (sizeChanged) {
                inSampleSize /= 2;
            }

            origin_bm_option.inJustDecodeBounds = false;
            origin_bm_option.inSampleSize = inSampleSize;
            origin_bm_option.inPreferredConfig = Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, origin_bm_option);
            // recycle is true, so the intermediate decode is released once the scaled copy exists;
            // a failed decode reaches scaleBitmap as null and comes back as null.
            return scaleBitmap(bitmap, maxWidth, maxHeight, true);
        } else {
            return null;
        }
    }

    /**
     * Uses the same sampling as decodeScaledBitmap, but keeps the box in maxWidth and maxHeight
     * while scaledWidth and scaledHeight hold the fit. The returned BitmapDrawable is therefore
     * sized to the fit and centered in the box as fitDrawableToBounds would do. Returns null when
     * the header gives no size.
     */
    public static Drawable decodeScaledDrawable( Resources res,  String path, float maxWidth, float maxHeight) {
        Options origin_bm_option = new Options();
        origin_bm_option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, origin_bm_option);
        float origin_bm_param_height = (float)origin_bm_option.outHeight;
        float origin_bm_param_width = (float)origin_bm_option.outWidth;
        if (origin_bm_param_height > 0.0F && origin_bm_param_width > 0.0F) {
            float scaleOrigin = origin_bm_param_height / origin_bm_param_width;
            float scaleTarget = maxHeight / maxWidth;
            float scaledWidth = 0.0F;
            float scaledHeight = 0.0F;
            if (scaleTarget - scaleOrigin > 0.0F) {
                scaledWidth = maxWidth;
                scaledHeight = origin_bm_param_height * maxWidth / origin_bm_param_width;
            } else {
                scaledWidth = origin_bm_param_width * maxHeight / origin_bm_param_height;
                scaledHeight = maxHeight;
            }

            boolean sizeChanged = false;
            int inSampleSize = 1;

            // Largest power-of-two sample size that still decodes at least the target size
            for(; origin_bm_param_height / (float)inSampleSize > scaledHeight || origin_bm_param_width / (float)inSampleSize > scaledWidth; sizeChanged = true) {
                inSampleSize *= 2;
            }

            if (sizeChanged) {
                inSampleSize /= 2;
            }

            origin_bm_option.inJustDecodeBounds = false;
            origin_bm_option.inSampleSize = inSampleSize;
            origin_bm_option.inPreferredConfig = Config.ARGB_8888;

            Bitmap bitmap = scaleBitmap(BitmapFactory.decodeFile(path, origin_bm_option), scaledWidth, scaledHeight, true);
            Drawable drawable = new BitmapDrawable(res, bitmap);
            int insetLeft = 0;
            int insetTop;
            int insetRight;
            int insetBottom;
            // Bounds are left, top, right, bottom: a 1000x2000 box holding a 1000x1000 fit gives
            // top 500 and bottom 1500.
            if (scaleTarget - scaleOrigin > 0.0F) {
                insetTop = Math.round((maxHeight - scaledHeight) / 2.0F);
                insetRight = Math.round(maxWidth);
                insetBottom = -insetTop + Math.round(maxHeight);
            } else {
                insetLeft = Math.round((maxWidth - scaledWidth) / 2.0F);
                insetRight = -insetLeft + Math.round(maxWidth);
                insetBottom = Math.round(maxHeight);
                insetTop = 0;
            }

            drawable.setBounds(insetLeft, insetTop, insetRight, insetBottom);
            return drawable;
        } else {
            return null;
        }
    }

    /**
     * Rotates by rotate degrees about the center through Bitmap.createBitmap with filtering, so
     * the result takes the rotated bounding box: 90 degrees turns 400x300 into 300x400. A zero
     * angle gives an identity matrix and returns the same instance without recycling; otherwise
     * recycle frees the input, which callers must then stop using.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotate, boolean recycle) {
        if (bitmap == null) {
            return null;
        } else {
            Matrix matrix = new Matrix();
            float cx = (float)bitmap.getWidth() / 2.0F;
            float cy = (float)bitmap.getHeight() / 2.0F;
            matrix.setRotate(rotate, cx, cy);
            if (matrix.isIdentity()) {
                return bitmap;
            } else {
                Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (recycle) {
                    bitmap.recycle();
                }

                return ret;
            }
        }
    }

    /**
     * scaleX and scaleY are target pixel sizes, not factors; they are divided by the current size
     * to get the factors, so asking for 900x675 from a 1000x750 bitmap scales by 0.9 each way.
     * Asking for the current size leaves an identity matrix and returns the same instance without
     * recycling it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleX, float scaleY, boolean recycle) {
        if (bitmap == null) {
            return null;
        } else {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            float cx = (float)width;
            float cy = (float)height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX / cx, scaleY / cy, cx / 2.0F, cy / 2.0F);
            if (matrix.isIdentity()) {
                return bitmap;
            } else {
                // filter is false, so the resize is done without bilinear filtering.
                Bitmap ret = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
                if (recycle && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                return ret;
            }
        }
    }

    /**
     * Replaces cachedPath and watermark together. cachedBitmap is kept only through
     * setCachedBitmap.
     */
    public static void setCache( String path,  WatermarkInfo info) {
        cachedPath = path;
        watermark = info;
    }

    /**
     * isCached checks only the path, so a bitmap stored here is not matched against cachedPath.
     */
    public static void setCachedBitmap( Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    /**
     * Replaces only watermark; cachedPath stays as it was.
     */
    public static void setWatermark( WatermarkInfo info) {
        watermark = info;
    }
}
