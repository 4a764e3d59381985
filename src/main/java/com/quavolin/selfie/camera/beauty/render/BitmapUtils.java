/*
 * Decodes a photo from a file path, a content Uri or an open descriptor in two passes. The first
 * reads its bounds to choose a power-of-two sample size, and the second reads the pixels. The
 * result is turned upright by the EXIF rotation read from the same path or Uri. saveBitmap writes
 * bitmaps back as JPEG or PNG. The read and write failures caught here end in null or false rather
 * than an exception.
 */
package com.quavolin.selfie.camera.beauty.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes photos (file path or content Uri), turned upright by their EXIF orientation, and
 * writes bitmaps back to a path or Uri.
 */
public class BitmapUtils {

    /**
     * Decodes the photo at path, sampled down by powers of two while both sides stay at least
     * reqWidth x reqHeight (0 for full size). Null when it cannot be read.
     */
    public static Bitmap decodeBitmap(Context context, PathQBean path, int reqWidth, int reqHeight) {
        if (path == null || path.getObject() == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated and only outWidth and outHeight are filled,
        // which stay non-positive when the source cannot be read.
        options.inJustDecodeBounds = true;
        decode(context, path.getObject(), null, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while one more halving still keeps both sides at or above the request. For
            // 4000x3000 and 1000x700: 2000x1500 fits, 1000x750 fits and 500x375 does not, so the
            // sample size is 4.
            while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
                options.inSampleSize *= 2;
            }
        }
        // For a Uri this opens a second stream, because the bounds pass consumed the first one.
        return decodeBitmapFromDescriptor(context, path, null, options);
    }

    /**
     * Decodes the photo with options (their bounds-only flag is cleared), reading from fd when
     * given, and turns it upright.
     */
    public static Bitmap decodeBitmapFromDescriptor(Context context, PathQBean path, FileDescriptor fd,
        BitmapFactory.Options options) {
        if (path == null || path.getObject() == null) {
            return null;
        }
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        options.inJustDecodeBounds = false;
        options.inMutable = true;
        Bitmap bitmap = decode(context, path.getObject(), fd, options);
        if (bitmap == null) {
            return null;
        }
        // Orientation comes from the path or Uri even when fd supplied the pixels.
        int degrees = readRotation(context, path.getObject());
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A turn by 90 or 270 degrees swaps the sides, e.g. 4000x3000 becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same object, and recycling it then would destroy the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static Bitmap decode(Context context, Object source, FileDescriptor fd, BitmapFactory.Options options) {
        // An open descriptor takes precedence over the source. Otherwise only a String path or a
        // Uri with a context can be decoded, and any other object yields null.
        if (fd != null) {
            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        }
        if (source instanceof String) {
            return BitmapFactory.decodeFile((String) source, options);
        }
        if (source instanceof Uri && context != null) {
            try (InputStream in = context.getContentResolver().openInputStream((Uri) source)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
        return null;
    }

    private static int readRotation(Context context, Object source) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            if (source instanceof String) {
                orientation = new ExifInterface((String) source)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } else if (source instanceof Uri && context != null) {
                try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor((Uri) source, "r")) {
                    if (pfd != null) {
                        orientation = new ExifInterface(pfd.getFileDescriptor())
                            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
        // Only pure rotations map to degrees; mirrored and transposed orientations give 0, like
        // normal, and are left as stored.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Writes bitmap to target, a file path (PNG when it ends in .png, else JPEG) or a content Uri
     * (JPEG). True when the whole image was written.
     */
    public static boolean saveBitmap(Bitmap bitmap, Object target) {
        if (bitmap == null || bitmap.isRecycled() || target == null) {
            return false;
        }
        OutputStream out = null;
        try {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (target instanceof Uri) {
                // A Uri always gets JPEG whatever its name, with the resolver taken from the app
                // context that Utils holds.
                out = Utils.getApp().getContentResolver().openOutputStream((Uri) target);
            } else {
                String path = target.toString();
                File parent = new File(path).getParentFile();
                // Missing folders are created first so that FileOutputStream can open a path in a
                // new directory.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The extension is checked case-insensitively, e.g. "a.PNG" saves as PNG, while
                // any other name saves as JPEG.
                if (path.toLowerCase().endsWith(".png")) {
                    format = Bitmap.CompressFormat.PNG;
                }
                out = new FileOutputStream(path);
            }
            if (out == null) {
                return false;
            }
            // 100 is the top JPEG quality; PNG is lossless and ignores the setting.
            return bitmap.compress(format, 100, out);
        } catch (IOException | SecurityException e) {
            return false;
        } finally {
            // Close errors are swallowed, so the result is only what compress reported.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
