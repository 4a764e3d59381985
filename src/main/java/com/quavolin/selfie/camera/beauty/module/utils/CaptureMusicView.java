/*
 * Shows a disc image and a Lottie wave animation that together signal whether music is playing.
 * setPlaying(true) swaps the disc drawable, shows the wave and starts a fresh endless
 * counter-clockwise rotation, while setPlaying(false) stops both and swaps the drawable back. Both
 * child views are looked up in onFinishInflate, so setPlaying must not be called before inflation
 * finishes, while the fields are still null. fromUserPaused is only stored and returned here for
 * callers to use.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.quavolin.selfie.camera.beauty.R;

public class CaptureMusicView extends FrameLayout {

    private ImageView discImage = null;
    private LottieAnimationView waveAnimation = null;
    ObjectAnimator rotationAnimator = null;
    private boolean fromUserPaused;

    public CaptureMusicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //停止唱片旋转
    public void stopRotation() {
        // Only a running animator is cancelled; the field keeps the old instance until the next
        // setPlaying(true) replaces it.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.cancel();
        }
    }

    public boolean getFromUserPaused() {
        return fromUserPaused;
    }

    public void setPlaying(boolean music) {
        if (music) {
            discImage.setImageResource(R.drawable.bg_disc_rotation);
            waveAnimation.setVisibility(VISIBLE);

            // Any previous animator is stopped first, so repeated calls never leave a second
            // infinite rotation running on the same view.
            if (rotationAnimator != null) {
                rotationAnimator.pause();
                rotationAnimator.end();
                rotationAnimator.cancel();
            }

            // 创建旋转动画
            rotationAnimator = ObjectAnimator.ofFloat(discImage, "Rotation", 0, -359.5f);
            // A negative end angle turns the disc counter-clockwise, one turn per 4000 ms; the
            // linear interpolator keeps the speed constant across repeats.
            rotationAnimator.setDuration(4000); // 设置持续时间
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
            rotationAnimator.setInterpolator(new LinearInterpolator());
            waveAnimation.playAnimation();
            rotationAnimator.start(); // 开始动画
        } else {
            if (rotationAnimator != null && rotationAnimator.isRunning()) {
                rotationAnimator.pause();
                rotationAnimator.end();
                rotationAnimator.cancel();
            }
            waveAnimation.setVisibility(GONE);
            waveAnimation.cancelAnimation();
            discImage.setImageResource(R.drawable.bg_disc_uch);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        discImage = findViewById(R.id.disc);
        waveAnimation = findViewById(R.id.wave);
    }

    public void setFromUserPaused(boolean fromUserPaused) {
        this.fromUserPaused = fromUserPaused;
    }

}
