/*
 * Countdown overlay. start shows a number, and a Handler tick every second decrements and redraws
 * it with a shrink-and-fade animation, until it reaches zero, fires the callback once and hides
 * the view. showText instead plays one animated message and hides the view when its fade ends.
 * Both animations pivot on the view's center, which onSizeChanged records; before the view has a
 * size, the work is deferred with post. reset and detaching drop pending ticks.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;

public class DelayView extends FrameLayout {
    private float centerX;
    private float centerY;
    private TextView countText;
    private int remaining = 0;
    public DelayCallback callback;


    /**
     * Built without a Looper argument, so it runs on the thread that creates the view; message 111
     * is the one-second tick.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 111) {
                remaining--;
                countText.setText(String.valueOf(remaining));
                // Example: start(3) shows 3, then 2 and 1 at one-second ticks; the third tick
                // reaches 0, so the callback runs three seconds after start.
                if (remaining == 0) {
                    handler.removeMessages(111);
                    if (callback != null) {
                        callback.onCountdownEnd();
                        // Cleared so that one start delivers at most one onCountdownEnd.
                        callback = null;
                    }
                    setVisibility(GONE);
                } else {
                    playAnimation();
                    handler.sendEmptyMessageDelayed(111, 1000);
                }
            }
            return true;
        }
    });

    public DelayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countText = findViewById(R.id.fireworkView);
    }

    private void playAnimation() {
        // Zero centers mean onSizeChanged has not set them yet, so the animation is posted to run
        // later instead of pivoting on the top-left corner.
        if (centerX == 0 || centerY == 0) {
            post(this::runAnimation);
        } else {
            runAnimation();
        }
    }

    private void runAnimation() {
        // The text shrinks to two thirds over 500 ms while fading out over 1000 ms. With fillAfter
        // false it returns to full size and opacity when done, so each tick starts from a
        // full-size number.
        AnimationSet scaleAnim = new AnimationSet(getContext(), null);
        ScaleAnimation smallAnimation = new ScaleAnimation(1, 0.6666667f,
                1, 0.6666667f, centerX, centerY);
        smallAnimation.setDuration(500);
        smallAnimation.setFillAfter(false);
        scaleAnim.addAnimation(smallAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(false);
        scaleAnim.addAnimation(alphaAnimation);


        countText.startAnimation(scaleAnim);
    }

    /**
     * Stops the countdown without firing the callback.
     */
    public void reset() {
        remaining = 0;
        if (handler != null) {
            handler.removeMessages(111);
        }
        countText.clearAnimation();
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }

    public void showText(String message) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        countText.setText(message);
        // Without a size the pivot would be wrong, so the call reposts itself until the view is
        // laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> showText(message));
        } else {
            AnimationSet scaleAnim = new AnimationSet(getContext(), null);
            ScaleAnimation smallAnimation = new ScaleAnimation(1, 0.6666667f,
                    1, 0.6666667f, getWidth() / 2, getHeight() / 2);
            smallAnimation.setDuration(500);
            smallAnimation.setFillAfter(false);
            scaleAnim.addAnimation(smallAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setFillAfter(false);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getVisibility() != GONE) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            scaleAnim.addAnimation(alphaAnimation);
            countText.startAnimation(scaleAnim);
        }
    }


    /**
     * True while the view is visible, which covers a running countdown and a showText message
     * until its fade ends.
     */
    public boolean getDelayExistFlag() {

        return getVisibility() == VISIBLE;

    }

    /**
     * Makes the view visible before counting, so getDelayExistFlag reports true from this call
     * until the last tick hides it.
     */
    public void start(int count, DelayCallback callback) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);

        }
        this.callback = callback;

        remaining = count;
        countText.setText(String.valueOf(count));
        playAnimation();
        handler.sendEmptyMessageDelayed(111, 1000);
    }


    @Override
    protected void onDetachedFromWindow() {
        // Removing pending ticks stops the countdown, so the callback is not fired once the view
        // leaves the window.
        if (handler != null) {
            handler.removeMessages(111);
        }
        if (countText != null) {
            countText.clearAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stored for playAnimation's pivot; they stay zero until the first measure gives the view
        // a size.
        centerX = w / 2f;
        centerY = h / 2f;
    }

    public interface DelayCallback {
        void onCountdownEnd();
    }
}
