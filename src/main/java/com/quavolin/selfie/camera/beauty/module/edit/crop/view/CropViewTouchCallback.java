/*
 * Records at touch down whether the overlay was already scaling. On touch up, it finishes the
 * overlay's scaling only in that case.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

public final class CropViewTouchCallback implements
    GestureCropImageView2.TouchCallback {
    private boolean wasScaling;
    CropView cropView;

    @Override
    public void onTouchUp() {
        if (wasScaling) {
            cropView.overlayView.finishScaling();
        }

    }

    @Override
    public void onTouchDown() {
        wasScaling = cropView.overlayView.isScaling();
    }

    CropViewTouchCallback(CropView cropView) {
        this.cropView = cropView;
    }
}
