/*
 * Frame layout that clips its own drawing to a shape with rounded top corners and square bottom
 * corners. The radius is fixed at construction from the screen width, and each onDraw rebuilds the
 * path from the current size.
 */
package com.quavolin.selfie.camera.beauty.module.login.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundCornerFrameLayout extends FrameLayout {

    private final Path clipPath;
    private final int radius;

    public RoundCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default; turning that off lets the clip below run.
        setWillNotDraw(false);
        clipPath = new Path();
        // 9% of the screen width, not of the view: on a 1080 px wide screen, 1080 * 0.09 = 97.2,
        // rounded to 97 px.
        radius = Math.round(getResources().getDisplayMetrics().widthPixels * 0.09f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int clipWidth = getWidth();
        int clipHeight = getHeight();
        // A view that is not laid out yet has zero size, so no path is built and drawing is left
        // unclipped.
        if (clipWidth > 0 && clipHeight > 0) {
            // Only the two top corners are rounded
            clipPath.reset();
            clipPath.moveTo(radius, 0);
            clipPath.lineTo(clipWidth - radius, 0);
            // Each corner is a quadratic curve whose control point is the square corner; the top
            // right runs from (width - radius, 0) to (width, radius), bending toward (width, 0).
            clipPath.quadTo(clipWidth, 0, clipWidth, radius);
            clipPath.lineTo(clipWidth, clipHeight);
            clipPath.lineTo(0, clipHeight);
            clipPath.lineTo(0, radius);
            clipPath.quadTo(0, 0, radius, 0);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
