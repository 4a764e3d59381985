package com.quavolin.selfie.camera.beauty.module.watermark.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An {@link ImageSpan} whose drawable is drawn vertically centered in the
 * text line, so embedded drawables line up with the surrounding text.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(@NonNull Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    /**
     * Draw the drawable vertically centered against the text baseline.
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();

        // The baseline y plus ascent and descent, i.e. the text top plus bottom. E.g. y 50, ascent
        // -40, descent 10 gives 70.
        int textHeight = fontMetrics.descent + y + y + fontMetrics.ascent;
        // Half of that is the text centre; subtracting half the drawable height centres it, e.g.
        // 35 - 10 = 25.
        int transY = textHeight / 2 - drawable.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
