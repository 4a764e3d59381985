/*
 * Draws targetRect, given in screen coordinates, as a translucent red box over this view, and
 * draws nothing while targetRect is null. The rect is moved up by the view's on-screen top, read
 * at the last size change, to bring it into view coordinates. Its horizontal position is used as
 * is.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LookRectView extends View {
    public  Paint maskPaint;
    public  Rect  offsetRect;
    public  int[] screenLocation;
    public  Rect targetRect;

    public LookRectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LookRectView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears the will-not-draw flag so onDraw() is called.
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setColor(0x88FF0000);
        offsetRect = new Rect();
        screenLocation = new int[2];

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetRect != null) {
            offsetRect.set(targetRect);
            offsetRect.offset(0, -screenLocation[1]);
            canvas.drawRect(offsetRect, maskPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getLocationOnScreen(screenLocation);
    }

}
