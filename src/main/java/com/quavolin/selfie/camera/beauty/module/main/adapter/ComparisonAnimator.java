/*
 * Starts the divider sweep on a PhotoComparisonView when its onEvent fires; HotDisAdapter hands it
 * to loadImages together with the view's fresh token. The sweep starts only if the view is
 * attached and still carries that token. The animator is then registered with BeautyManager, and
 * the adapter's callback runs to swap the comparison view in for the plain image.
 */
package com.quavolin.selfie.camera.beauty.module.main.adapter;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.quavolin.selfie.camera.beauty.module.colorplus.PhotoComparisonView;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.VoidCallback;

class ComparisonAnimator implements VoidCallback {
    final HotDisAdapter adapter;
    final PhotoComparisonView comparisonView;
    final String token;
    final int position;
    final VoidCallback callback;

    ComparisonAnimator(HotDisAdapter adapter, PhotoComparisonView comparisonView,
                       String token, int position, VoidCallback callback) {
        this.adapter = adapter;
        this.comparisonView = comparisonView;
        this.token = token;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onEvent() {
        if (comparisonView != null && comparisonView.isAttachedToWindow()) {
            if (TextUtils.equals(comparisonView.getTag().toString(), token)) {
                // Sweeps the comparison divider across and back.
                ValueAnimator animator = ValueAnimator.ofFloat(0.1f, 20.0F, 40.0F, 60.0F, 80.0F,
                        100.0F, 100.0F, 80.0F, 60.0F, 40.0F, 20.0F, 0.0f);
                animator.addUpdateListener(new AnimationProgressListener(this));
                animator.setInterpolator(new LinearInterpolator());
                // Twelve evenly spaced keyframes give 11 steps of 400 ms each: up to 100 by 2000
                // ms, a 400 ms hold at 100, then down to 0 at 4400 ms.
                animator.setDuration(4400);
                animator.start();
                // Stored under the HotDisAdapter class key, the same key bindFilterItem passes to
                // endAnimator when it picks new slots.
                BeautyManager.getDefaultInstance().putAnimator(HotDisAdapter.class, animator);
                if (callback != null) {
                    callback.onEvent();
                }
            }
        }
    }
}
