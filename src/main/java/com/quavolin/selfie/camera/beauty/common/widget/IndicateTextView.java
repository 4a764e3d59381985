/*
 * Draws a filled horizontal bar under a text view's text while indicatorVisible is set. onDraw
 * rebuilds the bar's path from the current size on every draw and paints it before the text, so
 * the text stays on top. Layout direction and platform version decide which padding is subtracted
 * at the bar's far end.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;

public class IndicateTextView extends AppCompatTextView {

    private boolean indicatorVisible;
    // horizontal inset and height of the indicator bar
    private int arrowMargin;
    private int arrowSize;
    private Paint paint;

    /**
     * The top edge is at height minus twice arrowSize and the bottom edge at height minus
     * arrowSize. In the left-to-right branch on API 17 or later, the bar runs from arrowMargin to
     * width minus arrowMargin minus the end padding. For example, height 100, arrowSize 4,
     * arrowMargin 8, width 200 and padding 10 give x 8 to 182 and y 92 to 96.
     */
    private Path buildIndicatorPath() {
        Path path = new Path();
        if (ThemeUtils.isRtl()) {
            path.moveTo(arrowMargin, getHeight() - arrowSize - arrowSize);
            // getPaddingStart and getPaddingEnd exist only from API 17, so older devices use the
            // left and right padding instead.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path.lineTo(getWidth() - arrowMargin - getPaddingStart(), getHeight() - arrowSize - arrowSize);
                path.lineTo(getWidth() - arrowMargin - getPaddingStart(), getHeight() - arrowSize);
            } else {
                path.lineTo(getWidth() - arrowMargin - getPaddingLeft(), getHeight() - arrowSize - arrowSize);
                path.lineTo(getWidth() - arrowMargin - getPaddingRight(), getHeight() - arrowSize);
            }
            path.lineTo(arrowMargin, getHeight() - arrowSize);
            path.lineTo(arrowMargin, getHeight() - arrowSize - arrowSize);
        } else {
            path.moveTo(arrowMargin , getHeight() - arrowSize - arrowSize);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path.lineTo(getWidth() - this.getPaddingEnd() - arrowMargin, getHeight() - arrowSize - arrowSize);
                path.lineTo(getWidth() - this.getPaddingEnd() - arrowMargin, getHeight() - arrowSize);
            } else {
                path.lineTo(getWidth() - this.getPaddingRight() - arrowMargin, getHeight() - arrowSize - arrowSize);
                path.lineTo(getWidth() - this.getPaddingRight() - arrowMargin, getHeight() - arrowSize);
            }
            path.lineTo(arrowMargin, getHeight() - arrowSize);
            path.lineTo(arrowMargin, getHeight() - arrowSize - arrowSize);
        }


        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing before the first layout, when the path would be computed from a zero size.
        if (indicatorVisible && getWidth() > 0 && getHeight() > 0) {
            canvas.drawPath(buildIndicatorPath() , paint);
        }
        super.onDraw(canvas);
    }

    protected IndicateTextView() {
        super(null);
    }
}
