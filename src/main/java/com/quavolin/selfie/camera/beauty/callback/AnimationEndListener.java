package com.quavolin.selfie.camera.beauty.callback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener for code that only acts when the animation ends.
 */
public abstract class AnimationEndListener extends AnimatorListenerAdapter {
    @Override
    public abstract void onAnimationEnd(Animator animation);
}
