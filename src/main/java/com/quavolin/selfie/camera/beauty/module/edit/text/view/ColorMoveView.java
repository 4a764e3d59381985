/*
 * Lets the user pick a color by touching a bitmap shown in a rectangle of this view. show()
 * records the rectangle and bitmap and places the indicator at the last touch or at the
 * rectangle's center. Each draw while active clamps the indicator into the rectangle and turns its
 * position into fractions 0..1 across it and then into a bitmap pixel. It draws a marker in that
 * pixel's color and reports the color to the listener. Touch down and move cancel any pending hide
 * and redraw. Touch up or cancel reports the final color and starts a 1400 ms main-thread timer
 * that deactivates the view and calls onIndicatorTimeout().
 */
package com.quavolin.selfie.camera.beauty.module.edit.text.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;

public class ColorMoveView extends View {
    /**
     * Bitmap sampled for colors; null when show() was given a null or recycled bitmap.
     */
    private Bitmap   sourceBitmap;
    private int      areaWidth;//元素有效区域宽度
    private int      areaHeight;//元素有效区域高度
    private int      areaLeft;
    private int      areaRight;
    private int      areaTop;
    private int      areaBottom;
    private Paint    paint;
    /**
     * Last valid pixel index, width minus one, so a touch on the right or bottom edge (fraction 1)
     * maps to the last pixel; 0 when there is no bitmap, which turns sampling off.
     */
    private int      bitmapMaxX;
    private int      bitmapMaxY;
    private Handler  handler;
    private int      strokeThin;//细线宽度
    /**
     * -1 marks that no position has been set yet, and show() then centers the indicator; otherwise
     * these hold view coordinates.
     */
    private float    touchX = -1;
    private float    touchY = -1;
    private int      strokeThick;
    private int      radiusSmall;
    private int      radiusLarge;
    /**
     * True from touch down or move until up or cancel; selects the large ring marker instead of
     * the small dot.
     */
    private boolean  pressed;
    private int      indicatorHalfSize;
    private Bitmap   indicatorBitmap;
    private RectF    indicatorDstRect;
    private Rect     indicatorSrcRect;
    /**
     * Set by show() so the first draw afterwards reports onColorSelected instead of onColorMoved.
     */
    private boolean  initialCallbackPending;//初始化回调
    /**
     * Only while true does onDraw draw the marker and report colors, and does a touch up report a
     * selection.
     */
    private boolean  active;
    private ColorChangeListener listener;

    public ColorMoveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorMoveView(Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //set stroke width
        strokeThin = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                        getResources().getDisplayMetrics()));

        // Half the side of the indicator icon, so the icon is drawn 16 dp square, centered on the
        // touch point.
        indicatorHalfSize = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                        getResources().getDisplayMetrics()));

        radiusSmall = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics()));

        strokeThick = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        getResources().getDisplayMetrics()));

        radiusLarge = Math.round(TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36,
                        getResources().getDisplayMetrics()));

        indicatorBitmap = BitmapFactory
                .decodeResource(getResources(), R.drawable.color_icon_select);

        indicatorSrcRect = new Rect();
        indicatorSrcRect.set(0, 0, indicatorBitmap.getWidth(), indicatorBitmap.getHeight());
        indicatorDstRect = new RectF();

        // Bound to the main looper so the timeout callback may touch the view; message 1098 is the
        // hide request posted by scheduleHide().
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 1098) {
                    // A hide that fires after the view is detached does nothing.
                    if (isAttachedToWindow()) {
                        if (listener != null) {
                            listener.onIndicatorTimeout();
                        }
                        active = false;
                        invalidate();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Right and bottom are x + width and y + height, so clamped touches cover the closed range and
     * the fractions can reach exactly 1.
     */
    private void setBitmapArea(Bitmap bitmap, final int x, final int y, int width,
                               int height) {
        areaWidth = width;
        areaHeight = height;
        areaLeft = x;
        areaRight = x + width;
        areaTop = y;
        areaBottom = y + height;
        if (bitmap != null && !bitmap.isRecycled()) {
            sourceBitmap = bitmap;
            bitmapMaxX = bitmap.getWidth() - 1;
            bitmapMaxY = bitmap.getHeight() - 1;
        } else {
            sourceBitmap = null;
            bitmapMaxX = 0;
            bitmapMaxY = 0;
        }
    }

    /**
     * 激活色彩选择器
     */
    public void activate() {
        // Drops a pending hide so an older timer cannot hide a re-shown indicator; pressed is
        // cleared so the small dot is drawn.
        handler.removeMessages(1098);
        active = true;
        pressed = false;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before children and super so every gesture on the view is tracked; super's result
        // is returned unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touchX = event.getX();
                touchY = event.getY();
                pressed = false;
                invalidate();
                // The hide is scheduled on every up or cancel, even while inactive.
                scheduleHide();
                // The clamp matches the one in onDraw, so the reported color is the one under the
                // marker's last position.
                if (listener != null && active) {
                    if (touchX < areaLeft) {
                        touchX = areaLeft;
                    } else if (touchX > areaRight) {
                        touchX = areaRight;
                    }
                    if (touchY < areaTop) {
                        touchY = areaTop;
                    } else if (touchY > areaBottom) {
                        touchY = areaBottom;
                    }
                    // Needs a bitmap of at least 2 by 2 pixels. Example: area 200 wide at left 50,
                    // bitmap 400 wide; a touch at x 150 gives nx 0.5 and ix = round(399 * 0.5) =
                    // 200.
                    if (bitmapMaxX > 0 && bitmapMaxY > 0) {
                        float nx = (touchX - areaLeft) / areaWidth;
                        float ny = (touchY - areaTop) / areaHeight;
                        int ix = Math.round(bitmapMaxX * nx);
                        int iy = Math.round(bitmapMaxY * ny);
                        int color = sourceBitmap.getPixel(ix, iy);
                        listener.onColorSelected(color, nx, ny);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keeps the marker from being hidden while the finger is down.
                handler.removeMessages(1098);
                touchX = event.getX();
                touchY = event.getY();
                pressed = true;
                invalidate();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Does not invalidate, so the last drawn marker stays until the view is redrawn.
     */
    public void deactivate() {
        active = false;
        handler.removeMessages(1098);
    }

    /**
     * The area is in this view's coordinates. A previous touch position is kept across calls, and
     * moveIndicatorTo() activates the view and requests the draw that fires onColorSelected.
     */
    public void show(Bitmap bitmap, int left, int top, int width, int height) {
        setBitmapArea(bitmap, left, top, width, height);
        initialCallbackPending = true;
        if (touchX != -1 && touchY != -1)
            moveIndicatorTo(touchX, touchY);
        else {
            moveIndicatorTo(areaLeft + areaWidth / 2f,
                    areaTop + areaHeight / 2f);
        }

    }

    /**
     * Does not remove an earlier pending hide; 1400 ms later the handler deactivates the view.
     */
    public void scheduleHide() {
        handler.sendEmptyMessageDelayed(1098, 1400);
    }

    /**
     * Through activate() this also clears pressed and any pending hide.
     */
    public void moveIndicatorTo(float viewX, float viewY) {
        touchX = viewX;
        touchY = viewY;
        activate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so it cannot fire after detach.
        handler.removeMessages(1098);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        float nx, ny;
        // The clamp writes back into touchX and touchY, so after a draw the stored position lies
        // inside the area.
        if (active) {
            if (touchX < areaLeft) {
                touchX = areaLeft;
            } else if (touchX > areaRight) {
                touchX = areaRight;
            }
            if (touchY < areaTop) {
                touchY = areaTop;
            } else if (touchY > areaBottom) {
                touchY = areaBottom;
            }
            if (bitmapMaxX > 0 && bitmapMaxY > 0) {
                nx = (touchX - areaLeft) / areaWidth;
                ny = (touchY - areaTop) / areaHeight;
                int ix = Math.round(bitmapMaxX * nx);
                int iy = Math.round(bitmapMaxY * ny);
                color = sourceBitmap.getPixel(ix, iy);
                // While pressed, the icon is drawn with a thick ring of the color around it;
                // otherwise a filled dot of the color with a thin white outline.
                if (pressed) {
                    indicatorDstRect.set(touchX - indicatorHalfSize, touchY - indicatorHalfSize,
                            touchX + indicatorHalfSize, touchY + indicatorHalfSize);
                    canvas.drawBitmap(indicatorBitmap, indicatorSrcRect, indicatorDstRect, null);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(color);
                    paint.setStrokeWidth(strokeThick);
                    canvas.drawCircle(touchX, touchY, radiusLarge, paint);

                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(color);
                    paint.setStrokeWidth(0);
                    canvas.drawCircle(touchX, touchY, radiusSmall, paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(getResources()
                            .getColor(android.R.color.white));
                    paint.setStrokeWidth(strokeThin);
                    canvas.drawCircle(touchX, touchY, radiusSmall, paint);
                }
                // Every draw while active with a bitmap reports a color, including redraws not
                // caused by movement; only the first after show() counts as a selection.
                if (initialCallbackPending) {
                    initialCallbackPending = false;
                    if (listener != null) {
                        listener.onColorSelected(color, nx, ny);
                    }
                } else {
                    if (listener != null) {
                        listener.onColorMoved(color, nx, ny);
                    }
                }
            }
        }
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The two float arguments receive the fractions nx and ny, from 0 at the area's left or top
     * edge to 1 at its right or bottom edge.
     */
    public interface ColorChangeListener {
        void onColorSelected(@ColorInt int color, float reactiveLeft, float reactiveTop);

        void onIndicatorTimeout();

        void onColorMoved(@ColorInt int color, float reactiveLeft, float reactiveTop);
    }
}
