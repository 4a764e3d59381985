/*
 * A FrameLayout that stacks a gesture-driven image view under a crop overlay and keeps the two in
 * step. The overlay computes the crop bounds, which are pushed into the image view before its
 * matrix, scale limits or transform are updated. Listener objects wired in the constructor carry
 * matrix, touch and layout changes between the children. Several setups are deferred with post, so
 * they run on the UI thread after the current message instead of inside the caller.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavolin.selfie.camera.beauty.module.edit.crop.CropMode;

public final class CropView extends FrameLayout {
    public GestureCropImageView2 imageView = null;
    public CropOverlayView overlayView = null;
    public boolean showGrid;
    public boolean lockAspect;

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both children are built without attributes, so the XML attributes given to this view
        // never reach them.
        imageView = new GestureCropImageView2(context, null, 0);
        overlayView = new CropOverlayView(context, null, 0);
        imageView.setImageMatrixCallback(new CropViewTransformListener(this));
        imageView.setTouchCallback(new CropViewTouchCallback(this));
        overlayView.setTouchCallback(new CropViewCallbacks(this));
        overlayView.addOnLayoutChangeListener(new CropViewLayoutListener(this));
        // The image is added first, so the overlay draws on top of it and gets touches first; -1
        // is MATCH_PARENT for both sizes.
        addView(imageView, -1, -1);
        addView(overlayView, -1, -1);
    }

    public void applyOriginalCrop() {
        post(new Runnable() {
            @Override
            public void run() {
                overlayView.setCropType(CropMode.TYPE_ORIGINAL);
                imageView.setCropRect(overlayView.getCropBounds());
                imageView.setupInitialMatrix();
            }
        });
    }

    public void applyFreeCrop() {
        post(new Runnable() {
            @Override
            public void run() {
                overlayView.setCropType(CropMode.TYPE_FREE);
                imageView.setCropRect(overlayView.getCropBounds());
                imageView.setupInitialMatrix();
            }
        });
    }

    /**
     * This returns the image view's normalized crop rect, while getOverLayRect returns its stored
     * crop rect; neither reads the overlay directly.
     */
    public RectF getCropRect() {
        return imageView.getNormalizedCropRect();
    }

    public RectF getOverLayRect() {
        return imageView.getCropRect();
    }

    /**
     * The order matters: the overlay takes the new mode first, because getCropBounds reflects that
     * mode; only then are the image's crop rect, scale limits, transform and fit updated from it.
     */
    public final void setCropType(CropMode cropMode) {
        overlayView.setCropType(cropMode);
        imageView.setCropRect(overlayView.getCropBounds());
        imageView.updateScaleLimits(cropMode);
        CropImageView.updateTransformWithDefaults(imageView, false, false, false, 6, null);
        imageView.updateCropBounds();
        imageView.updateFitsCropRect();
    }

    public final void setImageBitmap(Bitmap bitmap) {
        // A null bitmap or a missing overlay makes this a no-op.
        if (overlayView == null || bitmap == null) {
            return;
        }
        // The float cast avoids integer division: 4000x3000 gives 1.333, where integer math would
        // give 1.
        overlayView.setTargetAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            post(new Runnable() {
                @Override
                public void run() {
                    overlayView.setCropType(CropMode.TYPE_FREE);
                    imageView.setCropRect(overlayView.getCropBounds());
                    imageView.setupInitialMatrix();
                }
            });
        }
    }

    /**
     * updateFitsCropRect runs only when animate is true, while the bounds are recalculated on
     * every call.
     */
    public final void rotateCrop(float degrees, boolean isInitalRotate, boolean animate) {
        imageView.zoomAtCenter(degrees);
        overlayView.setRotateHandle(isInitalRotate);
        overlayView.postInvalidate();
        CropImageView.updateTransformWithDefaults(imageView, false, !isInitalRotate, false, 4, null);
        imageView.updateCropBounds();
        if (animate) {
            imageView.updateFitsCropRect();
        }
    }
}
