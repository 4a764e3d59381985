/*
 * Drives a PhotoComparisonView from the sweep that ComparisonAnimator builds, then asks the
 * adapter to rebind the row once the sweep reaches its final 0. Each frame, and the delayed
 * rebind, first checks that the view is still attached and still tagged with the animator's token,
 * so a view rebound to other data is left alone.
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.animation.ValueAnimator;
import android.text.TextUtils;

import com.quavolin.selfie.camera.beauty.module.colorplus.PhotoComparisonView;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

class AnimationProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final ComparisonAnimator comparisonAnimator;

    AnimationProgressListener(ComparisonAnimator comparisonAnimator) {
        this.comparisonAnimator = comparisonAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (float) animator.getAnimatedValue();
        if (comparisonAnimator.comparisonView != null && comparisonAnimator.comparisonView.isAttachedToWindow() &&
                TextUtils.equals(comparisonAnimator.comparisonView.getTag().toString(), comparisonAnimator.token)) {
            // Rounding turns a frame value such as 37.6 into a percentage of 38.
            comparisonAnimator.comparisonView.setPercentage(Math.round(value));
        }
        // Exact equality works here because the last keyframe is exactly 0.0 and the sweep starts
        // at 0.1, so only the final frame matches.
        if (value == 0F) {
            // Rebind the item shortly after the sweep ends to restore the plain banners.
            comparisonAnimator.adapter.handler.postDelayed(() -> {
                if (MiscUtils.isContextDestroyed(comparisonAnimator.adapter.context)) {
                    return;
                }
                PhotoComparisonView comparisonView = comparisonAnimator.comparisonView;
                if (comparisonView != null && comparisonView.isAttachedToWindow() &&
                        TextUtils.equals(comparisonView.getTag().toString(), comparisonAnimator.token)) {
                    comparisonAnimator.adapter.notifyItemChanged(comparisonAnimator.position);
                }
            }, 400);
        }
    }
}
