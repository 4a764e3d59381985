/*
 * Draws a circular record button whose look depends on state. State 1 draws a filled circle inside
 * a ring. State 2 draws the circle, a ring on progressRect and a progress arc over it. startExpand
 * animates from the first look toward the second over 300 ms, then sets state 2 and notifies its
 * listener. reset returns the button to state 1, and startPulse grows the circle back to full
 * size. setDuration supplies the time drawn as a fraction of SHORT_VIDEO_MAX_SIZE, and setShowPro
 * replaces all of this with a bitmap.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;

public class ShortVideoView extends View {

    private int minRadius;
    private int maxRadius;
    private float circleRadius;                         // 画布圆半径大小
    private int innerRadius;
    private float strokeWidth;                             // 录制按钮圆环的描边宽度(dp)

    private Paint fillPaint;
    private Paint clearPaint;
    private Paint ringPaint;
    private Paint progressPaint;
    private int ringSize;                                        // 录制按钮的圆圈大小
    private float progressInset;                             // 进度条的外径宽度

    private RectF ringRect = new RectF();
    private RectF progressRect = new RectF();
    private RectF expandRect = new RectF();
    private RectF pictureRect;
    private float duration;                                 // 录制视频的时间
    private ValueAnimator pulseAnimator;
    private ValueAnimator expandAnimator;
    /**
     * The duration that fills the whole progress ring; a duration of 5 draws 120 degrees.
     */
    private static final int SHORT_VIDEO_MAX_SIZE = 15;
    /**
     * True only while startExpand's frames are still below the final one; during that time state 1
     * draws its ring on expandRect instead of ringRect.
     */
    private boolean expanding = false;

    /**
     * 1 on creation and after reset; 2 once startExpand's animation reaches its final frame.
     */
    private int state = 1;
    private boolean showPro = false;
    private Bitmap proBitmap = null;

    /**
     * Example: at 480 dpi, 4 dp becomes 4 × 480 / 160 = 12 px.
     */
    private float dpToPx(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().densityDpi / 160f;
    }

    /**
     * The SizeUtils.dp2px values are halved to turn diameters into radii. Paint flag 1 is ANTI_ALIAS_FLAG.
     */
    private void initSizesAndPaints() {
        this.ringSize = SizeUtils.dp2px(68f) / 2;
        this.minRadius = SizeUtils.dp2px(24f) / 2;
        this.maxRadius = SizeUtils.dp2px(73f) / 2;
        this.innerRadius = Math.round(SizeUtils.dp2px(64f) / 2.0f);
        this.strokeWidth = dpToPx(4.0f) / 2.0f;
        this.progressInset = dpToPx(6.0f) / 2.0f;
        this.circleRadius = this.innerRadius;
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(getResources().getColor(2131100066));

        this.clearPaint = new Paint(1);
        this.clearPaint.setStyle(Paint.Style.FILL);
        this.clearPaint.setColor(0);

        this.progressPaint = new Paint(1);
        this.progressPaint.setColor(getResources().getColor(2131099696));
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(dpToPx(4.0f));

        this.ringPaint = new Paint(1);
        this.ringPaint.setColor(getResources().getColor(2131100065));
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(dpToPx(4.0f));

    }

    /**
     * Update listeners are removed before cancelling, so the expand animation cannot set state
     * back to 2 after this reset. Safe to call from any thread: off the main thread the reset is
     * posted to the view's thread, where the animator and the drawing state live.
     */
    public void reset() {
        if (!ThreadUtils.isMainThread()) {
            post(this::reset);
            return;
        }
        if (expandAnimator != null) {
            expandAnimator.removeAllUpdateListeners();
            if (expandAnimator.isRunning())
                expandAnimator.cancel();
        }
        this.state = 1;
        this.circleRadius = this.innerRadius;
        // Back to the 4 dp stroke that an expand animation starts from.
        this.strokeWidth = 4f;
        this.expanding = false;
        this.ringPaint.setStrokeWidth(dpToPx(4.0f));
        this.progressPaint.setStrokeWidth(dpToPx(this.strokeWidth));
        invalidate();
    }

    public void startExpand(final OnAnimationEndListener listener) {
        // A running pulse is cancelled so it cannot overwrite circleRadius during the expansion.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
            expandAnimator = null;
        }
        expandAnimator = ValueAnimator.ofFloat(0f, 1f);
        expandAnimator.setDuration(300);
        expandAnimator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            // Every frame before the end interpolates; the final frame delivers exactly 1 and
            // takes the other branch.
            if(percent < 1){
                expanding = true;
                // The circle shrinks from innerRadius to minRadius, which is 96 px to 36 px at 3×
                // density, so percent 0.5 gives 66 px.
                circleRadius = (int) ((innerRadius - minRadius) * (1 - percent) + minRadius);
                // The ring stroke grows from 4 dp to 6 dp; percent 0.5 gives 5 dp.
                strokeWidth = 4 + percent * 2;
                // The inset falls from width/2 - maxRadius - strokeWidth to 0, and the rectangle
                // is pulled in by half the stroke so the ring's outer edge stays inside the view.
                int inset = (int)((getWidth()/2 - maxRadius-strokeWidth) * (1 - percent));
                float ringSize = dpToPx(strokeWidth);
                ringPaint.setStrokeWidth(ringSize);
                progressPaint.setStrokeWidth(ringSize);
                float stroke = ringSize / 2.0f;
                expandRect.set(inset + stroke, inset + stroke, getWidth() - inset - stroke, getHeight() - inset - stroke);
                invalidate();
            } else if(percent == 1){
                expanding = false;
                this.strokeWidth = 4 + percent * 2;
                this.ringPaint.setStrokeWidth(dpToPx(strokeWidth));
                this.progressPaint.setStrokeWidth(dpToPx(this.strokeWidth));
                // The state switches before the listener is notified, so the callback already sees
                // state 2.
                state = 2;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        expandAnimator.start();
    }

    public void startPulse() {
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        // The circle grows from 45% of innerRadius to full size, for example 43.2 px to 96 px at
        // 3× density; the state does not change.
        pulseAnimator = ValueAnimator.ofFloat(0.45f, 1f);
        pulseAnimator.setDuration(300);
        pulseAnimator.addUpdateListener(animation -> {
            float percent = (float) animation.getAnimatedValue();
            circleRadius = innerRadius * percent;
            ringPaint.setStrokeWidth(dpToPx(strokeWidth));
            progressPaint.setStrokeWidth(dpToPx(strokeWidth));
            invalidate();
        });
        pulseAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() != 0 && getHeight() != 0) {
            if (showPro) {
                // The bitmap and its rectangle, inset by 2 dp on every side, are created on the
                // first draw that needs them and then reused.
                if (proBitmap == null) {
                    proBitmap = BitmapFactory.decodeResource(getResources(), 2131231251);
                    int padding = (int) DensityUtil.dpToPx(2f);
                    pictureRect = new RectF(padding,padding,getWidth()-padding,getHeight()-padding);
                }
                canvas.drawBitmap(proBitmap,null,pictureRect,null);
            } else {
                if (state == 1) {
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, fillPaint);
                    // Draws a full circle: it starts at the top (270°) and sweeps 360°.
                    canvas.drawArc(expanding ? expandRect : ringRect, 270f, 360f, false, ringPaint);
                } else if (state == 2) {
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, fillPaint);
                    canvas.drawArc(progressRect, 270.0F, 360, false, ringPaint);
                    // The progress arc starts at the top and is proportional to duration: 7.5
                    // sweeps 180°. A zero or negative duration draws no arc.
                    if (duration > 0)
                        canvas.drawArc(progressRect, 270.0f, duration * 360 / SHORT_VIDEO_MAX_SIZE, false, progressPaint);
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // progressRect is inset by 3 dp, which is at least half of the 4–6 dp stroke, so a ring
        // drawn on it stays inside the view.
        progressRect.set(progressInset, progressInset, getWidth() - progressInset, getHeight() - progressInset);
        // ringRect is a centred square with sides of 2 × ringSize; for example, a 240 px view with
        // ringSize 102 gives 18,18 to 222,222.
        ringRect.set((getWidth() - ringSize * 2) / 2, (getHeight() - ringSize * 2) / 2, (getWidth() + ringSize * 2) / 2, (getHeight() + ringSize * 2) / 2);
        invalidate();
    }

    public ShortVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSizesAndPaints();
    }

    public void setDuration(float duration) {
        this.duration = duration;
        // invalidate must run on the UI thread, while postInvalidate queues the redraw from any
        // other thread.
        if (ThreadUtils.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    public void setShowPro(boolean showPro) {
        this.showPro = showPro;
        invalidate();
    }

    public interface OnAnimationEndListener{
        void onAnimationEnd();
    }
}
