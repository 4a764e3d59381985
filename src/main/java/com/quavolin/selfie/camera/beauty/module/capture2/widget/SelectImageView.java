/*
 * Draws selection feedback over an image. In mode 1 it fills a cover path and centers a bitmap on
 * it, in mode 2 it strokes an outline path, and in other modes it draws only the image. A
 * notification dot can be drawn in the top-right corner in any mode. Paints and insets are set
 * once from attributes in the constructor, both paths are rebuilt in onSizeChanged from the new
 * size, and updateState or setShowNotify request redraws. The cover bitmap is held through a weak
 * reference, decoded again on demand while drawing, and recycled when the view leaves the window.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;

import java.lang.ref.WeakReference;

public class SelectImageView extends AppCompatImageView {

    /**
     * Shared color of the cover fill and the outline, read once during construction.
     */
    private int color;

    /**
     * 直角
     */
    private boolean squareCorners;
    /**
     * 选中
     */
    private boolean selected;
    /**
     * 选中时蒙层
     */
    private Path coverPath;
    /**
     * 选中时蒙层画笔
     */
    private Paint coverPaint;
    /**
     * 选中圆角半径
     */
    private int coverRadius;
    /**
     * 选中边线
     */
    private Path strokePath;
    /**
     * 选中边线画笔
     */
    private Paint strokePaint;
    /**
     * 选中边线宽度
     */
    private int strokeWidth;
    /**
     * Length along each edge that a curved outline corner spans. It is 4dp when the insetPadding
     * attribute is true (the default), otherwise 0, which collapses the curves into sharp corners.
     */
    private int insetX;
    /**
     * Same corner span, used for the cover path.
     */
    private int insetY;
    /**
     * 提示圆点
     */
    private Paint dotPaint;
    private int dotRadius;
    private boolean showNotify;
    /**
     * Chooses what onDraw paints; the initial 4 matches neither case, so only the image and dot
     * appear until updateState sets 1 or 2.
     */
    private int mode = 4;

    public SelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private Bitmap loadCoverBitmap() {
        return BitmapFactory.decodeResource(getResources(), 2131231263);
    }

    /**
     * Held weakly so the decoded bitmap can be collected between draws; onDraw decodes it again
     * whenever it is gone or recycled.
     */
    private WeakReference<Bitmap> cachedBitmap;

    private Path buildStrokePath() {
        strokePath = new Path();
        // inset the path by half the stroke width so the stroke stays inside the view
        strokeWidth = (int) strokePaint.getStrokeWidth() / 2;
        strokePath.moveTo(insetX + strokeWidth, strokeWidth);
        strokePath.quadTo(strokeWidth, strokeWidth, strokeWidth, 0 + insetX + strokeWidth);
        // With squareCorners the two bottom corners become straight lines to the corner point,
        // while the two top corners always curve.
        if (!squareCorners) {
            strokePath.lineTo(strokeWidth, getHeight() - insetX - strokeWidth);
            strokePath.quadTo(strokeWidth, getHeight() - strokeWidth, insetX + strokeWidth, getHeight() - strokeWidth);
        } else {
            strokePath.lineTo(strokeWidth, getHeight() - strokeWidth);
        }
        if (!squareCorners) {
            strokePath.lineTo(getWidth() - insetX - strokeWidth, getHeight() - strokeWidth);
            strokePath.quadTo(getWidth() - strokeWidth, getHeight() - strokeWidth, getWidth() - strokeWidth, getHeight() - insetX - strokeWidth);
        } else {
            strokePath.lineTo(getWidth() - strokeWidth, getHeight() - strokeWidth);
        }
        strokePath.lineTo(getWidth() - strokeWidth, insetX + strokeWidth);
        strokePath.quadTo(getWidth() - strokeWidth, strokeWidth, getWidth() - insetX - strokeWidth, strokeWidth);
        strokePath.lineTo(insetX + strokeWidth, strokeWidth);
        strokePath.close();
        return strokePath;
    }

    private Path buildCoverPath() {
        coverPath = new Path();
        // Same shape as buildStrokePath, but offset by coverRadius instead of half the stroke
        // width, and using insetY for the corner spans.
        coverPath.moveTo(insetY + coverRadius, coverRadius);
        coverPath.quadTo(coverRadius, coverRadius, coverRadius, 0 + insetY + coverRadius);
        if (!squareCorners) {
            coverPath.lineTo(coverRadius, getHeight() - insetY - coverRadius);
            coverPath.quadTo(coverRadius, getHeight() - coverRadius, insetY + coverRadius, getHeight() - coverRadius);
        } else {
            coverPath.lineTo(coverRadius, getHeight() - coverRadius);
        }
        if (!squareCorners) {
            coverPath.lineTo(getWidth() - insetY - coverRadius, getHeight() - coverRadius);
            coverPath.quadTo(getWidth() - coverRadius, getHeight() - coverRadius, getWidth() - coverRadius, getHeight() - insetY - coverRadius);
        } else {
            coverPath.lineTo(getWidth() - coverRadius, getHeight() - coverRadius);
        }
        coverPath.lineTo(getWidth() - coverRadius, insetY + coverRadius);
        coverPath.quadTo(getWidth() - coverRadius, coverRadius, getWidth() - insetY - coverRadius, coverRadius);
        coverPath.lineTo(insetY + coverRadius, coverRadius);
        coverPath.close();
        return coverPath;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        boolean insetPadding = true;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectImageView);
            // Reads indexes 0 and 1 of the SelectImageView styleable; without attrs the defaults
            // declared above apply, giving padded curved corners.
            insetPadding = typedArray.getBoolean(0, true);
            squareCorners = typedArray.getBoolean(1, false);
            typedArray.recycle();
        }

        color = getResources().getColor(2131100063);
        strokeWidth = SizeUtils.dp2px(2f);

        // Both paints start with the same color; setSelectedCoverColor later changes only the
        // fill.
        coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        coverPaint.setColor(color);
        coverPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        if (insetPadding) {
            insetX = SizeUtils.dp2px(4f);
            insetY = SizeUtils.dp2px(4f);
        } else {
            insetX = 0;
            insetY = 0;
        }

        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        int dotColor = getResources().getColor(2131099967);
        dotPaint.setColor(dotColor);
        dotRadius = SizeUtils.dp2px(3f);
    }

    /**
     * Stores the mode and selection, then requests a redraw; invalidate may only run on the main
     * thread, so other threads use postInvalidate.
     */
    public void updateState(boolean selected, int mode) {
        this.mode = mode;
        this.selected = selected;
        if (ThreadUtils.isMainThread()){
            invalidate();
        }else{
            postInvalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycles the cached bitmap and drops the reference, so a reattached view decodes a fresh
        // one in onDraw.
        if (cachedBitmap != null && cachedBitmap.get() != null && !cachedBitmap.get().isRecycled()) {
            cachedBitmap.get().recycle();
            cachedBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            // filled cover with centered image
            case 1:
                if (selected) {
                    // coverPath is built only in onSizeChanged, so a selected mode-1 draw needs
                    // the view to have been sized to nonzero dimensions first.
                    canvas.drawPath(coverPath, coverPaint);
                    if (cachedBitmap == null || cachedBitmap.get() == null || cachedBitmap.get().isRecycled()) {
                        cachedBitmap = new WeakReference<>(loadCoverBitmap());
                    }
                    // Checked again because BitmapFactory.decodeResource returns null when it
                    // cannot decode.
                    if (cachedBitmap != null && cachedBitmap.get() != null && !cachedBitmap.get().isRecycled()) {
                        // Centers using integer division: a 40px-wide bitmap in a 100px-wide view
                        // is drawn at x = (100 - 40) / 2 = 30.
                        canvas.drawBitmap(cachedBitmap.get(), (getWidth() - cachedBitmap.get().getWidth()) / 2, (getHeight() - cachedBitmap.get().getHeight()) / 2, new Paint());
                    }
                }
                break;
            // outline only
            case 2:
                if (selected) {
                    canvas.drawPath(strokePath, strokePaint);
                }
                break;
        }
        if (showNotify) {
            // The center sits one radius in from the right and top edges, so the circle touches
            // the top-right corner; radius 9 in a 120px-wide view gives center (111, 9).
            canvas.drawCircle(getWidth() - dotRadius, dotRadius, dotRadius, dotPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both paths depend on the size, so they are built only once both dimensions are nonzero.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        buildStrokePath();
        buildCoverPath();
    }

    /**
     * Changes only the fill paint and requests no redraw, so the new color appears on the next
     * draw.
     */
    public void setSelectedCoverColor(@ColorRes int colorId) {
        coverPaint.setColor(getResources().getColor(colorId));
    }

    public void setSelectedCoverRealColor(int color) {
        coverPaint.setColor(color);
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
        invalidate();
    }

}
