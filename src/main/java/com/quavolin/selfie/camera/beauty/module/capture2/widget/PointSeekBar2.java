/*
 * Draws an intensity seek bar that can paint a marker at a fixed fraction of the track and a value
 * text above the thumb. The text shows while the user drags, or after showBubble or
 * showProgressTip until hideTip, hideBubble, reset or resetState clears it. The constructor
 * registers the bar as its own change listener, and every event is passed on to the optional
 * observer, which also formats the drawn text. The marker and the text are placed with the same
 * padding-aware mapping from a fraction of max to x.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

/**
 * Intensity seek bar: a track with an optional fixed point (the item's default value) and a value
 * bubble over the thumb. The observer hears the usual seek events and formats the bubble text.
 */
public class PointSeekBar2 extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    /** Hears the bar's changes; formatProgress gives the bubble text. */
    public static class SeekBarObserver {
        public String formatProgress(int progress) {
            return String.valueOf(progress);
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Adds nothing, so it keeps SeekBarObserver's defaults: the plain number as text and empty
     * event handlers.
     */
    public static class ProgressObserver extends SeekBarObserver {
    }

    private static final long TIP_MS = 1000;

    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SeekBarObserver observer;
    /** Fixed point as a fraction of max, or -1 when none. */
    private float fixProgress = -1f;
    /**
     * onDraw paints the text when bubbleShown or tracking is true; tracking is true only between
     * the start and stop of a touch.
     */
    private boolean bubbleShown;
    private boolean tracking;
    private int textColorType;
    /**
     * Posted by showProgressTip. showBubble and hideBubble remove it first, so an older pending
     * hide cannot clear a newer bubble early.
     */
    private final Runnable hideTip = () -> {
        bubbleShown = false;
        invalidate();
    };

    public PointSeekBar2(Context context) {
        this(context, null);
    }

    public PointSeekBar2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Text and marker start white; a later setLightTheme, setTextColor or setTextColorType
        // overrides this.
        setDarkTheme();
        // The observer hears events only through this registration; a later
        // setOnSeekBarChangeListener call replaces it, and the observer then hears nothing.
        super.setOnSeekBarChangeListener(this);
    }

    public void setObserver(SeekBarObserver observer) {
        this.observer = observer;
    }

    public void setCurrentProgress(int progress) {
        setProgress(progress);
        invalidate();
    }

    /**
     * The fraction is of max: 0.5 with max 100 puts the marker at mid-track. Any negative value
     * hides the marker.
     */
    public void setFixProgress(float fraction) {
        this.fixProgress = fraction;
        invalidate();
    }

    public float getFixProgress() {
        return fixProgress;
    }

    public void showBubble(int progress) {
        removeCallbacks(hideTip);
        setProgress(progress);
        bubbleShown = true;
        invalidate();
    }

    public void hideBubble() {
        removeCallbacks(hideTip);
        bubbleShown = false;
        invalidate();
    }

    public boolean isBubbleShown() {
        return bubbleShown;
    }

    /** Shows the bubble for a moment. */
    public void showProgressTip(int progress) {
        showBubble(progress);
        // showBubble removes any pending hide before this posts a new one, so repeated calls keep
        // the text up until one second after the last call.
        postDelayed(hideTip, TIP_MS);
    }

    public void showProgressHint(int progress) {
        showProgressTip(progress);
    }

    /** Back to the fixed point (or 0 without one). */
    public void reset() {
        // With fixProgress 0.3 and max 100 this sets round(30.0) = 30; with -1 it sets 0.
        setProgress(fixProgress >= 0 ? Math.round(fixProgress * getMax()) : 0);
        hideBubble();
    }

    public void resetLightProgress() {
        reset();
    }

    public void resetProgress() {
        setProgress(0);
        invalidate();
    }

    public void resetState() {
        // Clears only the marker and the text; the progress stays. clearProgress also sets
        // progress to 0.
        fixProgress = -1f;
        hideBubble();
    }

    public void clearProgress() {
        setProgress(0);
        resetState();
    }

    /** 2 and 8 are dark panels (white text); others light panels (dark text). */
    public void setTextColorType(int type) {
        textColorType = type;
        // Any other type gives black text. Later setTextColor or theme calls change the colour but
        // leave textColorType as set.
        textPaint.setColor(type == 2 || type == 8 ? Color.WHITE : Color.BLACK);
        invalidate();
    }

    public int getTextColorType() {
        return textColorType;
    }

    public void setTextColor(int colorRes) {
        textPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setDarkTheme() {
        textPaint.setColor(Color.WHITE);
        pointPaint.setColor(Color.WHITE);
        invalidate();
    }

    public void setLightTheme() {
        textPaint.setColor(Color.BLACK);
        pointPaint.setColor(Color.DKGRAY);
        invalidate();
    }

    private float xOf(float fraction) {
        int left = getPaddingLeft();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // With width 300 and paddings of 20 each, fraction 0.5 gives 20 + 260 * 0.5 = 150. A
        // fraction outside 0..1 lands outside the track.
        return left + width * fraction;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        if (fixProgress >= 0) {
            canvas.drawCircle(xOf(fixProgress), cy, 3 * getResources().getDisplayMetrics().density, pointPaint);
        }
        // The getMax check keeps the fraction below from dividing by zero.
        if ((bubbleShown || tracking) && getMax() > 0) {
            String text = observer != null ? observer.formatProgress(getProgress()) : String.valueOf(getProgress());
            // Text size is the baseline, so the text sits at the top of the view above the centred
            // track. The centre alignment set in the constructor centres it on the thumb's x.
            canvas.drawText(text, xOf(getProgress() / (float) getMax()), textPaint.getTextSize(), textPaint);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (observer != null) {
            observer.onProgressChanged(seekBar, progress, fromUser);
        }
        // Redraws so the text follows the thumb; this also runs for setProgress calls from code,
        // with fromUser false.
        invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        if (observer != null) {
            observer.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (observer != null) {
            observer.onStopTrackingTouch(seekBar);
        }
        // Redraws so the text goes away after release unless bubbleShown is still set.
        invalidate();
    }
}
