/*
 * Draws a filled rectangle across the lower part of the view in the colour given to setPaintColor.
 * Nothing is drawn until that method has been called once.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TextBackgroundView extends View{

    private Paint paint;
    /**
     * Added to the half-height, so a positive value moves the rectangle's top edge down and a
     * negative one moves it up.
     */
    private float offset;

    public TextBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(paint != null) {
            // fills the lower half of the view, shifted by the offset
            canvas.drawRect(0, getMeasuredHeight()/2f + offset,getMeasuredWidth(),getMeasuredHeight(), paint);
        }
    }

    public void setPaintColor(int color) {
        // Each call replaces the paint and invalidates, so the next draw uses the new colour.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(0);
        invalidate();
    }
}
