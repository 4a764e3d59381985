/*
 * Paints two solid-colored corner wedges along the top edge of an otherwise empty view, so that
 * content beneath it appears to have rounded top corners. The constructor reads radius and color
 * from attributes, init copies the color into the paint, and onDraw rebuilds both paths from the
 * current size on each frame. setRadius changes both radii and requests a redraw.
 */
package com.quavolin.selfie.camera.beauty.module.home.widget;

import com.blankj.utilcode.util.SizeUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;

/**
 * 圆角的view
 */
public class TopCornerView extends View {

    private int radiusLeft;
    private int radiusRight;
    private Paint paint;
    @ColorInt
    private int color;

    public TopCornerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCornerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerView);
        // The fallback is 8 dp converted to pixels; a cv2RadiusRes dimension read below replaces
        // whatever this returns.
        int radius = typedArray.getInt(R.styleable.CornerView_cv1Radius, SizeUtils.dp2px(8.0F));

        // 可以使用@dimen资源设定圆角半径
        int resourceId = typedArray.getResourceId(R.styleable.CornerView_cv2RadiusRes, -1);
        if (resourceId != -1) {

            radius = (int) getResources().getDimension(resourceId);
        }
        // The default of -1 is opaque white, and no method here changes the color later.
        color = typedArray.getColor(R.styleable.CornerView_cv0Color, -1);
        this.radiusLeft = radius;
        this.radiusRight = radius;
        typedArray.recycle();

        // init must follow the color read, since the paint takes the color only here.
        init();
    }

    /**
     * Fills the area between the top-left corner and a quadratic curve from (0, radiusLeft) to
     * (radiusLeft, 0), using the corner as the control point.
     */
    private Path createLeftPath() {
        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(0, radiusLeft);
        path.quadTo(0, 0, radiusLeft, 0);
        path.lineTo(0, 0);

        return path;
    }

    /**
     * Same shape mirrored at the right edge; with width 200 and radius 10 it covers x 190 to 200.
     */
    private Path createRightPath() {
        int width = getWidth();
        Path path = new Path();
        path.moveTo(width, 0);
        path.lineTo(width, radiusRight);
        path.quadTo(width, 0, width - radiusRight, 0);
        path.lineTo(width - radiusRight, 0);

        return path;
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        canvas.drawPath(createLeftPath(), paint);
        canvas.drawPath(createRightPath(), paint);
    }

    public void setRadius(int radius) {
        this.radiusLeft = radius;
        this.radiusRight = radius;
        // Both corners keep equal radii, and postInvalidate may be called from any thread.
        postInvalidate();
    }

}
