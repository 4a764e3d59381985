/*
 * An image view that tints its drawable with the press_overlay colour while touched and can draw a
 * circular ring over itself. Two styled attributes are read once in the constructor: focusable,
 * default true, makes the view clickable and focusable, and showBorder, default false, decides
 * whether the ring paint exists at all. The ring appears only when showBorder is set and
 * setToDraw(true) has been called; setToDraw invalidates, so the change shows at once.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.R;

public class ClickFeedImageView extends AppCompatImageView {

    private final boolean showBorder;
    private int strokeWidth;
    private Paint borderPaint;
    private boolean pressEnable;
    private boolean toDraw;

    public ClickFeedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean getToDraw() {
        return toDraw;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBorder && toDraw) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The radius is half the smaller side, using integer division, minus the stroke width.
            // Example: a 100 x 81 px view with a 6 px stroke gives radius 40 - 6 = 34 around (50,
            // 40.5).
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2 - strokeWidth, borderPaint);
        }
    }

    public ClickFeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClickFeedImageView);
        boolean focusable = typedArray.getBoolean(R.styleable.ClickFeedImageView_focusable, true);
        showBorder = typedArray.getBoolean(R.styleable.ClickFeedImageView_showBorder, false);
        typedArray.recycle();
        if (focusable) {
            setClickable(true);
            setFocusable(true);
        }
        pressEnable = true;
        if (showBorder) {
            // This is 2 dp converted to pixels and rounded; at density 3 it is 6 px.
            strokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics()));
            borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStrokeWidth(strokeWidth);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(0xFFF16485);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // setPressEnable(false) only suppresses the tint on down; up and cancel always clear the
        // colour filter, and the superclass still handles every event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pressEnable) {
                    setColorFilter(ContextCompat.getColor(getContext(), R.color.press_overlay));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setColorFilter(null);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setPressEnable(boolean pressEnable) {
        this.pressEnable = pressEnable;
    }

    public void setToDraw(boolean toDraw) {
        this.toDraw = toDraw;
        invalidate();
    }
}
