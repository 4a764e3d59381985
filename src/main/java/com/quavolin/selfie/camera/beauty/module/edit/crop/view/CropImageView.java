/*
 * Keeps an image, transformed by the base class matrix, covering a crop rect held in view
 * coordinates. Centering and zooming derive a translation and a scale from the image's corner
 * points, unrotated by the current angle. They either post these to the matrix at once or give a
 * start and end matrix to MatrixAnimator, which blends them over 200 ms. minScale and maxScale,
 * set by setupInitialMatrix and updateScaleLimits, bound the scale. The fitsCropRect flag,
 * refreshed after each animation, decides whether centering refits it, and cropAndSaveBitmap hands
 * the final state to BitmapCropTask on a pool thread.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;

import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.edit.crop.CropGeometry;
import com.quavolin.selfie.camera.beauty.module.edit.crop.CropMode;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ExifInfo;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.task.BitmapCropTask;
import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.yalantis.ucrop.util.FastBitmapDrawable;

import java.io.File;
import java.util.Arrays;

public class CropImageView extends TransformImageView {
    /**
     * setCropRect copies into this rect, while getCropRect returns this same instance.
     */
    private RectF cropRect = new RectF();
    /**
     * Scratch matrix. Every use resets or sets it first, so getBorderOffsets may overwrite it in
     * the middle of centerCropRect.
     */
    private Matrix workMatrix = new Matrix();
    /**
     * Both limits are zero until setupInitialMatrix or updateScaleLimits runs, and maxScale is
     * always ten times minScale.
     */
    private float maxScale;
    private float minScale;
    /**
     * With a as the end, b as the start and x as the start, this is linear interpolation: start 2,
     * end 4 and t 0.25 give 2.5.
     */
    public static float interpolate(float a, float b, float t, float x) {
  return (a - b) * t + x;
}
    /**
     * At most one matrix animation is tracked, and animateMatrix cancels the running one before
     * replacing it.
     */
    private MatrixAnimator animator;
    /**
     * Set by updateFitsCropRect. While it is true and skipFit is false, centerCropRect rescales
     * the image to fit the crop.
     */
    private boolean fitsCropRect = true;
    /**
     * Crop rect captured in setupInitialMatrix. Free mode measures the scale limits against it, so
     * resizing the crop in that mode leaves minScale unchanged.
     */
    private RectF initialCropRect = new RectF();

    public CropImageView(Context ctx, AttributeSet attrs,
        int style) {
        super(ctx, attrs, style);
    }

    private final void cancelAnimation() {
        ValueAnimator current = animator;
        // cancel fires the animation's listeners, so CropAnimationListener refreshes fitsCropRect
        // here too.
        if (current != null && current.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Animates t from 0 to 1 over 200 ms, blends the nine entries of two matrices by t and applies
     * each blend to the owner.
     */
    private final class MatrixAnimator extends ValueAnimator implements
        ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        final CropImageView owner;
        private final float[] animatedValues=new float[9];
        private final Matrix animatedMatrix=new Matrix();
        private final float[] startValues=new float[9];
        private final float[] endValues=new float[9];

        @Override public void onAnimationRepeat(
            Animator animation) {
        }

        @Override public void onAnimationStart(
            Animator animation) {
        }

        public MatrixAnimator(CropImageView owner,
            Matrix start, Matrix end) {
            this.owner = owner;
            setFloatValues(0, 1);
            setDuration(200);
            addUpdateListener(this);
            addListener(this);
            // The values are read once here, so later changes to start or end don't affect the
            // animation.
            start.getValues(startValues);
            end.getValues(endValues);
        }

        @Override
        public void onAnimationUpdate(
            ValueAnimator valueAnimator) {
            Object animatedValue = getAnimatedValue();
            if (animatedValue != null) {
                float t = (Float) animatedValue;

                for (int i = 0; i <= 8; ++i) {
                    animatedValues[i] = CropImageView.interpolate(
                        endValues[i], startValues[i],
                        t, startValues[i]);
                }

                animatedMatrix.setValues(animatedValues);
                owner.setCurrentMatrix(animatedMatrix);
                owner.applyMatrix();
            }
        }

        @Override
        public void onAnimationEnd(
            Animator animation) {
            // Reapplies the last blend so the view ends on it. A cancel applies nothing and keeps
            // the current frame.
            animatedMatrix.setValues(animatedValues);
            owner.setCurrentMatrix(animatedMatrix);
            owner.applyMatrix();
        }

        @Override public void onAnimationCancel(
            Animator animation) {

        }
    }

    public RectF getCropRect() {
        return cropRect;
    }

    // Offsets (left, top, right, bottom) by which the image bounds leave the crop rect uncovered,
    // computed in the unrotated frame and mapped back to the rotated one.
    private final float[] getBorderOffsets(float[] boundsPoints) {
        workMatrix.reset();
        workMatrix.setRotate(-getRotatePoint());
        float[] cropPoints = CropGeometry.toCorners(cropRect);
        // boundsPoints is mapped in place, so callers pass a copy. Both point sets are unrotated
        // so that axis-aligned boxes can be compared.
        workMatrix.mapPoints(boundsPoints);
        workMatrix.mapPoints(cropPoints);
        RectF bounds = CropGeometry.boundingRect(boundsPoints);
        RectF newCropRect = CropGeometry.boundingRect(cropPoints);
        // A positive left or top, or a negative right or bottom, means an uncovered strip. For
        // example, image left 10 against crop left 0 gives offsetLeft 10, which centerCropRect
        // turns into a shift of -10.
        float left = bounds.left - newCropRect.left;
        float top = bounds.top - newCropRect.top;
        float right = bounds.right - newCropRect.right;
        float bottom = bounds.bottom - newCropRect.bottom;
        float offsetLeft;
        if (left <= 0) {
            offsetLeft = 0.0F;
        } else {
            offsetLeft = left;
        }

        float offsetTop;
        if (top <= 0) {
            offsetTop = 0.0F;
        } else {
            offsetTop = top;
        }

        float offsetRight;
        if (right >= 0) {
            offsetRight = 0.0F;
        } else {
            offsetRight = right;
        }

        float offsetBottom;
        if (bottom >= 0) {
            offsetBottom = 0.0F;
        } else {
            offsetBottom = bottom;
        }

        float[] offsets = new float[]{offsetLeft, offsetTop, offsetRight, offsetBottom};
        // The offsets are rotated back into the view's frame as two vectors, (left, top) and
        // (right, bottom).
        workMatrix.reset();
        workMatrix.setRotate(getRotatePoint());
        workMatrix.mapPoints(offsets);
        return offsets;
    }

    // Calls centerCropRect, taking the default for each argument whose bit is set in mask.
    public static void centerCropRectWithDefaults(
        CropImageView view, boolean animated, boolean skipFit, boolean recursive,
        int mask, Object marker) {
        // A non-null marker skips the call. Mask 6 forces skipFit false and recursive true, while
        // mask 4 forces only recursive true.
        if (marker == null) {
            if ((mask & 2) != 0) {
                skipFit = false;
            }

            if ((mask & 4) != 0) {
                recursive = true;
            }

            view.centerCropRect(animated, skipFit, recursive);
        }
    }

    private final void animateMatrix(Matrix start, Matrix end) {
        cancelAnimation();
        animator = new MatrixAnimator(this, start, end);
        if (animator != null) {
            animator.addListener(new CropAnimationListener(this));
            animator.start();
        }

    }

    public Bitmap getViewBitmap(){
        // Returns null unless the drawable is a FastBitmapDrawable, which is what setImageBitmap
        // installs.
        if (getDrawable() != null && getDrawable() instanceof FastBitmapDrawable){
            return ((FastBitmapDrawable)getDrawable()).getBitmap();
        }else {
            return null;
        }
    }

    public final RectF getImageRect() {
        if (getDrawable() == null) {
            return new RectF();
        } else {
            Drawable drawable = getDrawable();
            RectF srcRect = new RectF(0.0F, 0.0F, (float)drawable.getIntrinsicWidth(), (float)getDrawable().getIntrinsicHeight());
            // When the image is rotated, mapRect yields the axis-aligned box around the mapped
            // corners.
            getmMatrix().mapRect(srcRect);
            return srcRect;
        }
    }

    public final void setCropRect(RectF rect) {
        cropRect.set(rect);
    }

    public final void zoomAtCenter(float scale) {
        zoomAround(scale, cropRect.centerX(), cropRect.centerY());
    }

    /**
     * scale is relative to the current scale. When the product leaves [minScale, maxScale], the
     * view animates to the limit instead. For example, current 2, max 5 and scale 3 give 6, so it
     * animates by 2.5. Inside the limits the scale is raised to at least 1, and an animation runs
     * only when the scale differs from 1 or moveBy is non-zero.
     */
    public final void zoomTo(float scale, float centerX,
        float centerY, PointF moveBy) {
        float scaleBy = scale * getCurrentScale();
        float limitScale;
        Matrix m;
        if (scaleBy > maxScale) {
            limitScale = maxScale / getCurrentScale();
            m = new Matrix(getmMatrix());
            m.postScale(limitScale, limitScale, centerX, centerY);
            // moveBy must not be null, and the move is added after the clamped scale.
            m.postTranslate(moveBy.x, moveBy.y);
            animateMatrix(getmMatrix(), m);
        } else if (scaleBy < minScale) {
            limitScale = minScale / getCurrentScale();
            m = new Matrix(getmMatrix());
            m.postScale(limitScale, limitScale, centerX, centerY);
            m.postTranslate(moveBy.x, moveBy.y);
            animateMatrix(getmMatrix(), m);
        } else {
            if (scale < 1.0F) {
                scale = 1.0F;
            }

            // A scale of 1 with no move starts no animation.
            if (scale != 1.0F || moveBy.x != 0.0F || moveBy.y != 0.0F) {
                m = new Matrix(getmMatrix());
                m.postScale(scale, scale, centerX, centerY);
                m.postTranslate(moveBy.x, moveBy.y);
                animateMatrix(getmMatrix(), m);
            }

        }
    }

    public final void updateScaleLimits(CropMode mode) {
        RectF imageRect = getImageRect();
        // If the image is relatively wider than the crop, height bounds the scale, and otherwise
        // width does. Free mode measures against initialCropRect.
        if (getImageRect().width() / getImageRect().height()
            > cropRect.width() / cropRect.height()) {
            RectF reference = mode == CropMode.TYPE_FREE ? initialCropRect : cropRect;
            // imageRect.height() / getCurrentScale() is the height at scale 1. Crop height 800 and
            // image height 400 at scale 0.5 give minScale 1 and maxScale 10.
            minScale = reference.height() / (imageRect.height() / getCurrentScale());
            maxScale = minScale * 10.0F;
        } else {
            RectF reference = mode == CropMode.TYPE_FREE ? initialCropRect : cropRect;
            minScale = reference.width() / (imageRect.width() / getCurrentScale());
            maxScale = minScale * 10.0F;
        }

    }

    public void cropAndSaveBitmap(String filePathSrc, String bitmapSrc, BitmapCropCallback callback) {
        RectF imageCurrentBounds = CropGeometry.boundingRect(getCurrentPoints());
        float scale = getMatrixScale(getmMatrix());
        LogUtils.logDebug("scale = " + scale);
        float rotatePoint = getRotatePoint();
        LogUtils.logDebug("getBitmapFromPath rotatePoint = " + rotatePoint);
        Uri inputUri = Uri.fromFile(new File(filePathSrc));
        // The source file's EXIF orientation is expanded into degrees and translation for
        // ExifInfo.
        int imageInfo = BitmapLoadUtils.getExifOrientation(getContext(), inputUri);
        int orientationWidth = BitmapLoadUtils.exifToDegrees(imageInfo);
        int orientationHeight = BitmapLoadUtils.exifToTranslation(imageInfo);
        // The crop rect, image box, scale and angle go into ImageState. Output is JPEG at quality
        // 100, and the result arrives through callback.
        BitmapCropTask bitmapCropTask =new BitmapCropTask(getContext(), getViewBitmap(), new ImageState(cropRect, imageCurrentBounds, scale, rotatePoint), new CropParameters(0,0,Bitmap.CompressFormat.JPEG,100,filePathSrc, bitmapSrc,new ExifInfo(imageInfo,orientationWidth,orientationHeight)),callback);
        bitmapCropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public  RectF getNormalizedCropRect() {
        RectF current = CropGeometry.boundingRect(Arrays.copyOf(getCurrentPoints(), getCurrentPoints().length));
        int l = (int) (cropRect.left - current.left);
        int t = (int) (cropRect.top - current.top);
        // Maps the crop into -1..1 across the image box with y flipped, after truncating offsets
        // and sizes to ints. Box width 1000, crop left 250 and crop width 500 give left -0.5 and
        // right 0.5.
        return new RectF(l / current.width() * 2 - 1, 1 - t / current.height() * 2, (float) (l + (int) cropRect.width()) / (int) current.width() * 2 - 1, 1 - (float) (t + (int) cropRect.height()) / (int) current.height() * 2);
    }

    public final void updateFitsCropRect() {
        RectF existing = new RectF(cropRect);
        workMatrix.reset();
        workMatrix.setRotate(getRotatePoint());
        workMatrix.mapRect(existing);
        float[] values = CropGeometry.computeSideLengths(getCurrentPoints());
        // Width is compared after int truncation and height exactly. Rotated crop width 600.4
        // against side 600.9 becomes 600 / 600 = 1, so the flag is true.
        fitsCropRect = (float) (int) existing.width() / (int) values[0] == 1 || existing.height() / values[1] == 1;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap){
        // The FastBitmapDrawable wrapper lets getViewBitmap return the bitmap.
        setImageDrawable(new FastBitmapDrawable(bitmap));
        onImageLoaded();
    }

    public final void centerCropRect(boolean animated, boolean skipFit, boolean recursive) {
        cancelAnimation();
        float centerScaledX = getAfterCenterPoint()[0];
        float centerScaledY = getAfterCenterPoint()[1];
        float currentScale = getCurrentScale();
        float cropRectCenterX = cropRect.centerX();
        float cropRectCenterY = cropRect.centerY();
        // Trial move: shift the image center onto the crop center, then unrotate both boxes to
        // test whether the centered image could cover the crop.
        float dx = cropRectCenterX - centerScaledX; // drag x = dx
        float dy = cropRectCenterY - centerScaledY; // drag y = dy
        workMatrix.reset();
        workMatrix.setTranslate(dx, dy);
        float[] currentPoints = getCurrentPoints();
        float[] moveBoundPoints = Arrays.copyOf(currentPoints, currentPoints.length);
        workMatrix.mapPoints(moveBoundPoints);
        workMatrix.reset();
        workMatrix.setRotate(-getRotatePoint());
        float[] rotateMoveBoundPoints = Arrays.copyOf(moveBoundPoints, moveBoundPoints.length);
        workMatrix.mapPoints(rotateMoveBoundPoints);
        float[] moveCropPoints = CropGeometry.toCorners(cropRect);
        workMatrix.mapPoints(moveCropPoints);
        RectF moveBoundRect = CropGeometry.boundingRect(rotateMoveBoundPoints);
        RectF moveCropRect = CropGeometry.boundingRect(moveCropPoints);
        float targetScale;
        // The image can cover the crop, so the trial shift is dropped and only the gaps at the
        // actual position are closed.
        if (moveBoundRect.contains(moveCropRect)) {
            currentPoints = getCurrentPoints();
            float[] offsets = getBorderOffsets(Arrays.copyOf(currentPoints, currentPoints.length));
            dx = -(offsets[0] + offsets[2]);
            dy = -(offsets[1] + offsets[3]);
            if (!skipFit && fitsCropRect) {
                RectF rotatedCropRect = new RectF(cropRect);
                workMatrix.reset();
                workMatrix.setRotate(getRotatePoint());
                workMatrix.mapRect(rotatedCropRect);
                float[] sideLengths = CropGeometry.computeSideLengths(getCurrentPoints());
                // Rotated crop 600 by 400 against sides 500 by 500 gives max(1.2, 0.8) = 1.2, so
                // at scale 2 the target is 2.4.
                float imageScale = Math.max(rotatedCropRect.width() / sideLengths[0], rotatedCropRect.height() / sideLengths[1]);
                targetScale = imageScale * currentScale - currentScale + currentScale;
            } else {
                targetScale = currentScale;
            }

            // The current scale, not the target one, decides the clamping here.
            if (currentScale <= maxScale) {
                if (!(currentScale >= minScale)) {
                    targetScale = minScale;
                }
            } else {
                targetScale = maxScale;
            }
        } else {
            // The image can't cover the crop even when centered. The fit scale is clamped to the
            // limits, and the gaps are measured at that scale.
            RectF rotatedCropRect = new RectF(cropRect);
            workMatrix.reset();
            workMatrix.setRotate(getRotatePoint());
            workMatrix.mapRect(rotatedCropRect);
            float[] sideLengths = CropGeometry.computeSideLengths(getCurrentPoints());
            float imageScale = Math.max(rotatedCropRect.width() / sideLengths[0], rotatedCropRect.height() / sideLengths[1]);
            float fitScale = imageScale * currentScale - currentScale + currentScale;
            targetScale = maxScale;
            if (fitScale <= targetScale) {
                targetScale = minScale;
                if (fitScale >= targetScale) {
                    targetScale = fitScale;
                }
            }

            // The gaps come from the initial corner points mapped through a copy of the matrix
            // already scaled about the crop center.
            workMatrix.reset();
            workMatrix.set(getmMatrix());
            workMatrix.postScale(targetScale / currentScale, targetScale / currentScale, cropRect.centerX(), cropRect.centerY());
            float[] scaledPoints = new float[8];
            workMatrix.mapPoints(scaledPoints, getInitialPoints());
            float[] offsets = getBorderOffsets(scaledPoints);
            dy = -(offsets[1] + offsets[3]);
            dx = -(offsets[0] + offsets[2]);
        }

        // Both paths translate first and then scale about the crop center.
        if (animated) {
            Matrix m = new Matrix(getmMatrix());
            m.postTranslate(dx, dy);
            float scaleRatio = targetScale / currentScale;
            m.postScale(scaleRatio, scaleRatio, cropRect.centerX(), cropRect.centerY());
            animateMatrix(getmMatrix(), m);
        } else {
            postTranslate(dx, dy);
            postScale(targetScale / currentScale, cropRect.centerX(), cropRect.centerY());
        }

        // A second, non-recursive pass starts from whatever matrix is current at that point.
        if (recursive) {
            centerCropRect(animated, skipFit, false);
        }

    }

    public final void setupInitialMatrix() {
        if (getDrawable() != null) {
            initialCropRect.set(cropRect);
            float width = getDrawable().getIntrinsicWidth();
            float height = getDrawable().getIntrinsicHeight();
            float scaleX = cropRect.width() / width;
            float scaleY = cropRect.height() / height;
            // The larger ratio covers the crop: image 1000 by 500 and crop 600 by 600 give
            // max(0.6, 1.2) = 1.2.
            float initScale = Math.max(scaleX, scaleY);
            RectF moved = new RectF(0, 0, width, height);
            Matrix current = new Matrix();
            current.postScale(initScale, initScale, width / 2, height / 2);
            current.mapRect(moved);
            LogUtils.logDebug("setInit init matrix 0000 = " + current);
            float moveX;
            if (moved.left != 0f) {
                moveX = 0f + -1 * moved.left;
            } else {
                moveX = 0f;
            }
            // Scaling about (500, 250) leaves left at -100. In a 1080-wide view, moveX = 100 +
            // (1080 - 1200) / 2 = 40, so the final left is -60 and the box is centred.
            moveX += (getWidth() - moved.width()) / 2;
            LogUtils.logDebug("setInit init width = " + moveX);
            float moveY;
            if (moved.top != 0f) {
                moveY = 0f + -1 * moved.top;
            } else {
                moveY = 0f;
            }
            moveY += (getHeight() - moved.height()) / 2;
            current.postTranslate(moveX, moveY);
            LogUtils.logDebug("setInit init matrix 11111 = " + current);
            // The cover scale becomes the minimum until updateScaleLimits runs.
            this.minScale = initScale;
            this.maxScale = this.minScale * 10;
            setCurrentMatrix(current);
            applyMatrix();
        }
    }
}
