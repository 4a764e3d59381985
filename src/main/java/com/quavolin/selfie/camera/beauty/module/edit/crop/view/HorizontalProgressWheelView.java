/*
 * A horizontal drag wheel that draws a baseline, seven evenly spaced ticks and a center marker,
 * all shifted by a scroll offset. onSizeChanged sets the tick pitch and the track bounds. Touch
 * moves feed handleScroll, which builds up the offset, clamps it to half the track width on either
 * side, and reports each step to a ScrollListener. onDraw renders purely from that offset, and
 * resetScroll puts it back at zero.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.R;

public class HorizontalProgressWheelView extends View {
    private static final int LINES_COUNT = 7;
    /**
     * The tick height is in dp and is converted to pixels in initPaints.
     */
    private static final float PROGRESS_LINE_HEIGHT = 20;
    private final Rect bounds = new Rect();
    private int middleLineColor;
    private Paint linePaint;
    private Paint centerPaint;
    private float lastTouchX;
    private int lineMargin;
    private int lineWidth;
    private int lineHeight;
    /**
     * This holds the offset after the last scroll step and is used to recompute the real movement
     * when clamping trims a step.
     */
    private float previousOffset = 0;
    private ScrollListener scrollListener;
    int leftDistance;
    /**
     * Dragging right makes the offset more negative, because handleScroll subtracts the finger's
     * rightward distance.
     */
    private float scrollOffset;
    private int centerX;
    private boolean scrolling;

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        middleLineColor = ContextCompat.getColor(getContext(), R.color.black);

        lineWidth = (int) DensityUtil.dpToPx(2);
        lineHeight = (int) DensityUtil.dpToPx(PROGRESS_LINE_HEIGHT);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(getResources().getColor(R.color.color_5F5F6B));

        centerPaint = new Paint(linePaint);
        centerPaint.setColor(middleLineColor);
        centerPaint.setStrokeCap(Paint.Cap.ROUND);
        centerPaint.setStrokeWidth(DensityUtil.dpToPx(2));
    }


    private void handleScroll(MotionEvent event, float distanceX) {
        scrollOffset -= distanceX;
        // Clamp the offset to half the track width on either side
        if (scrollOffset > bounds.width() / 2) {
            scrollOffset = bounds.width() / 2;
            // When clamped, the step becomes the distance actually moved. With a limit of 300 and
            // a previous offset of 290, a raw -20 yields 300 and distanceX = -10, so the listener
            // gets +10.
            distanceX = previousOffset - scrollOffset;
        } else if (scrollOffset < -(bounds.width() / 2)) {
            scrollOffset = -bounds.width() / 2;
            distanceX = previousOffset - scrollOffset;
        }

        postInvalidate();
        lastTouchX = event.getX();
        previousOffset = scrollOffset;
        if (scrollListener != null) {
            // The listener receives the change in offset, not the finger distance, plus the total
            // offset.
            scrollListener.onScroll(-distanceX, scrollOffset);
        }
    }

    public void resetScroll() {
        scrollOffset = 0;
        previousOffset = 0;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The phase is the offset modulo the tick pitch, so the ticks wrap within one pitch;
        // Java's % keeps the offset's sign. With a pitch of 100 and an offset of -250, start is
        // -50 and every tick moves 50 right.
        float start = scrollOffset % (lineMargin + lineWidth);
        canvas.drawLine(bounds.left, bounds.centerY(), bounds.right, bounds.centerY(), linePaint);

        for (int i = 0; i < LINES_COUNT; i++) {
            float startX = bounds.left - start + (lineMargin + lineWidth) * i;
            canvas.drawLine(startX, bounds.centerY() - lineHeight / 2f, startX, bounds.centerY() + lineHeight / 2f, linePaint);
        }
        // The marker sits at centerX minus the offset, so it follows the drag, while the ticks
        // only wrap.
        canvas.drawLine(centerX - scrollOffset, bounds.centerY() - lineHeight / 2f, centerX - scrollOffset, bounds.centerY() + lineHeight / 2f, centerPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Index 3 is the middle of the seven ticks, numbered 0 to 6.
        int centerIndex = 3;
        // The width minus 9dp is split into six gaps, and the margin is each gap minus the line
        // width. At density 1 with w = 609, the gap is 100 and the margin 98; leftDistance = (609
        // - 600) / 2 = 4, and centerX = 4 + 300 = 304.
        float lineSpacing = (w - DensityUtil.dpToPx(9)) / 6.0f;
        lineMargin = (int) (lineSpacing - lineWidth);
        leftDistance = (w - (lineMargin + lineWidth) * 6) / 2;
        String sizeMessage = "onSizeChanged w = "+w+"  centerIndex = "+centerIndex+"leftDistance = "+leftDistance;
        LogUtils.logDebug("mProgressLineMargin =" + lineMargin + " mProgressLineWidth = " + lineWidth);
        // The track is centered with leftDistance on each side, and its width sets the clamp limit
        // in handleScroll.
        bounds.set(leftDistance, 0, w - leftDistance, h);
        centerX = bounds.left + centerIndex * (lineWidth + lineMargin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float distanceX = event.getX() - lastTouchX;
                // Moves with zero distance are ignored, so onScrollStart fires only once the
                // finger has actually moved.
                if (distanceX != 0) {
                    if (!scrolling) {
                        scrolling = true;
                        if (scrollListener != null)
                            scrollListener.onScrollStart();
                    }
                    handleScroll(event, distanceX);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (scrollListener != null) {
                    scrolling = false;
                    scrollListener.onScrollEnd();
                }
                break;
            }
        }
        // Returning true for every action keeps this view receiving the MOVE and UP events that
        // follow DOWN.
        return true;
    }

    /**
     * Only the center marker's paint changes; the ticks keep their own color.
     */
    public void setMiddleLineColor(@ColorInt int middleLineColor) {
        this.middleLineColor = middleLineColor;
        centerPaint.setColor(this.middleLineColor);
        invalidate();
    }



    public void setScrollingListener(ScrollListener scrollingListener) {
        this.scrollListener = scrollingListener;
    }

    /**
     * onScrollStart fires at the first non-zero move while no scroll is flagged, onScroll fires on
     * each such move, and onScrollEnd fires on ACTION_UP.
     */
    public interface ScrollListener {
        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }
}
