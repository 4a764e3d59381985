package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A mask over the GIF preview: it paints everything outside a rounded square (the preview's
 * bounds) in the view's colour, so the preview shows through with rounded corners.
 */
public class CircularShape extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF hole = new RectF();
    private boolean hasBounds;

    public CircularShape(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF000000);
    }

    /**
     * @param left   start of the preview in this view
     * @param top    top of the preview in this view
     * @param width  preview width
     * @param height preview height
     */
    public void setBounds(int left, int top, int width, int height) {
        hole.set(left, top, left + width, top + height);
        hasBounds = true;
        invalidate();
    }

    /** Shown while an overlay is dragged, as a guide to the preview's edge. */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public RectF getHole() {
        return hole;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasBounds) {
            return;
        }
        float radius = 12 * getResources().getDisplayMetrics().density;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(hole, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
