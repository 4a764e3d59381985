/*
 * A text view that paints a badge bitmap just past the right end of its text once
 * setDrawNotify(true) has been called. The bitmap is decoded once in the constructor. onDraw draws
 * the text first, then the badge only if the view has a size and the text is not empty. The badge
 * position comes from getTextWidth, which measures at the view's text size.
 */
package com.quavolin.selfie.camera.beauty.common.widget;

import com.blankj.utilcode.util.SizeUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.DisplayUtils;

public class NotifyTextView2 extends AppCompatTextView {

    private Paint paint;
    private int radius;
    private boolean drawNotify = false;
    private int notifyColor = -1;
    private Bitmap badgeBitmap;

    public NotifyTextView2(Context context) {
        this(context, null);
    }

    public NotifyTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        notifyColor = this.getResources().getColor(R.color.color_ff4545);
        paint.setColor(notifyColor);
        radius = SizeUtils.dp2px(1f);
        badgeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_new_red);
    }

    /**
     * Adds up the rounded-up width of each character at the view's text size; empty text gives 0.
     */
    private int getTextWidth() {
        String text = getText().toString();
        float size = getTextSize();
        if (size == Float.NaN || TextUtils.isEmpty(text)) {
            return 0;
        }
        Paint paint = new Paint();
        int len = text.length();
        paint.setTextSize(getTextSize());
        float[] widths = new float[len];
        paint.getTextWidths(text, widths);
        float textWidth = 0;
        for (int j = 0; j < len; j++) {
            textWidth += (int) Math.ceil(widths[j]);
        }
        return (int) textWidth;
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
        // textStart is the text width plus half the spare width, which is where the text ends if
        // it is centred. For example, width 200 and text width 80 give 80 + 60 = 140.
        int textStart = getTextWidth()+(getWidth() - getTextWidth()) / 2;
        // When the test holds, the badge centre is radius past textStart; otherwise it is pinned
        // radius in from the right edge.
        if (getWidth() - getTextWidth() + radius * 2 + radius > 0) {
            notifyCenterX = textStart + radius;
        } else {
            notifyCenterX = getWidth() - radius;
        }

        // Adding the scroll offsets cancels the scroll translation the canvas carries during
        // onDraw, so the badge keeps its place in the view while the text scrolls. Its left edge
        // sits 1 dp before the centre and its top 1.5 dp down.
        canvas.drawBitmap(badgeBitmap, getScrollX()+notifyCenterX-DisplayUtils.dp2px(1.0f),
                getScrollY()+DisplayUtils.dp2px(1.5f), paint);
    }

    public void setDrawNotify(boolean show) {
        this.drawNotify = show;
        if (notifyColor == -1) {
            return;
        }
        paint.setColor(notifyColor);
        postInvalidate();
    }
}
