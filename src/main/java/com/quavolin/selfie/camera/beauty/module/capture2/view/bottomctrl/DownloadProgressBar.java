/*
 * A ProgressBar that can draw an extra outline on top of its normal drawing: a rectangle with
 * rounded corners, inset by padding. The outline is built in onSizeChanged from the current size
 * and is drawn by onDraw only while setSelected(true) is in effect.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ThreadUtils;

public class DownloadProgressBar extends ProgressBar {

    /**
     * Rebuilt by buildPath on every non-zero size change; onDraw reads it only while selected is
     * true.
     */
    private Path path; //大圆角边框
    private Paint paint = new Paint();
    private boolean selected;
    private int radius;
    private int padding;

    /**
     * Traces the border starting just right of the top-left corner, going down the left side,
     * along the bottom, up the right side and back along the top. Each corner is a quadTo whose
     * control point is the real corner, so radius sets how far the curve starts from it. Example:
     * radius 8, padding 2 starts at (10,2) and curves through control (2,2) to (2,10).
     */
    private Path buildPath() {
        //大矩形
        path = new Path();
        path.moveTo(radius + padding, 0 + padding);
        path.quadTo(0 + padding, 0 + padding, 0 + padding, radius + padding);
        path.lineTo(0 + padding, getHeight() - radius - padding);
        path.quadTo(0 + padding, getHeight() - padding, radius + padding, getHeight() - padding);
        path.lineTo(getWidth() - radius - padding, getHeight() - padding);
        path.quadTo(getWidth() - padding, getHeight() - padding, getWidth() - padding,
                getHeight() - radius - padding);
        path.lineTo(getWidth() - padding, radius + padding);
        path.quadTo(getWidth() - padding, 0 + padding, getWidth() - radius - padding, 0 + padding);
        path.lineTo(radius + padding, 0 + padding);
        path.close();
        return path;
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips the outline at zero size, because buildPath runs only once both sides are
        // non-zero.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (selected) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // buildPath needs real dimensions, so a zero size leaves the previous path unchanged.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        buildPath();
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // invalidate may only be called on the UI thread, so calls from other threads use
        // postInvalidate instead.
        if (ThreadUtils.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
