/*
 * When the overlay's scale animation ends, copies the overlay crop rect into the image view and
 * recentres the image with animation. Fitting is enabled and a second pass runs (mask 6), then the
 * matrix is applied. Start, repeat and cancel do nothing.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.animation.Animator;

public final class CropRestoreListener implements
    Animator.AnimatorListener {
    final CropViewCallbacks owner;
    @Override public void onAnimationRepeat(
        Animator animation) {

    }

    @Override public void onAnimationStart(
        Animator animation) {

    }

    @Override public void onAnimationCancel(
        Animator animation) {

    }

    @Override public void onAnimationEnd(
        Animator animation) {
        owner.cropView.imageView.setCropRect(owner.cropView.overlayView.getCropRect());
        CropImageView.centerCropRectWithDefaults(this.owner.cropView.imageView, true, false, false, 6, null);
        owner.cropView.imageView.applyMatrix();
    }

    CropRestoreListener(CropViewCallbacks owner) {
        this.owner = owner;
    }
}
