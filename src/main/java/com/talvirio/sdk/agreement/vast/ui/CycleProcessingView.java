/*
 * Shows a spinning loading ring: a full circle stroked with a black-to-gray sweep gradient and
 * rotated about its centre by an angle that a repeating ValueAnimator updates. start builds the
 * animator lazily and starts it if it is not already running. Each animation frame stores the
 * angle and invalidates the view, onDraw applies the rotation, and stop cancels the animator.
 * Radius and stroke width are fixed pixel values, and onMeasure uses them to size the view when
 * the parent size is not exact.
 */
package com.talvirio.sdk.agreement.vast.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

public class CycleProcessingView extends View {

    private float processRadius = 40;
    private float processWidth = 10;
    private RectF cycleR;
    private Paint processPaint;
    /**
     * Rotation in degrees from 0 to 360, written by the animator and read by onDraw; it keeps its
     * last value after stop.
     */
    private float mAngle = 0;
    private ValueAnimator rotateAnimator;
    private int[] COLORS = new int[]{Color.BLACK, Color.GRAY};


    public CycleProcessingView(Context context) {
        super(context);
        init();
    }

    public CycleProcessingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CycleProcessingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        processPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        processPaint.setStyle(Paint.Style.STROKE);

        // Built once from the field values, centred at (50, 50) for radius 40 and width 10; onDraw
        // rotates only the canvas and leaves the shader as it is.
        SweepGradient sweepGradient = new SweepGradient(processRadius + processWidth, processRadius + processWidth, COLORS, null);
        processPaint.setShader(sweepGradient);
        processPaint.setStrokeWidth(processWidth);

        cycleR = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the stroke inside the view: with width 10
        // the oval is (5, 5, 85, 85) and the stroke covers 0 to 90 px.
        float borderW = processWidth / 2;
        cycleR.set(borderW, borderW,
                borderW + processRadius * 2, borderW + processRadius * 2);
        // Rotating the canvas about the ring centre (45, 45) makes the fixed gradient appear to
        // spin while the ring stays in place.
        canvas.rotate(mAngle, processRadius + borderW, processRadius + borderW);
        canvas.drawArc(cycleR, 0, 360, false, processPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int borderW = (int) processWidth;
        if (widthMode != MeasureSpec.EXACTLY) {
            // Without padding, each axis measures (40 + 10) * 2 + 10 = 110 px.
            int circleWidthSize = (int) (getPaddingLeft() + (processRadius + borderW) * 2 + borderW + getPaddingRight());
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(circleWidthSize, MeasureSpec.EXACTLY);

        }

        if (heightMode != MeasureSpec.EXACTLY) {
            int circleHeightSize = (int) (getPaddingTop() + (processRadius + borderW) * 2 + borderW + getPaddingBottom());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(circleHeightSize, MeasureSpec.EXACTLY);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void start() {
        if (rotateAnimator == null) {
            // One full turn every 2000 ms at constant speed, repeating without end (-1 is
            // ValueAnimator.INFINITE) and restarting from 0 each cycle.
            rotateAnimator = ValueAnimator.ofFloat(0, 360);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(2000);
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // The isStarted check makes repeated start calls harmless; after stop the animator is no
        // longer started, so the next start begins again from 0.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    public void stop() {
        // Cancelling keeps the animator for reuse by start, and the ring stays at the last drawn
        // angle.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}
