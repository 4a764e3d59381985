/*
 * Draws a fixed-size close icon: a gray filled circle with a white X inside it. initView creates
 * the paints and the path, sets the radius and offsets from DensityUtils.dip2px values, then calls
 * calculateCrossPoint once to place the four ends of the X. onDraw reuses those points. onMeasure
 * sizes the view to fit the circle whenever the parent does not give an exact size.
 */
package com.talvirio.sdk.agreement.vast.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvirio.sdk.agreement.utils.DensityUtils;

public class CloseButton extends View {
    /**
     * initView replaces the defaults of these four fields before anything is drawn.
     */
    private float bgCircleWidth = 2;
    private float bgCircleRadius = 25;
    private float centerOffset = 5;
    private float crossInnerOffset = 8;
    private Paint bgPaint;
    private Paint crossPaint;
    private Path crossPath;
    private Point crossTopLeftPoint;
    private Point crossTopRightPoint;
    private Point crossBottomLeftPoint;
    private Point crossBottomRightPoint;

    public CloseButton(Context context) {
        super(context);
        initView(context);
    }

    public CloseButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloseButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Fits the X inside the square inscribed in the circle centred at (r + offset, r + offset).
     * radius2 is the distance from the view corner to that centre, lengthB is the corner
     * coordinate of the inscribed square, lengthC is its side, and crossInnerOffset pulls each end
     * inward. For r = 18, offset = 5 and inner offset = 5, radius2 ≈ 32.53, lengthA ≈ 14.53,
     * lengthB ≈ 10.27 and lengthC ≈ 25.46, so after int truncation the X runs from (15, 15) to
     * (30, 30).
     */
    private void calculateCrossPoint() {
        double radius1 = Math.pow(bgCircleRadius + centerOffset, 2);
        double radius2 = Math.sqrt(radius1 + radius1);
        double lengthA = radius2 - bgCircleRadius;
        double lengthB = Math.sqrt(Math.pow(lengthA, 2) / 2);
        double lengthC = Math.sqrt(Math.pow(bgCircleRadius, 2) * 2);

        crossTopLeftPoint.x = (int) (lengthB + crossInnerOffset);
        crossTopLeftPoint.y = (int) (lengthB + crossInnerOffset);

        crossTopRightPoint.x = (int) (lengthB + lengthC - crossInnerOffset);
        crossTopRightPoint.y = (int) (lengthB + crossInnerOffset);

        crossBottomLeftPoint.x = (int) (lengthB + crossInnerOffset);
        crossBottomLeftPoint.y = (int) (lengthB + lengthC - crossInnerOffset);

        crossBottomRightPoint.x = (int) (lengthB + lengthC - crossInnerOffset);
        crossBottomRightPoint.y = (int) (lengthB + lengthC - crossInnerOffset);
    }

    /**
     * calculateCrossPoint runs last because the points must exist and the dimensions must be set
     * before it runs.
     */
    private void initView(Context context) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.GRAY);
        bgPaint.setStyle(Paint.Style.FILL);
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(3);
        crossPath = new Path();
        crossTopLeftPoint = new Point();
        crossTopRightPoint = new Point();
        crossBottomLeftPoint = new Point();
        crossBottomRightPoint = new Point();
        bgCircleRadius = DensityUtils.dip2px(context, 18.0);
        bgCircleWidth = DensityUtils.dip2px(context, 2.0);
        centerOffset = DensityUtils.dip2px(context, 5.0);
        crossInnerOffset = DensityUtils.dip2px(context, 5.0);
        calculateCrossPoint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle centre sits at r + offset on both axes, the same centre that
        // calculateCrossPoint assumes.
        canvas.drawCircle(bgCircleRadius + centerOffset, bgCircleRadius + centerOffset, bgCircleRadius, bgPaint);
        crossPath.moveTo(crossTopLeftPoint.x, crossTopLeftPoint.y);
        crossPath.lineTo(crossBottomRightPoint.x, crossBottomRightPoint.y);

        crossPath.moveTo(crossTopRightPoint.x, crossTopRightPoint.y);
        crossPath.lineTo(crossBottomLeftPoint.x, crossBottomLeftPoint.y);
        canvas.drawPath(crossPath, crossPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int bgCircleWidthInt = (int) bgCircleWidth;

        // A dimension that is not exact becomes padding plus diameter plus the truncated ring
        // width plus centerOffset. With no padding and values 18, 2 and 5, that is 36 + 2 + 5 = 43
        // px, two more than the circle's far edge at 41.
        if (widthMode != MeasureSpec.EXACTLY) {
            //create self width Size
            int circleSize = (int) (getPaddingLeft() + bgCircleRadius * 2 + bgCircleWidthInt + getPaddingRight() + centerOffset);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(circleSize, MeasureSpec.EXACTLY);
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            int circleSize = (int) (getPaddingTop() + bgCircleRadius * 2 + bgCircleWidthInt + getPaddingBottom() + centerOffset);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(circleSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
