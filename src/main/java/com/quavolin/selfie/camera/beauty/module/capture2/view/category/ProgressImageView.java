/*
 * Draws an image with a white ring that sweeps clockwise from the top around its edge once.
 * playProgress runs an animator whose updates store the sweep angle and invalidate, onDraw paints
 * the arc while the sweep is above zero, and detaching cancels the animator.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image (the last-shot thumbnail or a menu icon) that can play a ring of progress around
 * itself once.
 */
public class ProgressImageView extends AppCompatImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private float sweep;
    private ValueAnimator animator;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        // The stroke is 3 dp in pixels; at density 2 it is 6 px.
        ringPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Sweeps the ring from 0 to 360 degrees over 800 ms, then clears it.
     */
    public void playProgress() {
        // A second call cancels the running sweep and starts again from 0.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(800);
        animator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            // The final value 360 resets the sweep to 0, so onDraw draws nothing and the ring
            // clears.
            if (sweep >= 360f) {
                sweep = 0f;
            }
            invalidate();
        });
        animator.start();
    }

    public boolean isPlaying() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sweep > 0f) {
            // Insetting by half the stroke keeps it inside the view; a 6 px stroke gives a 3 px
            // inset.
            float half = ringPaint.getStrokeWidth() / 2;
            ringBounds.set(half, half, getWidth() - half, getHeight() - half);
            // -90 degrees starts the arc at the top.
            canvas.drawArc(ringBounds, -90f, sweep, false, ringPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
