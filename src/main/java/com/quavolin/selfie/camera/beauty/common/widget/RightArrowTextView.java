/*
 * Draws a translucent rounded-rectangle background with a triangular arrow on its right side
 * behind a text view. The constructor sets the sizes and the paint, onSizeChanged traces both
 * paths from the new size, and onDraw fills them before the text. setSelected recolours the one
 * shared paint, so the background and arrow change colour together.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import com.blankj.utilcode.util.SizeUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavolin.selfie.camera.beauty.R;

public class RightArrowTextView extends AppCompatTextView {

    private Path backgroundPath;
    private Paint arrowPaint;
    private Path arrowPath;
    private int cornerRadius;
    private int arrowWidth;
    private boolean selected;

    public RightArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPath = new Path();
        arrowPath = new Path();
        initPaints();
    }


    /**
     * The arrow's base stands at x = width minus arrowWidth and spans twice arrowWidth around the
     * vertical centre, with its tip on the right edge. Height 40 and arrowWidth 12 give a base
     * from y 8 to 32 and the tip at (width, 20).
     */
    private void buildArrow() {
        arrowPath.reset();
        arrowPath.moveTo(getWidth() - arrowWidth, (getHeight() - 2 * arrowWidth) / 2);
        arrowPath.lineTo(getWidth() - arrowWidth, (getHeight() + 2 * arrowWidth) / 2);
        arrowPath.lineTo(getWidth(), getHeight() / 2);
        arrowPath.lineTo(getWidth() - arrowWidth, (getHeight() - 2 * arrowWidth) / 2);
        arrowPath.close();
    }

    private void initPaints() {
        arrowWidth = SizeUtils.dp2px(4f);
        cornerRadius = SizeUtils.dp2px(9f);
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(Color.WHITE);
        // Starts white at 70% opacity, which is 178 of 255 after truncation.
        arrowPaint.setAlpha((int) (255 * 0.7f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(backgroundPath, arrowPaint);
        canvas.drawPath(arrowPath, arrowPaint);
        super.onDraw(canvas);
    }

    /**
     * Rebuilds the paths whenever the view gets resized.
     **/
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rounded body ends arrowWidth before the right edge, leaving that strip for the
        // arrow.
        backgroundPath.reset();
        backgroundPath.moveTo(cornerRadius, 0);
        backgroundPath.quadTo(0, 0, 0, 0 + cornerRadius);
        backgroundPath.lineTo(0, getHeight() - cornerRadius);
        backgroundPath.quadTo(0, getHeight(), cornerRadius, getHeight());
        backgroundPath.lineTo(getWidth() - cornerRadius - arrowWidth, getHeight());
        backgroundPath.quadTo(getWidth() - arrowWidth, getHeight(), getWidth() - arrowWidth, getHeight() - cornerRadius);
        backgroundPath.lineTo(getWidth() - arrowWidth, cornerRadius);
        backgroundPath.quadTo(getWidth() - arrowWidth, 0, getWidth() - arrowWidth - cornerRadius, 0);
        backgroundPath.lineTo(cornerRadius, 0);
        backgroundPath.close();

        buildArrow();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // super.setSelected runs first so the drawable state updates even when the paint stays the
        // same. The field starts false, so an early setSelected(false) changes nothing here.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        // setColor also replaces the paint's alpha with the colour's own, so the 70% opacity from
        // initPaints no longer applies after the first change.
        if (selected) {
            arrowPaint.setColor(getResources().getColor(com.talvirio.sdk.R.color.color_3c70ef));
        } else {
            arrowPaint.setColor(getResources().getColor(com.talvirio.sdk.R.color.white));
        }
        invalidate();
    }
}
