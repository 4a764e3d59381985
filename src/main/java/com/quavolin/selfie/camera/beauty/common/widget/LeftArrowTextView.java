/*
 * Draws a speech-bubble background behind a text view: a rounded rectangle that starts arrowWidth
 * in from the left, plus a triangle in that strip pointing left. onSizeChanged rebuilds both paths
 * from the new size, and onDraw fills them with bgPaint before the text. bgPaint is created by
 * setBgColor, so that call has to come before the first draw.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;

public class LeftArrowTextView extends AppCompatTextView {

    private int cornerRadius;
    private Paint bgPaint;
    private Path arrowPath = new Path();
    private Path backgroundPath = new Path();

    private int arrowWidth;

    /**
     * The triangle's back edge sits on x = arrowWidth, centred on half the height, and its tip
     * touches x = 0. With height 40 and arrowWidth 8, the back edge runs from y 16 to 24 and the
     * tip is at (0, 20); integer division rounds odd sums down.
     */
    private void buildArrow() {
        arrowPath.reset();
        arrowPath.moveTo(arrowWidth, (getHeight() - arrowWidth) / 2);
        arrowPath.lineTo(0, getHeight() / 2);
        arrowPath.lineTo(arrowWidth, (getHeight() + arrowWidth) / 2);
        arrowPath.lineTo(arrowWidth, (getHeight() - arrowWidth) / 2);
        arrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(backgroundPath, bgPaint);
        canvas.drawPath(arrowPath, bgPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The paths are rebuilt only here, so the shape follows cornerRadius and arrowWidth as
        // they were at the last size change.
        super.onSizeChanged(w, h, oldw, oldh);
        this.backgroundPath.reset();
        this.backgroundPath.moveTo(arrowWidth + cornerRadius, 0);
        this.backgroundPath.quadTo(arrowWidth, 0, arrowWidth, 0 + cornerRadius);
        this.backgroundPath.lineTo(arrowWidth, getHeight() - cornerRadius);
        this.backgroundPath.quadTo(arrowWidth, getHeight(), arrowWidth + cornerRadius, getHeight());
        this.backgroundPath.lineTo(getWidth() - cornerRadius, getHeight());
        this.backgroundPath.quadTo(getWidth(), getHeight(), getWidth(), getHeight() - cornerRadius);
        this.backgroundPath.lineTo(getWidth(), cornerRadius);
        this.backgroundPath.quadTo(getWidth(), 0, getWidth() - cornerRadius, 0);
        this.backgroundPath.lineTo(cornerRadius, 0);
        this.backgroundPath.close();

        buildArrow();
    }

    public void setBgColor(@ColorRes int colorId) {
        // bgPaint is created once, anti-aliased and filled; later calls only change its colour.
        if (bgPaint == null) {
            bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setColor(this.getContext().getResources().getColor(colorId));
        }
        bgPaint.setColor(this.getContext().getResources().getColor(colorId));
    }

    protected LeftArrowTextView() {
        super(null);
    }
}
