/*
 * Draws a circular countdown badge: a filled disc, a progress arc that shrinks and, in the centre,
 * the seconds remaining, or "skip" or "0" at the end. startCountDownTime runs two clocks together.
 * A ValueAnimator moves the arc fraction from pauseAngle to 0 over the given seconds, and a
 * one-second CountDownTimer, started through startCountDown, decrements leftTime and updates the
 * text. pauseCount cancels both while saving the remaining seconds and the arc fraction, and
 * resumeCount restarts them from those values unless the countdown has already finished.
 */
package com.talvirio.sdk.agreement.vast.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talvirio.sdk.agreement.utils.DensityUtils;
import com.talvirio.sdk.agreement.vast.R;

/**
 * video play time
 */
public class VideoTimeCountdownView extends View {
    private static final String TAG = "VideoTimeCountdownView";

    private Paint bgPaint;
    private Paint progressPaint;
    private Paint innerCirclePaint;
    private Paint textPaint;

    /**
     * These sizes are raw pixels; only textSize is converted from sp in init.
     */
    private int bgCircleWidth = 2;
    private int bgCircleRadius = 20;
    private int progressCircleWidth = 4;
    private int centerOffset = 5;
    private float textSize = 10;
    private String timeText = "0";
    /**
     * Seconds still to show; startCountDown sets it one above the requested time because the timer
     * ticks once immediately on start.
     */
    private long leftTime = 0;

    public static final int MODE_FULL_TIME = 0;
    /**
     * In this mode, reaching zero shows "skip" and sets isCanSkip; in MODE_FULL_TIME it shows "0".
     */
    public static final int MODE_TIME_TO_NEXT = 1;

    /**
     * Fraction of a full circle from 1 down to 0, not degrees.
     */
    private float angle = 0;
    /**
     * -90 degrees puts the arc's start at twelve o'clock.
     */
    private float startAngle = -90;

    private int mode = MODE_FULL_TIME;

    private boolean isCanSkip = false;

    private boolean isFinish = false;

    public VideoTimeCountdownView(Context context) {
        this(context, null);
    }

    public VideoTimeCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setDither(true);
        bgPaint.setStrokeWidth(bgCircleWidth);
        bgPaint.setColor(getResources().getColor(R.color.agreement_video_count_down_bg));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setDither(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressCircleWidth);
        progressPaint.setColor(getResources().getColor(R.color.agreement_video_count_down_circle));

        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setDither(true);
        innerCirclePaint.setColor(getResources().getColor(R.color.agreement_video_count_down_bg));


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.sp2px(getContext(), textSize));

    }

    public boolean isCanSkip() {
        return isCanSkip;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(bgCircleRadius + centerOffset, bgCircleRadius + centerOffset, bgCircleRadius, bgPaint);
        RectF rectF = new RectF(centerOffset, centerOffset, bgCircleRadius * 2 + centerOffset, bgCircleRadius * 2 + centerOffset);

        canvas.drawArc(rectF, startAngle, -(angle * 360), false, progressPaint);
        float textWidth = textPaint.measureText(timeText);
        float textHeight = (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(timeText,
                bgCircleRadius - textWidth / 2 + centerOffset,
                bgCircleRadius - textHeight + centerOffset,
                textPaint);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int circleWidth = Math.max(bgCircleWidth, progressCircleWidth);

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthMeasureSpec;
        } else {
            width = getPaddingLeft() + bgCircleRadius * 2 + circleWidth
                    + getPaddingRight() + centerOffset;
            width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }

        if(heightMode == MeasureSpec.EXACTLY){
            height = heightMeasureSpec;
        }else {
            height = getPaddingTop() + bgCircleRadius * 2 + circleWidth
                    + getPaddingBottom() + centerOffset;

            height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(width, height);
    }

    /**
     * No relayout or redraw is requested; the new radius applies at the next measure and draw.
     */
    public void setRadius(int radius) {
        this.bgCircleRadius = radius;
    }

    public void setCountdownMode(int mode) {
        this.mode = mode;
    }

    CountDownTimer countDownTimer;
    ValueAnimator animator;

    public void startCountDown(long time) {
        leftTime = time + 1;
        // The extra second covers the tick delivered right at start. For example, time 5 sets
        // leftTime to 6, and the first tick shows 5.
        countDownTimer = new CountDownTimer(time * 1000 + 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                leftTime = leftTime - 1;
                if (leftTime <= 0) {
                    if (mode == MODE_TIME_TO_NEXT) {
                        isCanSkip = true;
                        timeText = "skip";
                    } else {
                        timeText = "0";
                    }

                } else {
                    timeText = String.valueOf(leftTime);
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                if (mode == MODE_TIME_TO_NEXT) {
                    isCanSkip = true;
                    timeText = "skip";
                } else {
                    timeText = "0";
                }
                isFinish = true;
                invalidate();

            }
        }.start();
    }

    /**
     * Seconds left at the last pause; 0 means no pause was recorded, so resumeCount does nothing.
     */
    long pauseTime = 0;
    /**
     * Arc fraction the next animator starts from; 1 gives a full circle on the first run.
     */
    float pauseAngle = 1;

    /**
     * Restarts both clocks from the values saved by pauseCount, skipping the restart once onFinish
     * has set isFinish.
     */
    public void resumeCount() {
        if(pauseTime > 0) {
            leftTime = pauseTime + 1;
            if(!isFinish) {
                startCountDownTime(leftTime);
            }
            return;
        }

    }

    public void pauseCount() {
        pauseTime = leftTime;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (animator != null) {
            // The animator's current fraction becomes the start of the next animator, so the arc
            // continues from where it stopped.
            pauseAngle = (float) animator.getAnimatedValue();
            animator.cancel();
        }


    }

    /**
     * The view is unclickable while counting. Animator also reports end after a cancel, so
     * pauseCount likewise makes the view clickable whenever leftTime is not negative.
     */
    public void startCountDownTime(long time) {
        setClickable(false);
        animator = ValueAnimator.ofFloat(pauseAngle, 0);
        // The arc moves linearly from pauseAngle to 0 over the same number of seconds given to the
        // text timer.
        animator.setDuration(time * 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (leftTime >= 0) {
                    setClickable(true);
                } else {
                    setClickable(false);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        startCountDown(time);
    }

}
