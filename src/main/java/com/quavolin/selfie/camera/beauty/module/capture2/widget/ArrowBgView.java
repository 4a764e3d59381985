/*
 * Draws a speech-bubble background behind a LinearLayout's children: a translucent black rounded
 * body from y = arrowTop to the bottom, plus an optional upward triangle in the top strip.
 * onSizeChanged rebuilds the body path for the current size, setMarginStart rebuilds the arrow
 * path, and onDraw fills both with the one shared paint, which setMode replaces.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Layout that paints a translucent rounded body filling everything below a strip of height
 * arrowTop at its top edge, and in that strip the arrow placed by setMarginStart.
 */
public class ArrowBgView extends LinearLayout {

    private int arrowTop;
    private int arrowWidth;
    private int cornerRadius;

    private Path bodyPath;
    private Path arrowPath;

    private Paint paint;

    public ArrowBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; without this neither path would be painted.
        this.setWillNotDraw(false);
        arrowTop = SizeUtils.dp2px(10);
        arrowWidth = SizeUtils.dp2px(15);
        cornerRadius = SizeUtils.dp2px(6);

        // Top padding equal to the strip keeps the children inside the rounded body, below the
        // arrow.
        setPadding(0, arrowTop, 0, 0);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#000000"));
        // Alpha 178 of 255 is about 70% opacity; setMode swaps in a paint at 127, about 50%.
        paint.setAlpha(178);
    }

    int mode = 2;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() != 0 && getHeight() != 0) {
            canvas.drawPath(bodyPath, paint);
            if (arrowPath != null) {
                canvas.drawPath(arrowPath, paint);
            }
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 2) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#000000"));
            paint.setAlpha(127);
        } else {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#000000"));
            paint.setAlpha(127);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each corner is a quadratic curve whose control point is the true corner, giving a
        // rounding of cornerRadius; the path is rebuilt on every size change so it spans the full
        // current size.
        bodyPath = new Path();
        // 左上
        bodyPath.moveTo(cornerRadius, arrowTop);
        bodyPath.quadTo(0, arrowTop, 0, arrowTop + cornerRadius);
        // 左下
        bodyPath.lineTo(0, getHeight() - cornerRadius);
        bodyPath.quadTo(0, getHeight(), cornerRadius, getHeight());
        // 右下
        bodyPath.lineTo(getWidth() - cornerRadius, getHeight());
        bodyPath.quadTo(getWidth(), getHeight(), getWidth(), getHeight() - cornerRadius);
        // 右上
        bodyPath.lineTo(getWidth(), arrowTop + cornerRadius);
        bodyPath.quadTo(getWidth(), arrowTop, getWidth() - cornerRadius, arrowTop);
        // close
        bodyPath.lineTo(cornerRadius, arrowTop);
        bodyPath.close();
    }


    /**
     * The triangle's tip is at (marginStart, 0) and its base lies on the body's top edge,
     * arrowWidth wide: with arrowWidth 30 px and marginStart 100, the base runs from x 85 to 115.
     */
    public void setMarginStart(int marginStart) {
        arrowPath = new Path();
        arrowPath.moveTo(marginStart, 0);
        arrowPath.lineTo(marginStart - arrowWidth / 2, arrowTop);
        arrowPath.lineTo(marginStart + arrowWidth / 2, arrowTop);
        arrowPath.lineTo(marginStart, 0);
        arrowPath.close();
        invalidate();
    }
}
