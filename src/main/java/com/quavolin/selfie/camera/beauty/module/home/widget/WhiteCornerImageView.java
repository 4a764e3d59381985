/*
 * Draws a circle behind the image and a full oval over it, both sized to the view and inset by
 * half of borderWidth.
 */
package com.quavolin.selfie.camera.beauty.module.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class WhiteCornerImageView extends AppCompatImageView {

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int borderWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the width minus half the border, so at width 100 and borderWidth 4 it
        // is 48, centered at (50, 50); integer division truncates odd sizes.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - borderWidth / 2, circlePaint);
        super.onDraw(canvas);
        // A sweep from 0 to 360 degrees over rect draws a whole oval on top of the image.
        canvas.drawArc(rect, 0, 360, false, arcPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The size is known here, so rect is recomputed on every layout; at 100 by 100 with
        // borderWidth 4 it becomes (2, 2, 98, 98).
        super.onLayout(changed, left, top, right, bottom);
        // inset the arc bounds by half the border width
        rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
    }

    protected WhiteCornerImageView() {
        super(null);
    }

    public WhiteCornerImageView(Context context) {
        super(context);
    }

    public WhiteCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
