package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view driven by one matrix (mMatrix). post* calls change the matrix only; applyMatrix
 * pushes it to the view. The image corners and centre are read through the matrix at call time.
 */
public class TransformImageView extends ImageView {
    private final Matrix mMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private float[] initialPoints = new float[8];
    private float[] initialCenter = new float[2];
    private TransformListener transformListener;

    /** Held for the owner of the view; it is told nothing yet. */
    public interface TransformListener {
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImageMatrixCallback(TransformListener listener) {
        transformListener = listener;
    }

    /** Takes the corners and centre of a newly set drawable, in image coordinates. */
    protected void onImageLoaded() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float w = drawable.getIntrinsicWidth();
        float h = drawable.getIntrinsicHeight();
        initialPoints = new float[]{0, 0, w, 0, w, h, 0, h};
        initialCenter = new float[]{w / 2f, h / 2f};
        mMatrix.reset();
        applyMatrix();
    }

    public Matrix getmMatrix() {
        return mMatrix;
    }

    public void setCurrentMatrix(Matrix matrix) {
        mMatrix.set(matrix);
    }

    public void applyMatrix() {
        setImageMatrix(new Matrix(mMatrix));
    }

    public float[] getInitialPoints() {
        return initialPoints;
    }

    /** Image corners (clockwise from top-left) under the current matrix. */
    public float[] getCurrentPoints() {
        float[] points = new float[8];
        mMatrix.mapPoints(points, initialPoints);
        return points;
    }

    /** Image centre under the current matrix. */
    public float[] getAfterCenterPoint() {
        float[] center = new float[2];
        mMatrix.mapPoints(center, initialCenter);
        return center;
    }

    public float getMatrixScale(Matrix matrix) {
        matrix.getValues(matrixValues);
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
            + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentScale() {
        return getMatrixScale(mMatrix);
    }

    /** Rotation of the current matrix in degrees. */
    public float getRotatePoint() {
        mMatrix.getValues(matrixValues);
        return (float) -(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public void postScale(float scale, float px, float py) {
        if (scale != 0) {
            mMatrix.postScale(scale, scale, px, py);
        }
    }

    public void postTranslate(float dx, float dy) {
        if (dx != 0 || dy != 0) {
            mMatrix.postTranslate(dx, dy);
        }
    }

    /** Turns the image by degrees about (px, py) and shows it. */
    public void zoomAround(float degrees, float px, float py) {
        if (degrees != 0) {
            mMatrix.postRotate(degrees, px, py);
            applyMatrix();
        }
    }

    /** Shows the matrix as it now stands. */
    public void updateCropBounds() {
        applyMatrix();
    }

    /**
     * Brings the image back over the crop rect: centerCropRect with the same defaults for the
     * arguments whose bit is set in mask.
     */
    public static void updateTransformWithDefaults(CropImageView view, boolean animated, boolean skipFit,
        boolean recursive, int mask, Object marker) {
        CropImageView.centerCropRectWithDefaults(view, animated, skipFit, recursive, mask, marker);
    }
}
