/*
 * Sets the overlay grid paint's alpha from each animated value and redraws. The animator must
 * yield Integer values, and Paint alpha takes 0 to 255.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.animation.ValueAnimator;
import android.graphics.Paint;

final class GridAlphaUpdater implements
    ValueAnimator.AnimatorUpdateListener {
    final CropOverlayView owner;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Paint gridPaint = owner.gridPaint;
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue != null) {
            gridPaint.setAlpha((Integer) animatedValue);
            owner.postInvalidate();
        }
    }

    GridAlphaUpdater(CropOverlayView owner) {
        this.owner = owner;
    }
}
