/*
 * Text view drawn on a filled speech-bubble shape: a rounded rectangle body with a small downward
 * triangle under it, whose tip sits arrowOffsetX pixels from the view's left edge. onSizeChanged
 * builds both paths from the current size. onDraw fills them with one shared paint and then draws
 * the text on top. The fill color is the last one set by setSelected, setBgColor or
 * setTextColorType.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import com.blankj.utilcode.util.SizeUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;

public class BottomArrowTextView2 extends AppCompatTextView {

    private int cornerRadius;

    private int arrowWidth;
    /**
     * Arrow size in pixels, 5dp by 2dp by default. The paths read these values only when rebuilt
     * in onSizeChanged or setArrowOffsetX.
     */
    private int arrowHeight;
    private int arrowOffsetX;

    private Paint paint;
    private Path bodyPath = new Path();
    private Path arrowPath = new Path();
    /**
     * Starts false, so an initial setSelected(false) returns early and keeps the white fill.
     */
    private boolean selected;

    public BottomArrowTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    // Arrow is positioned from the left edge rather than the center
    private void updateArrowPath(){
        arrowPath.reset();
        // With a 10x4 arrow, offset 30 and a 40-pixel-high view, the base runs from x=25 to x=35
        // at y=36 and the tip is at (30,40). An offset below arrowWidth/2 puts part of the base at
        // negative x.
        arrowPath.moveTo(- arrowWidth / 2f+ arrowOffsetX, getHeight() - arrowHeight);
        arrowPath.lineTo(arrowOffsetX, getHeight());
        arrowPath.lineTo(arrowWidth / 2f+ arrowOffsetX, getHeight() - arrowHeight);
        arrowPath.lineTo(- arrowWidth / 2f+ arrowOffsetX, getHeight() - arrowHeight);
        arrowPath.close();
    }

    private void initView() {
        this.cornerRadius = SizeUtils.dp2px(10f);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        arrowWidth = SizeUtils.dp2px(5f);
        arrowHeight = SizeUtils.dp2px(2f);
    }

    public void setArrowSize(int width, int height){
        this.arrowWidth = width;
        this.arrowHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paths are empty until the first size change, and a zero-size view has nothing to fill.
        if (getWidth()==0 || getHeight() == 0){
            return;
        }
        canvas.drawPath(bodyPath, paint);

        canvas.drawPath(arrowPath, paint);
        // Text is drawn after the fills so it sits on the bubble.
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rounded rectangle body, leaving room for the arrow at the bottom
        bodyPath.reset();
        // Each quadTo bends around a rectangle corner used as its control point, spanning
        // cornerRadius (10dp) along both adjoining sides.
        bodyPath.moveTo(cornerRadius, 0);
        bodyPath.quadTo(0, 0, 0, 0 + cornerRadius);
        bodyPath.lineTo(0, getHeight() - cornerRadius - arrowHeight);
        bodyPath.quadTo(0,  getHeight() - arrowHeight, cornerRadius, getHeight() - arrowHeight);
        bodyPath.lineTo(getWidth() - cornerRadius, getHeight() - arrowHeight);
        bodyPath.quadTo(getWidth(),  getHeight() - arrowHeight, getWidth(), getHeight() - cornerRadius - arrowHeight);
        bodyPath.lineTo(getWidth(), cornerRadius);
        bodyPath.quadTo(getWidth(), 0, getWidth() - cornerRadius, 0);
        bodyPath.lineTo(cornerRadius, 0);
        bodyPath.close();

        updateArrowPath();
    }

    public void setArrowOffsetX(int offset){
        // With width and height both zero, only the offset is stored for onSizeChanged to use.
        // Otherwise the arrow is rebuilt now, matching updateArrowPath, and redrawn.
        if (getWidth()==0 && getHeight() == 0){
            this.arrowOffsetX = offset;
        } else {
            this.arrowOffsetX = offset;
            arrowPath.reset();
            arrowPath.moveTo(- arrowWidth / 2f+ offset, getHeight() - arrowHeight);
            arrowPath.lineTo(offset, getHeight());
            arrowPath.lineTo(arrowWidth / 2f+ offset, getHeight() - arrowHeight);
            arrowPath.lineTo(- arrowWidth / 2f+ offset, getHeight() - arrowHeight);
            arrowPath.close();
            invalidate();
        }

    }

    public void setBgColor(@ColorRes int bgColor){
        paint.setColor(getResources().getColor(bgColor));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (this.selected == selected){
            return;
        }
        this.selected = selected;
        // Selection switches the fill between capture_color_00ce and white, replacing colors set
        // by setBgColor or setTextColorType.
        if (selected){
            paint.setColor(getResources().getColor(R.color.capture_color_00ce));
        } else {
            paint.setColor(getResources().getColor(R.color.white));
        }
        invalidate();
    }

    public void setTextColorType(int type) {
        // Dark types get a white bubble with black text, and all others get a black bubble with
        // white text.
        if(ThemeUtils.isDarkTheme(type)){
            paint.setColor(getResources().getColor(R.color.white));
            setTextColor(getResources().getColor(R.color.black));
        }else{
            paint.setColor(getResources().getColor(R.color.black));
            setTextColor(getResources().getColor(R.color.white));
        }
    }
}
