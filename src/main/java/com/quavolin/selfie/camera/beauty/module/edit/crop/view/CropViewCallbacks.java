/*
 * Bridges overlay crop events to the image view. Crop rect updates are copied across, and the
 * first rect reported after each fit is saved. animateToFit then zooms the image and the overlay
 * together by the saved-to-target ratio.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.graphics.PointF;
import android.graphics.RectF;

public final class CropViewCallbacks implements CropOverlayView.CropStateListener {
    private final RectF savedRect = new RectF();
    private boolean needsSave = true;
    CropView cropView;

    public void applyCropRect(RectF nextRect) {
        cropView.imageView.setCropRect(nextRect);
    }

    /**
     * needsSave latches, so only the first rect after construction or after the last animateToFit
     * is kept.
     */
    public void saveRect(RectF cropRect) {
        if (needsSave) {
            savedRect.set(cropRect);
        }

        needsSave = false;
    }

    public void animateToFit(RectF targetRect, PointF centerOffset) {
        needsSave = true;
        // Saved 800 by 600 and target 400 by 400 give min(2, 1.5) = 1.5. Any value below 1 is
        // raised to 1.
        float s = Math.min(savedRect.width() / targetRect.width(),
            savedRect.height() / targetRect.height());
        if (s < 1.0F) {
            s = 1.0F;
        }

        if (s > 1.0F) {
            cropView.showGrid = true;
        }

        PointF offset = cropView.overlayView.getScaleOffset(s, centerOffset);
        cropView.imageView.zoomTo(s, centerOffset.x, centerOffset.y, offset);
        cropView.overlayView.animateScale(s, centerOffset, offset, new CropRestoreListener(this));
    }

    CropViewCallbacks(CropView cropView) {
        this.cropView = cropView;
    }
}
