package com.quavolin.selfie.camera.beauty.module.template.image.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;

import com.yalantis.ucrop.util.RectUtils;

/**
 * uCrop's gesture crop view plus what the template crop screen needs: opening with the framing of
 * an earlier crop (scale and translation), reading that framing back, and cutting the crop area
 * out of the shown bitmap.
 */
public class GestureCropImageView extends com.yalantis.ucrop.view.GestureCropImageView {
    private final RectF cropRect = new RectF();
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private float initialScale;
    private float initialTranslateX;
    private float initialTranslateY;

    public GestureCropImageView(Context context) {
        super(context);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCropRect(RectF cropRect) {
        this.cropRect.set(cropRect);
        super.setCropRect(cropRect);
    }

    @Override
    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
        super.setMaxResultImageSizeX(maxResultImageSizeX);
    }

    @Override
    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
        super.setMaxResultImageSizeY(maxResultImageSizeY);
    }

    /**
     * Loads the image; a failure reaches the listener's onLoadFailure.
     */
    public void setImageUri(Uri inputUri) {
        try {
            setImageUri(inputUri, null);
        } catch (Exception e) {
            if (mTransformImageListener != null) {
                mTransformImageListener.onLoadFailure(e);
            }
        }
    }

    /**
     * The framing prepareForDisplay applies once the image is shown.
     */
    public void setInitialTransform(float scale, float translateX, float translateY) {
        initialScale = scale;
        initialTranslateX = translateX;
        initialTranslateY = translateY;
    }

    /**
     * Applies the initial framing, if one was given, and keeps the image covering the crop area.
     */
    public void prepareForDisplay() {
        if (initialScale > 0 && getCurrentScale() > 0) {
            postScale(initialScale / getCurrentScale(), 0, 0);
            postTranslate(initialTranslateX - getCurTranslateX(), initialTranslateY - getCurTranslateY());
            initialScale = 0;
        }
        setImageToWrapCropBounds(false);
    }

    public float getCurScale() {
        return getCurrentScale();
    }

    public float getCurTranslateX() {
        return getMatrixValue(mCurrentImageMatrix, Matrix.MTRANS_X);
    }

    public float getCurTranslateY() {
        return getMatrixValue(mCurrentImageMatrix, Matrix.MTRANS_Y);
    }

    /**
     * The part of viewBitmap under the crop area, scaled down to the maximum result size when
     * one is set. Null when nothing of the image lies under the crop area.
     */
    public Bitmap cropBitmap(Bitmap viewBitmap) {
        float scale = getCurrentScale();
        if (viewBitmap == null || scale <= 0 || cropRect.isEmpty()) {
            return null;
        }
        RectF imageRect = RectUtils.trapToRect(mCurrentImageCorners);
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) / scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) / scale));
        int width = Math.min(viewBitmap.getWidth() - left, Math.round(cropRect.width() / scale));
        int height = Math.min(viewBitmap.getHeight() - top, Math.round(cropRect.height() / scale));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(viewBitmap, left, top, width, height);
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                && (width > maxResultImageSizeX || height > maxResultImageSizeY)) {
            float ratio = Math.min((float) maxResultImageSizeX / width, (float) maxResultImageSizeY / height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * ratio), Math.round(height * ratio), true);
        }
        return cropped;
    }
}
