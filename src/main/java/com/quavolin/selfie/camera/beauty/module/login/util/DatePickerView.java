/*
 * Draws a vertical wheel of strings, with the selected item at the center and its neighbours above
 * and below shrunk and faded by a quadratic falloff of their distance. Dragging shifts offset, and
 * each time it passes half a row spacing the selection steps one row while offset is pulled back
 * by a full spacing. On release a Timer ticks every 10 ms and posts to a main-thread handler. The
 * handler eases offset to zero and then reports the selected string. In loop mode the list is
 * rotated, so the index stays put; otherwise selectedIndex moves.
 */
package com.quavolin.selfie.camera.beauty.module.login.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DatePickerView extends View {

    private OnSelectListener listener;
    private Timer timer;
    private ScrollTask scrollTask;
    private Paint centerPaint;
    private Paint otherPaint;

    private int viewHeight, viewWidth;

    private float maxTextSize = 80;
    private float minTextSize = 40;

    private float lastTouchY;
    /**
     * Vertical pixel shift of the wheel from rest, positive while dragged downward.
     */
    private float offset;

    /**
     * When true, steps rotate items instead of changing selectedIndex, so the wheel wraps around.
     */
    private boolean isLoop = true;
    private boolean measured = false;
    private boolean canScroll = true;

    private List<String> items;
    private int selectedIndex;
    private final Context context;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.offset = 0;
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        timer = new Timer();
        items = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(ContextCompat.getColor(context, R.color.default_theme_text));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes and viewHeight are unknown until onMeasure. After that, items must hold
        // selectedIndex, since drawItems reads it without a check.
        if (!measured) {
            return;
        }

        drawItems(canvas);
    }

    private void drawItems(Canvas canvas) {
        // Scale for the center item, where the fade reaches zero at a quarter of the view height.
        // At offset 0 the scale is 1, giving maxTextSize and alpha 255.
        float scale = calcScale(viewHeight / 4f, offset);
        centerPaint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        centerPaint.setAlpha((int)(135f * scale + 120));

        float x = (float)(viewWidth / 2.0);
        float y = (float)(viewHeight / 2.0 + offset);
        Paint.FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the midpoint of the top and bottom metrics centers the glyphs vertically on
        // y instead of sitting them on it.
        float baseline = (float)(y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, centerPaint);

        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int i, int part) {
        // Row i sits i spacings of minTextSize * 2.8 from center. Example with viewHeight 700:
        // spacing is about 127.3 and the quarter height is 175. Row 1 at offset 0 gets scale 1 -
        // (127.3/175)^2 ≈ 0.47, size ≈ 71 and alpha 183. Row 2 (d ≈ 254.5) clamps to scale 0, size
        // 45.45 and alpha 120.
        float d = minTextSize * 2.8f * i + offset * part;
        float scale = calcScale(viewHeight / 4f, d);
        otherPaint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        otherPaint.setAlpha((int)(135f * scale + 120));

        float y = (float)(viewHeight / 2.0 + (d * part));
        Paint.FontMetricsInt fmi = otherPaint.getFontMetricsInt();
        float baseline = (float)(y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + i * part), (float)(viewWidth / 2.0), baseline, otherPaint);
    }

    private float calcScale(float bottom, float d) {
        // Returns 1 - (d / bottom)^2 clamped at 0, so the sign of d does not matter and anything
        // past bottom is drawn at minimum size.
        float x = d / bottom;
        float s = (float)(1.0 - Math.pow(x, 2));
        return s < 0 ? 0 : s;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Text sizes follow the height: max is one seventh of it and min is max divided by 2.2,
        // which also fixes the row spacing.
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != timer) {
            // A cancelled Timer cannot schedule again, so it is nulled and startScroll builds a
            // fresh one.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastTouchY;
                // Dragged down past half a spacing: the previous item becomes selected and offset
                // drops by one spacing, so the drawn rows do not jump.
                if (offset > minTextSize * 2.8f / 2) {
                    // At the first item in non-loop mode the selection stays put and offset keeps
                    // growing with the finger.
                    if (!isLoop && selectedIndex == 0) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        selectedIndex--;
                    }

                    moveTailToHead();
                    offset -= minTextSize * 2.8f;
                } else if (offset < -minTextSize * 2.8f / 2) {
                    if (selectedIndex == items.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }

                    moveHeadToTail();
                    offset += minTextSize * 2.8f;
                }

                lastTouchY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                startScroll();
                break;
        }
        return true;
    }

    private void onActionDown(MotionEvent event) {
        if (null != scrollTask) {
            // A new touch stops any settling animation, so the finger takes over from the current
            // offset.
            scrollTask.cancel();
            scrollTask = null;
        }

        lastTouchY = event.getY();
    }

    private void startScroll() {
        // An offset already at rest snaps to 0 and returns without scheduling, so no selection is
        // reported.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }

        if (null != scrollTask) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        if (null == timer) {
            timer = new Timer();
        }
        // The first tick runs at once, then every 10 ms on the Timer thread, and each tick only
        // posts to handler.
        timer.schedule(scrollTask, 0, 10);
    }

    // Eases the offset back towards zero in steps of 10 until the scroll settles
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Within 10 px of rest the offset snaps to 0. Because scrollTask is nulled before
            // notifying, a tick already queued finds it null, so the listener fires once per
            // settle.
            if (Math.abs(offset) < 10f) {
                offset = 0;
                if (null != scrollTask) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                // offset / |offset| is the sign, so each tick moves 10 toward zero: 35 becomes 25,
                // then 15, then 5, then snaps to 0.
                offset -= offset / Math.abs(offset) * 10;
            }
            invalidate();
            return true;
        }
    });

    private void moveTailToHead() {
        if (!isLoop) {
            return;
        }

        String tail = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, tail);
    }

    private void moveHeadToTail() {
        if (!isLoop) {
            return;
        }
        String head = items.get(0);
        items.remove(0);
        items.add(head);
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setData(List<String> items) {
        // The list is kept by reference, so loop-mode rotations reorder the caller's list. The
        // initial selection is a quarter in: 12 items select index 3.
        this.items = items;
        selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        if (isLoop) {
            // Loop mode rotates the list until the chosen item sits at size / 2. For 12 items with
            // 9 selected, distance is -3, giving three head-to-tail rotations and selectedIndex 6
            // with the same item.
            int distance = items.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveHeadToTail();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveTailToHead();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    public void setSelected(String item) {
        // If no item equals the argument, selection is unchanged; neither overload notifies the
        // listener.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(item)) {
                setSelected(i);
                break;
            }
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private void notifySelected() {
        if (null != listener) {
            listener.onSelected(items.get(selectedIndex));
        }
    }

    public interface OnSelectListener {
        void onSelected(String selected);
    }

    /**
     * Runs on the Timer thread and only posts a message, so offset and invalidate are touched on
     * the main thread.
     */
    static class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
