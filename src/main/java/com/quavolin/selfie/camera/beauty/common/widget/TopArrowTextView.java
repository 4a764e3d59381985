/*
 * Draws a callout background behind a text view: a rounded rectangle starting topOffset below the
 * top, with an upward triangle above it whose apex can be shifted sideways. onSizeChanged builds
 * both paths, and onDraw fills them with one paint before the text. setArrowOffsetX rebuilds only
 * the arrow.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;

public class TopArrowTextView extends AppCompatTextView {

    private Paint arrowPaint = new Paint();
    private Path backgroundPath = new Path();
    private Path arrowPath = new Path();

    private int cornerRadius;
    private int arrowWidth;
    private int arrowHeight;
    private int topOffset;
    private int arrowOffsetX = 0;

    /**
     * The apex is on the top edge, arrowOffsetX right of centre, and the base is arrowWidth wide
     * on the body's top line. Width 100, arrowWidth 20 and offset 10 put the apex at x 60 and the
     * base from 50 to 70.
     */
    private void buildArrow() {
        arrowPath.reset();
        arrowPath.moveTo(getWidth() / 2.0f + arrowOffsetX, 0);
        arrowPath.lineTo((getWidth() - arrowWidth) / 2.0f + arrowOffsetX, topOffset);
        arrowPath.lineTo((getWidth() + arrowWidth) / 2.0f + arrowOffsetX, topOffset);
        arrowPath.lineTo(getWidth() / 2.0f + arrowOffsetX, 0);
        arrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When either dimension is 0, nothing is drawn, including the text, because super.onDraw
        // is skipped as well.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.drawPath(backgroundPath, arrowPaint);
        canvas.drawPath(arrowPath, arrowPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.backgroundPath.reset();
        this.backgroundPath.moveTo(cornerRadius, topOffset);
        this.backgroundPath.quadTo(0, topOffset, 0, topOffset + cornerRadius);
        this.backgroundPath.lineTo(0, getHeight() - cornerRadius);
        this.backgroundPath.quadTo(0, getHeight(), cornerRadius, getHeight());
        this.backgroundPath.lineTo(getWidth() - cornerRadius, getHeight());
        this.backgroundPath.quadTo(getWidth(), getHeight(), getWidth(), getHeight() - cornerRadius);
        this.backgroundPath.lineTo(getWidth(), cornerRadius + topOffset);
        this.backgroundPath.quadTo(getWidth(), topOffset, getWidth() - cornerRadius, topOffset);
        this.backgroundPath.lineTo(cornerRadius, topOffset);
        this.backgroundPath.close();

        buildArrow();
    }

    public void setArrowOffsetX(int offset) {
        // Before the first layout only the offset is stored, and onSizeChanged applies it when it
        // builds the arrow. This branch is taken only when both width and height are 0.
        if (getWidth() == 0 && getHeight() == 0) {
            arrowOffsetX = offset;
            return;
        }
        arrowOffsetX = offset;
        buildArrow();
        invalidate();
    }

    /**
     * Only sets the colour; the view uses it on its next draw.
     */
    public void setBgColor(@ColorRes int colorId) {
        arrowPaint.setColor(this.getResources().getColor(colorId));
    }

    protected TopArrowTextView() {
        super(null);
    }

}
