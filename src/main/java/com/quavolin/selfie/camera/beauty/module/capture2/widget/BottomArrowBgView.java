/*
 * LinearLayout that paints a rounded-rectangle background with a downward triangular arrow beneath
 * it, both filled with one Paint. onSizeChanged rebuilds both paths from the new size. onDraw
 * draws them after the base drawing and skips drawing while either dimension is 0.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomArrowBgView extends LinearLayout {

    private int arrowWidth;
    private int arrowHeight;
    private int arrowOffset;
    private int cornerRadius;
    private Path arrowPath = new Path();
    private Path bgPath = new Path();
    private Paint paint = new Paint();

    public BottomArrowBgView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    private void buildArrowPath() {
        arrowPath.reset();
        // The triangle's base lies arrowHeight above the bottom edge and is arrowWidth wide,
        // centred and then shifted by arrowOffset; its tip touches the bottom edge. For example, a
        // 200x100 view with arrowWidth 20, arrowHeight 10 and offset 0 gives a base from (90,90)
        // to (110,90) and a tip at (100,100).
        arrowPath.moveTo((getWidth() - arrowWidth) / 2f + arrowOffset ,getHeight() - arrowHeight);
        arrowPath.lineTo(getWidth() / 2f + arrowOffset,getHeight());
        arrowPath.lineTo((getWidth() + arrowWidth) / 2f + arrowOffset,getHeight() - arrowHeight);
        arrowPath.lineTo((getWidth() - arrowWidth) / 2f + arrowOffset,getHeight() - arrowHeight);
        arrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWidth() == 0 || getHeight() == 0) { return; }
        canvas.drawPath(bgPath,paint);
        if(arrowPath != null) {
            canvas.drawPath(arrowPath,paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgPath.reset();
        // The background fills the height minus arrowHeight. Each corner is a quadratic curve that
        // uses the corner point as its control and spans cornerRadius along both edges, so the
        // arrow hangs below the rectangle's bottom edge.
        bgPath.moveTo(cornerRadius, 0);
        bgPath.quadTo(0,0,0,0 + cornerRadius);
        bgPath.lineTo(0, getHeight() - cornerRadius - arrowHeight);
        bgPath.quadTo(0, getHeight() - arrowHeight,cornerRadius, getHeight() - arrowHeight);
        bgPath.lineTo(getWidth() - cornerRadius, getHeight() - arrowHeight);
        bgPath.quadTo(getWidth(), getHeight() - arrowHeight,getWidth(), getHeight() - cornerRadius - arrowHeight);
        bgPath.lineTo(getWidth(), cornerRadius);
        bgPath.quadTo(getWidth(), 0,getWidth() - cornerRadius, 0);
        bgPath.lineTo(cornerRadius, 0);
        bgPath.close();

        // The arrow path depends on the size just like the background, so it is rebuilt here as
        // well.
        buildArrowPath();
    }
}
