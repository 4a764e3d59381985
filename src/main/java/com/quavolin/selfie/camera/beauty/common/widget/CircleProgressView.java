/*
 * Draws progress as an arc whose sweep grows with progress, and moves that progress either at once
 * or with a linear ValueAnimator. setProgress cancels any running animation. Every step then goes
 * through updateProgress, which stores the value, redraws the view and tells the long-lived
 * listener. onFinish goes only to the callback passed with that call. An animation always starts
 * from baseProgress rather than the current value, so setBaseProgress is how to continue from
 * where the ring stands. Detaching the view from its window stops any running animation.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A progress ring: an arc from the start angle whose sweep is endAngle * progress / 100. setProgress
 * animates from the base progress to the target over the duration and reports each step.
 */
public class CircleProgressView extends View {

    /** Progress reports; onFinish comes once the animation has reached its target. */
    public interface ProgressCallback {
        void onProgress(float progress);

        default void onReset() {
        }

        default void onFinish() {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * -90 starts the arc at the top, because canvas angles are counted clockwise from 3 o'clock.
     */
    private float startAngle = -90;
    /**
     * The sweep drawn at progress 100; 360 makes a full ring.
     */
    private float endAngle = 360;
    private float baseProgress;
    private float progress;
    private long duration = 1000;
    private int progressType;
    private ProgressCallback progressListener;
    /**
     * Non-null only while an animation runs; onAnimationEnd clears it.
     */
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(10);
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
        invalidate();
    }

    /** Where the next animation starts from, 0 to 100. */
    public void setBaseProgress(float baseProgress) {
        this.baseProgress = baseProgress;
        this.progress = baseProgress;
        invalidate();
    }

    public void setProgressWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** 0 draws a stroked ring, any other type a filled sector. */
    public void setProgressType(int progressType) {
        this.progressType = progressType;
        paint.setStyle(progressType == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        invalidate();
    }

    public void setCap(Paint.Cap cap) {
        paint.setStrokeCap(cap);
        invalidate();
    }

    public void setOnProgressChangedListener(ProgressCallback listener) {
        this.progressListener = listener;
    }

    /**
     * Moves to target (0 to 100), animated from the base progress when animate is set. The
     * listener hears every step; finishCallback hears onFinish when the target is reached.
     */
    public void setProgress(int target, boolean animate, ProgressCallback finishCallback) {
        // Listeners are removed before cancel, because cancel would fire onAnimationEnd and with
        // it the previous call's finish callback.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            if (progressListener != null) {
                progressListener.onReset();
            }
        }
        if (!animate) {
            updateProgress(target);
            if (finishCallback != null) {
                finishCallback.onFinish();
            }
            return;
        }
        // For example, going from base 20 to target 80 over the default 1000 ms moves the progress
        // by 6 every 100 ms.
        animator = ValueAnimator.ofFloat(baseProgress, target);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> updateProgress((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared here so that the next setProgress does not treat a finished animation as
                // one to cancel and send onReset.
                animator = null;
                if (finishCallback != null) {
                    finishCallback.onFinish();
                }
            }
        });
        animator.start();
    }

    private void updateProgress(float value) {
        progress = value;
        invalidate();
        if (progressListener != null) {
            progressListener.onProgress(value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so a ring is inset by half its width to stay
        // inside the view. A width of 10 in a 100 px view gives an oval from 5 to 95.
        float inset = progressType == 0 ? paint.getStrokeWidth() / 2 : 0;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // For example, progress 25 with endAngle 360 gives a 90 degree sweep from the top to 3
        // o'clock. The arc is joined to the centre only for a filled sector.
        canvas.drawArc(oval, startAngle, endAngle * progress / 100f, progressType != 0, paint);
    }
}
