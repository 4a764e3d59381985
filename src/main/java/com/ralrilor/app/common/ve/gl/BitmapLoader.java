/*
 * Decodes image files and drawable resources at a reduced sample size, then cuts centered
 * sub-images of a chosen aspect ratio. loadCroppedBitmap drives the main path: decodeFileScaled
 * shrinks the file toward 720×720, the result is turned by its stored rotation degree, and
 * centerCropToRatio or a square crop picks the largest centered region, with cropBitmap doing the
 * clip. computeCropRect stands apart and only computes a source rectangle for filling a view; it
 * draws nothing.
 */
package com.ralrilor.app.common.ve.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import androidx.annotation.DrawableRes;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapLoader {

    static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();

    static {
        new ThreadPoolExecutor(CORE_COUNT, CORE_COUNT,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * A null bitmap gives null. Width and height below 1 are raised to 1 so the clip never asks
     * for an empty region.
     */
    private static Bitmap cropBitmap(Bitmap bm, int x, int y, int w, int h) {
        if (bm != null) {
            return ImageUtils.clip(bm,x,y,w < 1 ? 1 : w,h < 1 ? 1 : h);
        }
        return null;
    }

    /**
     * Decodes in two passes. The first pass sets inJustDecodeBounds, so only outWidth and
     * outHeight are filled. The second pass decodes the pixels with the chosen sample size.
     */
    public static Bitmap decodeResourceScaled(@DrawableRes int resId, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Resources res = Utils.getApp().getResources();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        final int inSampleSize = ImageUtils.calculateInSampleSize(options, width, height);
        // If the library's sample size would leave either side below the request, it is halved so
        // the decoded image stays at least as large as asked. For example, a 4000×3000 source with
        // a 720×720 request and a sample size of 8 would give 500×375, so 4 is used instead,
        // giving 1000×750. A result of 0 from halving 1 is treated by BitmapFactory like 1.
        options.inSampleSize = (options.outHeight / inSampleSize < height || options.outWidth / inSampleSize < width) ? inSampleSize/2 : inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * ratioCode uses the codes from AspectRatioUtils.parseAspectRatio: 1 is 9:16, 2 is 3:4, 4 is
     * 16:9, 5 is 4:3, and anything else is a centered square. Returns null when the path check
     * fails.
     */
    public static Bitmap loadCroppedBitmap(String bitmapPath, int ratioCode) {
        Bitmap retBit = null;

        if (FileUtils.isFileExists(bitmapPath)) {
            Bitmap bitmap = null;
            // The rotation degree is read from the file before decoding, and the rotation is
            // applied after scaling, so the crop works on the upright image.
            int orientation = ImageUtils.getRotateDegree(bitmapPath);
            bitmap = decodeFileScaled(bitmapPath, 720, 720);
            if (bitmap == null) {
                return null;
            }
            if (orientation != 0) {
                bitmap = ImageUtils.rotate(bitmap, orientation, 0, 0, true);
            }

            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            float ratio = 1.0f * width / height;

            // Example: a 1000×750 image with code 1 (9:16) has a ratio of 1.33, which is wider
            // than 0.5625. The full height of 750 is kept, the width becomes (int)(750×9/16) =
            // 421, and the left edge is (1000−421)/2 = 289.
            if (ratioCode == 3) {
                // Always get "1:1" sub bitmap.
                final int w = Math.min(width, height);
                retBit = cropBitmap(bitmap, (width - w) / 2, (height - w) / 2, w, w);
            } else if (ratioCode == 1) {
                // Always get largest "9:16" sub bitmap.
                retBit = centerCropToRatio(bitmap, width, height, ratio, 9, 16);
            } else if (ratioCode == 2) {
                retBit = centerCropToRatio(bitmap, width, height, ratio, 3, 4);
            } else if (ratioCode == 4) {
                // Always get largest "16:9" sub bitmap.
                retBit = centerCropToRatio(bitmap, width, height, ratio, 16, 9);
            } else if (ratioCode == 5) {
                retBit = centerCropToRatio(bitmap, width, height, ratio, 4,3);
            } else {
                // Get "1:1" sub bitmap.
                final int w = Math.min(width, height);
                retBit = cropBitmap(bitmap, (width - w) / 2, (height - w) / 2, w, w);
            }
        }

        return retBit;
    }

    public static Bitmap decodeFileScaled(String pathName, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        final int inSampleSize = ImageUtils.calculateInSampleSize(options, width, height);
        options.inSampleSize = (options.outHeight / inSampleSize < height || options.outWidth / inSampleSize < width) ? inSampleSize/2 : inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * A source as narrow as the target or narrower keeps its full width and loses height. A wider
     * source keeps its full height and loses width. Integer truncation can make the crop a pixel
     * short of the exact ratio.
     */
    private static Bitmap centerCropToRatio(Bitmap src, int width, int height, float ratio, float wRatio, float hRatio) {
        int retWidth;
        int retHeight;
        if (ratio <= wRatio / hRatio) {
            retWidth = width;
            retHeight = (int) (width * hRatio / wRatio);
        } else {
            retHeight = height;
            retWidth = (int) (height * wRatio / hRatio);
        }
        return cropBitmap(src, (width - retWidth) / 2, (height - retHeight) / 2, retWidth, retHeight);
    }

    /**
     * Finds the part of a bw×bh bitmap that, scaled uniformly to cover a vw×vh view, lands inside
     * it. The given outRect is filled and returned, and a new Rect is made only when outRect is
     * null.
     */
    public static Rect computeCropRect(Rect outRect, int bw, int bh, float vw, float vh) {
        if (outRect == null) {
            outRect = new Rect();
        }

        float scale = 1;
        int left, top;
        float br = 1.0f * vw / vh;
        float r = 1.0f * bw / bh;
        // Ratios within 0.01 of each other count as equal, and the whole bitmap is used.
        if (Math.abs(br - r) < 0.01) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = bw;
            outRect.bottom = bh;
        } else {
            if (r > br) {
                // Remove bitmap.width
                scale = vh / bh;
                // Example: a 1000×500 bitmap in a 720×720 view gives scale 1.44 and left =
                // (1440−720)/1.44/2 = 250, so the rectangle is 250,0,750,500, a centered 500×500
                // square.
                left = (int) ((bw * scale - vw) / scale / 2);
                top = 0;
                outRect.left = left;
                outRect.top = top;
                outRect.right = bw - left;
                outRect.bottom = bh;
            } else {
                // Remove bitmap.height
                scale = vw / bw;
                left = 0;
                top = (int) ((bh * scale - vh) / scale / 2);
                outRect.left = left;
                outRect.top = top;
                outRect.right = bw;
                outRect.bottom = bh - top;
            }
        }
        return outRect;
    }
}
