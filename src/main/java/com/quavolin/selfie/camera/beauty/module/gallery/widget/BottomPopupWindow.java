/*
 * Dismissing plays the exit animation on the bound view and closes the window only when the
 * animation ends. Without a bound view or an exit animation id, or when the activity is finishing,
 * the window closes at once. The dismissing flag covers the time between the two steps.
 */
package com.quavolin.selfie.camera.beauty.module.gallery.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

/**
 * Popup whose bound list plays the given exit animation before the window goes away.
 */
public class BottomPopupWindow extends PopupWindow {
    private final Activity activity;
    private final int exitAnim;
    private View animView;
    private boolean dismissing;

    public BottomPopupWindow(Activity activity, View contentView, int width, int height, int exitAnim) {
        super(contentView, width, height);
        this.activity = activity;
        this.exitAnim = exitAnim;
    }

    /** The list view that the exit animation plays on, and the popup's root. */
    public void bindViews(View animView, View rootView) {
        this.animView = animView;
    }

    @Override
    public void dismiss() {
        // A second dismiss while the exit animation runs is ignored, so the animation is not
        // restarted and the window is not closed early.
        if (dismissing) {
            return;
        }
        if (animView == null || exitAnim == 0 || activity.isFinishing()) {
            super.dismiss();
            return;
        }
        dismissing = true;
        Animation animation = AnimationUtils.loadAnimation(activity, exitAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // The flag is cleared and the real dismiss runs in a task posted to the view's
                // queue, not inside the animation callback itself.
                animView.post(() -> {
                    dismissing = false;
                    BottomPopupWindow.super.dismiss();
                });
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        animView.startAnimation(animation);
    }
}
