/*
 * Runs once: on the overlay's first layout change it removes itself from the overlay and sets the
 * crop view's lockAspect flag.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.view.View;

public final class CropViewLayoutListener implements
    View.OnLayoutChangeListener {
    final CropView cropView;

    @Override
    public void onLayoutChange(View view, int oldLeft, int oldTop, int oldRight, int oldBottom, int left, int top, int right, int bottom) {
        cropView.overlayView.removeOnLayoutChangeListener(this);
        cropView.lockAspect = true;
    }

    CropViewLayoutListener(CropView cropView) {
        this.cropView = cropView;
    }
}
