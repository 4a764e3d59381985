/*
 * Drives a crop-corner animation frame by frame. Each update scales the stored width and height
 * deltas and the offset by the animated fraction. It then rebuilds the overlay's crop rect from
 * startRect, so the dragged corner's two sides move outward while the whole rect shifts by the
 * offset, and requests a redraw. Because every frame starts again from startRect, frames never
 * accumulate.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;

final class CornerDragUpdater implements
    ValueAnimator.AnimatorUpdateListener {
    final float widthDelta;
    final float heightDelta;
    final CropOverlayView.CropCorner corner;
    /**
     * This rect is read on every frame, so it must not change while the animation runs.
     */
    final RectF startRect;
    final CropOverlayView cropView;
    final PointF offset;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue != null) {
            // The animator must yield Float values. With fraction 0.5, widthDelta 40 and offset.x
            // 10, TOP_LEFT gets left = startRect.left - 20 + 5 and right = startRect.right + 5.
            float fraction = (Float) animatedValue;
            float wd = widthDelta * fraction;
            float hd = heightDelta * fraction;
            float ox = offset.x * fraction;
            float oy = offset.y * fraction;
            // Left and top corners subtract the delta from their own side, and right and bottom
            // corners add it. The opposite sides only take the offset.
            switch(this.corner) {
                case TOP_LEFT:
                    cropView.getCropRect().left = this.startRect.left - wd + ox;
                    cropView.getCropRect().right = this.startRect.right + ox;
                    cropView.getCropRect().top = this.startRect.top - hd + oy;
                    cropView.getCropRect().bottom = this.startRect.bottom + oy;
                    break;
                case TOP_RIGHT:
                    cropView.getCropRect().left = this.startRect.left + ox;
                    cropView.getCropRect().right = this.startRect.right + wd + ox;
                    cropView.getCropRect().top = this.startRect.top - hd + oy;
                    cropView.getCropRect().bottom = this.startRect.bottom + oy;
                    break;
                case BOTTOM_LEFT:
                    cropView.getCropRect().left = this.startRect.left - wd + ox;
                    cropView.getCropRect().right = this.startRect.right + ox;
                    cropView.getCropRect().top = this.startRect.top + oy;
                    cropView.getCropRect().bottom = this.startRect.bottom + hd + oy;
                    break;
                case BOTTOM_RIGHT:
                    cropView.getCropRect().left = this.startRect.left + ox;
                    cropView.getCropRect().right = this.startRect.right + wd + ox;
                    cropView.getCropRect().top = this.startRect.top + oy;
                    cropView.getCropRect().bottom = this.startRect.bottom + hd + oy;
                    break;
                default:
                    break;
            }

            // postInvalidate queues a redraw and may be called from off the UI thread.
            cropView.postInvalidate();
        }

    }

    CornerDragUpdater(float widthDelta, float heightDelta, CropOverlayView.CropCorner corner, RectF startRect, CropOverlayView cropView, float scale, PointF offset, Animator.AnimatorListener listener) {
        this.widthDelta = widthDelta;
        this.heightDelta = heightDelta;
        this.corner = corner;
        this.startRect = startRect;
        this.cropView = cropView;
        this.offset = offset;
    }
}
