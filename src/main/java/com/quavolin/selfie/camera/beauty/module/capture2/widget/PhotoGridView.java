/*
 * Overlay that draws a rule-of-thirds grid: two horizontal and two vertical half-transparent white
 * lines at one and two thirds of the view's size. setGridVisible stores the flag and, when the
 * grid is turned on, builds the paths; if the view has no size yet, it posts a retry of itself.
 * onSizeChanged discards the paths, and onDraw builds any missing paths before drawing them.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class PhotoGridView extends View {

    private Paint gridPaint;
    private Path topLine;
    private Path bottomLine;
    private Path leftLine;
    private Path rightLine;
    private boolean gridVisible;

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void createPaths() {
        // Each path is built from the size at that moment, and again after a size change. Nothing
        // is built while either dimension is 0.
        if(getWidth() == 0 || getHeight() == 0) { return; }
        // The null checks mean each path is built only once until onSizeChanged clears it. The
        // positions use integer division: for a height of 1000 the lines fall at y=333 and y=666
        // (2000/3), and for a width of 1080 at x=360 and x=720.
        if(topLine == null) {
            topLine = new Path();
            topLine.moveTo(0,getHeight()/3);
            topLine.lineTo(getWidth(), getHeight()/3);
            topLine.close();
        }

        if(bottomLine == null) {
            bottomLine = new Path();
            bottomLine.moveTo(0, getHeight() * 2/3);
            bottomLine.lineTo(getWidth(), getHeight() * 2 / 3);
            bottomLine.close();
        }

        if(leftLine == null) {
            leftLine = new Path();
            leftLine.moveTo(getWidth()/3, 0);
            leftLine.lineTo(getWidth() / 3, getHeight());
            leftLine.close();
        }

        if(rightLine == null) {
            rightLine = new Path();
            rightLine.moveTo(getWidth() * 2/ 3, 0);
            rightLine.lineTo(getWidth() * 2 / 3, getHeight());
            rightLine.close();
        }

        // The paint is created once and kept across size changes. It is a 1-pixel stroke in white
        // with alpha 127 of 255, so the paths render as thin half-transparent lines.
        if(gridPaint == null) {
            gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            gridPaint.setStrokeWidth(1);
            gridPaint.setColor(Color.parseColor("#ffffff"));
            gridPaint.setAlpha(127);
            gridPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * When the grid is turned off, only the flag changes and the view redraws; onDraw then returns
     * before drawing anything.
     */
    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
        if(gridVisible) {
            // not laid out yet: retry once the view has a size
            if(getWidth() == 0 || getHeight() == 0) {
                // The retry repeats on each posted run until the view has a non-zero size.
                post(()-> {
                    setGridVisible(gridVisible);
                });
                return;
            }
            createPaths();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!gridVisible) { return; }
        // The paths are built lazily here because onSizeChanged may have cleared them. gridPaint
        // is still null only if createPaths returned early for a zero size, and in that case
        // nothing is drawn.
        createPaths();
        if(gridPaint == null) { return; }

        if(topLine != null) {
            canvas.drawPath(topLine, gridPaint);
        }

        if(bottomLine != null) {
            canvas.drawPath(bottomLine, gridPaint);
        }

        if(leftLine != null) {
            canvas.drawPath(leftLine, gridPaint);
        }

        if(rightLine != null) {
            canvas.drawPath(rightLine, gridPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing all four paths makes the next createPaths call build them from the new width
        // and height.
        topLine = bottomLine = leftLine = rightLine = null;
        // Every size change applies the grid's state again 100 ms later; a grid switched off
        // stays off.
        postDelayed(()-> {
            setGridVisible(gridVisible);
        }, 100);
    }
}
