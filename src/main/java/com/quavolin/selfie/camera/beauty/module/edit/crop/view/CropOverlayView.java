/*
 * Draws a crop box over an image and lets the user resize it by dragging a corner. setCropType,
 * which also runs on every size change, fits the largest box of the mode's aspect inside the
 * padded view and centres it. A touch that starts near a corner saves the box through the listener
 * and shows the grid. The dragged corner then moves while the opposite one stays fixed, and the
 * box is reported on each move. On release, a copy of the box and the opposite corner go to
 * animateToFit. animateScale then grows the box from the last dragged corner in a short animation
 * while the grid fades out.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.quavolin.selfie.camera.beauty.module.edit.crop.CropMode;

/**
 * Crop box drawn above the image: dims what lies outside, draws the frame, a 3x3 grid and corner
 * handles. A corner drag resizes the box (freely in the free modes, keeping the aspect in the
 * others); on release the box grows back about the opposite corner and moves to the centre,
 * while the listener moves the image the same way.
 */
public class CropOverlayView extends View {
    public enum CropCorner {TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT}

    /** Told about the box as a drag goes on and when it ends. */
    public interface CropStateListener {
        void applyCropRect(RectF cropRect);

        void saveRect(RectF cropRect);

        void animateToFit(RectF targetRect, PointF pivot);
    }

    /**
     * Its alpha is the grid's visibility. onDraw skips the grid at 0, showGrid sets it to 255, and
     * hideGrid animates it back to 0 through GridAlphaUpdater.
     */
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final RectF cropRect = new RectF();
    /**
     * These four sizes are set in the constructor from dp values and are in pixels.
     */
    private final float padding;
    private final float touchThreshold;
    private final float minSize;
    private final float cornerLength;
    private CropMode cropMode = CropMode.TYPE_FREE;
    private float targetAspectRatio = 1f;
    private CropStateListener listener;
    private CropCorner dragCorner;
    /**
     * Starts at BOTTOM_RIGHT, so animateScale has a corner before any drag; each ACTION_DOWN on a
     * corner updates it.
     */
    private CropCorner lastCorner = CropCorner.BOTTOM_RIGHT;
    private ValueAnimator scaleAnimator;
    private ValueAnimator gridAnimator;
    private boolean rotating;

    public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        padding = dp(16);
        touchThreshold = dp(30);
        minSize = dp(60);
        cornerLength = dp(16);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setAlpha(0);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1));
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(dp(3));
        dimPaint.setColor(0x8c000000);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTouchCallback(CropStateListener listener) {
        this.listener = listener;
    }

    /** Image width over height; the modes that follow the image take their aspect from it. */
    public void setTargetAspectRatio(float aspectRatio) {
        targetAspectRatio = aspectRatio;
    }

    /** Sets the mode and lays the largest box of its aspect in the middle of the view. */
    public void setCropType(CropMode mode) {
        cropMode = mode;
        // For a 400x600 view with 32 px padding, the free space is 336x536. For a 3:4 aspect of
        // 0.75, h = 336 / 0.75 = 448, which fits, so the box is 336x448 at left 32, top 76.
        float availW = getWidth() - 2 * padding;
        float availH = getHeight() - 2 * padding;
        // Before layout the size is 0, so the box is left as it is; the mode is already stored,
        // and onSizeChanged applies it once the size is known.
        if (availW <= 0 || availH <= 0) {
            return;
        }
        float aspect = mode.aspect(targetAspectRatio);
        float w = availW;
        float h = w / aspect;
        if (h > availH) {
            h = availH;
            w = h * aspect;
        }
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        cropRect.set(left, top, left + w, top + h);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change resets the box to the mode's default, dropping a box the user dragged.
        setCropType(cropMode);
    }

    /** A copy of the box. */
    public RectF getCropBounds() {
        return new RectF(cropRect);
    }

    /** The box itself; the scale animation writes into it. */
    public RectF getCropRect() {
        return cropRect;
    }

    /** The grid shows while the image is turned by the wheel. */
    public void setRotateHandle(boolean isInitialRotate) {
        // The argument is inverted: passing false shows the grid. Passing true does not hide a
        // grid already shown.
        rotating = !isInitialRotate;
        if (rotating) {
            showGrid();
        }
    }

    public boolean isScaling() {
        return scaleAnimator != null && scaleAnimator.isRunning();
    }

    public void finishScaling() {
        if (isScaling()) {
            scaleAnimator.end();
        }
    }

    /**
     * The move that brings the box, grown by scale about pivot, to the middle of the view.
     */
    public PointF getScaleOffset(float scale, PointF pivot) {
        // With pivot (50,50), box centre (150,150) and scale 1.5, the grown centre is 50 + 100 *
        // 1.5 = 200. In a 600x600 view the offset is then (100,100).
        float cx = pivot.x + (cropRect.centerX() - pivot.x) * scale;
        float cy = pivot.y + (cropRect.centerY() - pivot.y) * scale;
        return new PointF(getWidth() / 2f - cx, getHeight() / 2f - cy);
    }

    /** Grows the box by scale from the last dragged corner and moves it by offset. */
    public void animateScale(float scale, PointF pivot, PointF offset, Animator.AnimatorListener endListener) {
        if (isScaling()) {
            // Cancelling first stops two updaters from writing cropRect at once. The deltas below
            // are then read from wherever the cancelled run left the box.
            scaleAnimator.cancel();
        }
        // For a 200 px wide box and scale 1.5, widthDelta is 200 * 0.5 = 100.
        float widthDelta = cropRect.width() * (scale - 1);
        float heightDelta = cropRect.height() * (scale - 1);
        scaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        scaleAnimator.setDuration(200);
        // The updater gets a copy of the starting box, so writes to cropRect during the run do not
        // change its starting point.
        scaleAnimator.addUpdateListener(new CornerDragUpdater(widthDelta, heightDelta, lastCorner,
            new RectF(cropRect), this, scale, offset, endListener));
        scaleAnimator.addListener(endListener);
        scaleAnimator.start();
        hideGrid();
    }

    private void showGrid() {
        if (gridAnimator != null) {
            gridAnimator.cancel();
        }
        gridPaint.setAlpha(255);
        postInvalidate();
    }

    private void hideGrid() {
        if (gridAnimator != null) {
            gridAnimator.cancel();
        }
        // Starting from the current alpha lets a fade that was cut off continue from where it
        // stopped.
        gridAnimator = ValueAnimator.ofInt(gridPaint.getAlpha(), 0);
        gridAnimator.setDuration(300);
        gridAnimator.addUpdateListener(new GridAlphaUpdater(this));
        gridAnimator.start();
    }

    private CropCorner findCorner(float x, float y) {
        // This order must match the CropCorner declaration, because values()[i] maps an index to a
        // corner.
        float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
            {cropRect.left, cropRect.bottom}, {cropRect.right, cropRect.bottom}};
        CropCorner found = null;
        float best = touchThreshold;
        for (int i = 0; i < corners.length; i++) {
            float d = (float) Math.hypot(x - corners[i][0], y - corners[i][1]);
            // Only corners within touchThreshold count, and the nearest wins. On equal distances
            // the later corner in the array is chosen.
            if (d <= best) {
                best = d;
                found = CropCorner.values()[i];
            }
        }
        return found;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No new drag starts while the scale animation runs or before setCropType has laid
                // out a box.
                if (isScaling() || cropRect.isEmpty()) {
                    return false;
                }
                dragCorner = findCorner(event.getX(), event.getY());
                if (dragCorner == null) {
                    // Not a corner: the image below takes the gesture.
                    return false;
                }
                lastCorner = dragCorner;
                if (listener != null) {
                    // saveRect receives the live box rather than a copy, unlike animateToFit on
                    // release.
                    listener.saveRect(cropRect);
                }
                showGrid();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner != null) {
                    moveCorner(event.getX(), event.getY());
                    if (listener != null) {
                        listener.applyCropRect(cropRect);
                    }
                    postInvalidate();
                }
                return dragCorner != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragCorner != null) {
                    // The pivot is read before dragCorner is cleared, because oppositeCorner needs
                    // it. ACTION_CANCEL ends the drag the same way as a lift.
                    PointF pivot = oppositeCorner(dragCorner);
                    dragCorner = null;
                    if (listener != null) {
                        listener.animateToFit(new RectF(cropRect), pivot);
                    }
                    return true;
                }
                return false;
            default:
                return dragCorner != null;
        }
    }

    private PointF oppositeCorner(CropCorner corner) {
        switch (corner) {
            case TOP_LEFT:
                return new PointF(cropRect.right, cropRect.bottom);
            case TOP_RIGHT:
                return new PointF(cropRect.left, cropRect.bottom);
            case BOTTOM_LEFT:
                return new PointF(cropRect.right, cropRect.top);
            default:
                return new PointF(cropRect.left, cropRect.top);
        }
    }

    /**
     * Moves the dragged corner to (x, y) inside the padded view, the opposite corner staying put.
     * Fixed-aspect modes take the width from x and the height from the aspect.
     */
    private void moveCorner(float x, float y) {
        PointF anchor = oppositeCorner(dragCorner);
        boolean left = dragCorner == CropCorner.TOP_LEFT || dragCorner == CropCorner.BOTTOM_LEFT;
        boolean top = dragCorner == CropCorner.TOP_LEFT || dragCorner == CropCorner.TOP_RIGHT;
        // When dragging BOTTOM_RIGHT with the anchor at x 50 in a 400 px view with 32 px padding,
        // maxW is 400 - 32 - 50 = 318.
        float maxW = left ? anchor.x - padding : getWidth() - padding - anchor.x;
        float maxH = top ? anchor.y - padding : getHeight() - padding - anchor.y;
        // abs lets a finger that crosses the anchor still give a positive size; the box stays on
        // the dragged corner's side of the anchor.
        float w = Math.max(minSize, Math.min(maxW, Math.abs(x - anchor.x)));
        float h = Math.max(minSize, Math.min(maxH, Math.abs(y - anchor.y)));
        if (!cropMode.isFree()) {
            float aspect = cropMode.aspect(targetAspectRatio);
            // In fixed-aspect modes y is ignored. With aspect 16/9 and w 320, h is 180; if maxH is
            // 150, h becomes 150 and w becomes 150 * 16/9 ≈ 266.7.
            h = w / aspect;
            if (h > maxH) {
                h = maxH;
                w = h * aspect;
            }
        }
        cropRect.set(left ? anchor.x - w : anchor.x, top ? anchor.y - h : anchor.y,
            left ? anchor.x : anchor.x + w, top ? anchor.y : anchor.y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // These four rects cover everything outside the box without overlap: the top and bottom
        // strips span the full width, and the side strips span only from the box's top to its
        // bottom.
        canvas.drawRect(0, 0, w, cropRect.top, dimPaint);
        canvas.drawRect(0, cropRect.bottom, w, h, dimPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, w, cropRect.bottom, dimPaint);
        if (gridPaint.getAlpha() > 0) {
            // i = 1 and 2 draw lines at one third and two thirds of the box in each direction.
            for (int i = 1; i < 3; i++) {
                float gx = cropRect.left + cropRect.width() * i / 3f;
                float gy = cropRect.top + cropRect.height() * i / 3f;
                canvas.drawLine(gx, cropRect.top, gx, cropRect.bottom, gridPaint);
                canvas.drawLine(cropRect.left, gy, cropRect.right, gy, gridPaint);
            }
        }
        canvas.drawRect(cropRect, framePaint);
        float l = cornerLength;
        // Each corner gets two strokes of cornerLength that run inward along its two edges.
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + l, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + l, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - l, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + l, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + l, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left, cropRect.bottom - l, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - l, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right, cropRect.bottom - l, cornerPaint);
    }
}
