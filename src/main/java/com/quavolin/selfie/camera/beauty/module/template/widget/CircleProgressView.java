/*
 * Draws a circular progress indicator: a solid ring, a gradient arc from the top proportional to
 * progress/maxProgress, and the number with a percent sign centered inside. onDraw recomputes all
 * geometry from the current size on each pass.
 */
package com.quavolin.selfie.camera.beauty.module.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.blankj.utilcode.util.SizeUtils;

public class CircleProgressView extends View {

    private SweepGradient shader;

    private int maxProgress = 100; //分母
    private int progress = 0; //分子

    /**
     * The first and last colors are the same resource, so the sweep has no visible seam where it
     * wraps.
     */
    private int[] gradientColors = new int[]{
            getResources().getColor(2131099755),
            getResources().getColor(2131099761),
            getResources().getColor(2131099755)};

    private final RectF arcBounds = new RectF();
    private final Paint paint = new Paint();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The smaller side is used, so on a non-square view the ring sits in the top-left square.
        int contentWidth = getWidth();
        int contentHeight = getHeight();
        //is not a square, select one of the smallest
        if (contentWidth != contentHeight) {
            int min = Math.min(contentWidth, contentHeight);
            contentWidth = min;
            contentHeight = min;
        }

        paint.setAntiAlias(true);
        paint.setColor(getContext().getResources().getColor(2131099749));
        canvas.drawColor(Color.TRANSPARENT);

        final int widthCircle = SizeUtils.dp2px(9.0F);
        paint.setStrokeWidth(widthCircle);
        paint.setStyle(Paint.Style.STROKE);

        // Insetting by half the stroke keeps it inside the view; integer division makes a 27px
        // stroke inset 13.
        arcBounds.left = widthCircle / 2;
        arcBounds.top = widthCircle / 2;
        arcBounds.right = contentWidth - arcBounds.left;
        arcBounds.bottom = contentHeight - arcBounds.left;
        //Draw full circle (starting at -90 degrees)
        canvas.drawArc(arcBounds, -90F, 360F, false, paint);

        // Degrees clockwise from -90, the top: progress 25 of 100 gives 90.
        float angle = progress / (float) maxProgress * 360;
        if (shader == null) {
            shader = new SweepGradient(contentWidth / 2, contentHeight / 2, gradientColors, null);
        }
        paint.setShader(new SweepGradient(contentWidth / 2, contentHeight / 2, gradientColors, null));
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(arcBounds, -90F, angle, false, paint);

        //clear the shader so it does not affect the text color
        paint.setShader(null);

        String progressStr = progress + "";
        // Text is 30% of the side, with the baseline a third of that below center: a 300px side
        // gives size 90 and baseline 180. The number and "%" are measured together and centered as
        // a pair.
        int mFigureSize = (int) (contentHeight * 0.3f);
        paint.setFakeBoldText(true);
        paint.setTextSize(mFigureSize);
        paint.setColor(getContext().getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2.0F);

        int textwidth = (int) paint.measureText(progressStr, 0, progressStr.length());
        int percentWidth = (int) paint.measureText("%", 0, 1);
        int marginLeft = (contentWidth - percentWidth - textwidth) / 2;
        int marginTop = contentHeight / 2;
        //draw
        canvas.drawText(progressStr, marginLeft, marginTop + mFigureSize / 3, paint);
        //Draw percentage symbol
        paint.setFakeBoldText(false);
        canvas.drawText("%", marginLeft + textwidth, marginTop + mFigureSize / 3, paint);

    }

    /**
     * Only stores the value; the next invalidate, as from setProgress, redraws.
     */
    public void setMaxProgress(int max) {
        maxProgress = max;
    }

    /**
     * Clamped to 0..100 regardless of maxProgress, so with a max of 200 the arc covers at most
     * half the circle.
     */
    public void setProgress(int pro) {
        if (pro <= 0) pro = 0;
        else if (pro >= 100) pro = 100;
        this.progress = pro;
        invalidate();
    }
}
