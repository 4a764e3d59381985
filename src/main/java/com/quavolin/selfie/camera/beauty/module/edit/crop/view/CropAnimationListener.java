/*
 * Recomputes the crop view's fitsCropRect flag whenever an animation it is attached to ends or is
 * cancelled. This way the next centering pass sees the image's final size.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.animation.Animator;

public class CropAnimationListener implements Animator.AnimatorListener {
    private CropImageView cropView;

    public CropAnimationListener(CropImageView cropView) {
        this.cropView = cropView;
    }

    @Override public void onAnimationRepeat(Animator animation) {

    }

    @Override public void onAnimationCancel(Animator animation) {
        cropView.updateFitsCropRect();
    }

    @Override public void onAnimationEnd(Animator animation) {
        cropView.updateFitsCropRect();
    }

    @Override public void onAnimationStart(Animator animation) {

    }
}
