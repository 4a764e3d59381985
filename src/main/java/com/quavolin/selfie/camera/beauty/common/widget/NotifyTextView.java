/*
 * A text view that can paint a small filled circle at its top-right corner as a notification dot.
 * setDrawNotify turns the dot on or off and schedules a redraw. onDraw draws the text first, then
 * the dot only when the flag is set, the view has a size and the text is not empty.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import com.blankj.utilcode.util.SizeUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavolin.selfie.camera.beauty.R;

public class NotifyTextView extends AppCompatTextView {

    private Paint paint;
    private int radius;
    private boolean drawNotify = false;
    private int notifyColor = -1;

    public NotifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        notifyColor = this.getResources().getColor(R.color.color_ff4545);
        paint.setColor(notifyColor);
        radius = SizeUtils.dp2px(3f);
    }

    /**
     * Adds up the rounded-up width of each character as measured by a new default Paint, so a
     * string with widths 5.2 and 6.0 gives 12; empty text gives 0.
     */
    private int getTextWidth() {
        String text = getText().toString();
        float size = getTextSize();
        if (size == Float.NaN || TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint();
        int len = text.length();
        float[] widths = new float[len];
        paint.getTextWidths(text, widths);
        int textWidth = 0;
        for (int j = 0; j < len; j++) {
            textWidth += (int) Math.ceil(widths[j]);
        }
        return textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawNotify) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (getTextWidth() == 0) {
            return;
        }
        float notifyCenterX;
        // In both branches the centre sits radius in from the right edge and radius down from the
        // top, so the circle touches both edges. With radius 9 px on a 120 px wide view, the
        // centre is (111, 9).
        if (getWidth() - getTextWidth() > 0) {
            notifyCenterX = getWidth() - radius + 0;
        } else {
            notifyCenterX = getWidth() - radius;
        }
        int notifyCenterY = radius;
        canvas.drawCircle(notifyCenterX, notifyCenterY, radius, paint);
    }

    /**
     * postInvalidate may be called off the UI thread; the early return skips the repaint when
     * notifyColor is -1.
     */
    public void setDrawNotify(boolean show) {
        this.drawNotify = show;
        if (notifyColor == -1) {
            return;
        }
        paint.setColor(notifyColor);
        postInvalidate();
    }
}
