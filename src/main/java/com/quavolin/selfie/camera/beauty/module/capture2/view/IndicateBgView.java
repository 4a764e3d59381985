/*
 * Draws a one-dp white horizontal line at the view's vertical center and grows it across the width
 * over one second. It grows from the left for a forward change and from the right otherwise. NaN
 * coordinates mark nothing to draw; reset restores them and onDraw checks for them.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

public class IndicateBgView extends View {
    private Paint paint;
    /**
     * Starting as NaN keeps onDraw silent until animateLine runs, even though startX and endX
     * start at zero.
     */
    private float baseY = Float.NaN;
    private float startX;
    private float endX;
    private ValueAnimator animator;
    private int padding;

    public IndicateBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(SizeUtils.dp2px(1));
        // With zero padding, endX runs from 0 to the width going forward and from the width to 0
        // going backward.
        padding = SizeUtils.dp2px(0);
    }

    public void reset() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        baseY = Float.NaN;
        endX = Float.NaN;
        startX = Float.NaN;
        invalidate();
    }

    public void animateLine(boolean isNext) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        if (isNext) {
            startX = 0;
        } else {
            startX = getWidth();
        }


        baseY = getHeight() / 2;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.addUpdateListener(valueAnimator -> {
            float anim = valueAnimator.getAnimatedFraction();
            if (isNext) {
                endX = anim * (getWidth() - padding) + padding;
            } else {
                endX = (1 - anim) * (getWidth() - padding);
            }

            invalidate();
        });
        animator.start();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0 || Float.isNaN(startX) || Float.isNaN(endX) || Float.isNaN(baseY)) {
            return;
        }
        canvas.drawLine(startX, baseY, endX, baseY, paint);
    }
}
