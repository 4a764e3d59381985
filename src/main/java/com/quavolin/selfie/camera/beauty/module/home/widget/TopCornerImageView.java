/*
 * Masks the two top corners of an image so they look rounded. After the image is drawn, each
 * corner gets a filled wedge in one solid color that covers the area outside a curve. The radius
 * and color come from the CornerView attributes at construction, and init copies the color into
 * the paint. onDraw rebuilds both corner paths from the current width and radii on every frame,
 * and updateColor and setRadius change that state later.
 */
package com.quavolin.selfie.camera.beauty.module.home.widget;

import com.blankj.utilcode.util.SizeUtils;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;

/**
 * 圆角的view
 */
public class TopCornerImageView extends AppCompatImageView {

    /**
     * Both radii always hold the same value, because the constructor and setRadius set them
     * together.
     */
    private int radiusLeft;
    private int radiusRight;
    private Paint paint;
    @ColorInt
    private int color;

    public TopCornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopCornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerView);
        // Radius in pixels, defaulting to 8 dp converted to pixels; a cv2RadiusRes dimension, when
        // present, overrides it.
        int radius = typedArray.getDimensionPixelOffset(R.styleable.CornerView_cv1Radius, SizeUtils.dp2px(8.0F));

        // 可以使用@dimen资源设定圆角半径
        int resourceId = typedArray.getResourceId(R.styleable.CornerView_cv2RadiusRes, -1);
        if (resourceId != -1) {

            radius = (int) getResources().getDimension(resourceId);
        }
        // Defaults to -1, which is opaque white as an ARGB int.
        color = typedArray.getColor(R.styleable.CornerView_cv0Color, -1);

        this.radiusLeft = radius;
        this.radiusRight = radius;
        typedArray.recycle();

        // Must run after color is read, because the paint takes the color only once, here.
        init();
    }

    /**
     * Fills the wedge between the top-left corner and a quadratic curve from (0, radiusLeft) to
     * (radiusLeft, 0) whose control point is the corner itself. With radius 8 the filled area lies
     * inside the 8 by 8 pixel corner square, between the two edges and the curve.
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
     * Mirror of the left path about the right edge, so it depends on the current width; at width
     * 300 and radius 8 it spans x 292 to 300.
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

    /**
     * Dark themes get translucent black 0xB0000000 and others opaque white; the new color shows at
     * the next draw.
     */
    public void updateColor(int style) {
        if (ThemeUtils.isDarkTheme(style)) {
            color = 0xB0000000;
        } else {
            color = -1;
        }
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the corner wedges land on top of it.
        super.onDraw(canvas);
        // Before layout the width is 0, and the right path would collapse onto x = 0.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        canvas.drawPath(createLeftPath(), paint);
        canvas.drawPath(createRightPath(), paint);
    }

    public void setRadius(int radius) {
        this.radiusLeft = radius;
        this.radiusRight = radius;
        // postInvalidate schedules the redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

}
