/*
 * While started, draws a looping shimmer bitmap across the area of a FrameLayout. startShimmer
 * decodes the mask bitmap and runs a one-second repeating animator. The animator's listener turns
 * each value into shimmerOffset and redraws. onDraw maps the bitmap onto a rectangle twice the
 * view's width, shifted left by that offset. stopShimmer also runs on detach; it cancels the
 * animator, recycles the bitmap and resets the offset to 1.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

public class ShimmerLayout extends FrameLayout {
    private Bitmap maskBitmap;
    private Paint paint;
    private Path clipPath;
    private Rect bitmapRect;
    private RectF shimmerRect;
    private float cornerRadius;
    /**
     * The mask is shifted left by this fraction of half the view width; it lies between 0 and 2
     * while running and is 1 when stopped.
     */
    private float shimmerOffset;
    private ValueAnimator animator;
    private boolean running;

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPath = new Path();
        bitmapRect = new Rect();
        shimmerRect = new RectF();
        // A FrameLayout skips onDraw unless told it draws.
        setWillNotDraw(false);
    }

    public void stopShimmer(boolean invalidate) {
        running = false;
        if (animator != null) {
            animator.removeAllUpdateListeners();
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }
        if(maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        shimmerOffset = 1f;
        if (invalidate) invalidate();
    }

    public void startShimmer() {
        // A shimmer that is already running is left alone, so repeated calls neither restart it
        // nor decode the bitmap again.
        if (animator != null && animator.isRunning()) {
            return;
        }
        if(maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskBitmap = BitmapFactory.decodeResource(getResources(), 2131231092);
        bitmapRect.set(0,0, maskBitmap.getWidth(),maskBitmap.getHeight());

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            shimmerOffset = (float) animation.getAnimatedValue();
            // Values from 0 to 0.5 map to an offset falling from 1 to 0, and values from 0.5 to 1
            // map to an offset falling from 2 to 1 (0.25 gives 0.5, 0.75 gives 1.5). Since the
            // mask's left edge is at -width/2 × offset, it moves steadily right from -width to 0
            // once per second and wraps at the animator's midpoint.
            if(shimmerOffset < 0.5f) {
                shimmerOffset = (0.5f - shimmerOffset) / 0.5f;
            } else {
                shimmerOffset = 3f - shimmerOffset * 2;
            }
            invalidate();
        });
        animator.start();
        running = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The running flag and the recycled check keep a stopped shimmer, or a bitmap already
        // recycled by stopShimmer, from being drawn.
        if (running) {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                // Drawing is skipped before the first measure, when the target rectangle would be
                // empty.
                if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
                    return;
                }
                // Example: a width of 200 with offset 1 places the mask from -100 to 300, twice
                // the view width.
                float offset = getMeasuredWidth() * 0.5f * shimmerOffset;
                shimmerRect.set(-offset,0,getMeasuredWidth()+getMeasuredWidth()-offset, getMeasuredHeight());

                clipPath.reset();
                clipPath.addRoundRect(shimmerRect, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawBitmap(maskBitmap, bitmapRect, shimmerRect, paint);
            }
        }
    }
}
