/*
 * Shows a looping loading animation in a dialog whose window is transparent and which the back key
 * can cancel but an outside touch cannot. The animation starts when the view is set up and again
 * on show if it isn't running. It is stopped and its update listeners removed both on dismiss and
 * on detach from the window. With fullScreen set, show hides the system UI while the window is
 * briefly unfocusable.
 */
package com.quavolin.selfie.camera.beauty.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;

public class LoadingDialog extends Dialog {

    private boolean fullScreen;
    private LottieAnimationView animationView;

    public LoadingDialog(@NonNull Context context) {
        this(context, false);
    }

    public LoadingDialog(@NonNull Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
        setContentView(R.layout.layout_loading_loading);
        initView();
    }

    private void initView() {
        animationView = findViewById(R.id.lottie_loading_view);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        animationView.playAnimation();
    }

    @Override
    public void dismiss() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.removeAllUpdateListeners();
        }
        try {
            // An exception from the platform dismiss is printed and not rethrown, so callers never
            // see it.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.removeAllUpdateListeners();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        // The window is shown unfocused and then refocused after the
        // system UI is hidden.
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (fullScreen) {
            AnimUtils.hideSystemUi(getWindow().getDecorView());
            //取消 Window 的不获取焦点模式
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // Restarts the animation after an earlier dismiss cancelled it: show, dismiss, then show
        // again finds isAnimating() false and plays it from here.
        if (!animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

}
