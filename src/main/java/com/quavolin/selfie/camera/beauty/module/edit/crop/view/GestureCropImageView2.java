/*
 * Turns touches into image moves. One-finger drags pan the matrix, and pinches scale it about the
 * midpoint of the first two pointers. After every event the image is snapped back to cover the
 * crop rect without animation and redrawn. Touch down and up are reported to an optional
 * TouchCallback, and fitsCropRect is refreshed on up.
 */
package com.quavolin.selfie.camera.beauty.module.edit.crop.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;

public final class GestureCropImageView2 extends CropImageView  {


    private ScaleGestureDetector scaleDetector = null;
    public PointF scaleCenter = new PointF();
    public TouchCallback touchCallback;
    private final GestureDetector gestureDetector;

    public interface TouchCallback {
        void onTouchDown();
        void onTouchUp();
    }
    public GestureCropImageView2(Context ctx, AttributeSet attrs,
        int style) {
        super(ctx, attrs, style);
        gestureDetector = new GestureDetector(ctx,
            new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll distances are the previous position minus the current one, so they are
                // negated to follow the finger.
                postTranslate(-distanceX, -distanceY);
                return true;
            }
            });
        scaleDetector = new ScaleGestureDetector(ctx,
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detecter) {
                if (detecter == null) {
                    return false;
                } else {
                    postScale(detecter.getScaleFactor(), scaleCenter.x, scaleCenter.y);
                    return true;
                }
            }
        });
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // getAction is compared unmasked, so only the first finger's down matches.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchCallback != null) {
                touchCallback.onTouchDown();
            } else {
                LogUtils.logDebug("touchCallback");
            }
        }

        if (event.getPointerCount() > 1) {
            // Set before the detectors run, so onScale uses this event's midpoint.
            scaleCenter.set((event.getX(1) + event.getX(0)) / 2.0F,
                (event.getY(0) + event.getY(1)) / 2.0F);
        }

        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP
            && touchCallback != null) {
            touchCallback.onTouchUp();
        }

        // Mask 4 keeps skipFit true and forces recursive true. The scale is clamped but not
        // refitted, and two centering passes run.
        centerCropRectWithDefaults(GestureCropImageView2.this,
            false, true, false, 4,
            null);
        applyMatrix();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            updateFitsCropRect();
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public final void setTouchCallback(TouchCallback callback) {
        touchCallback = callback;
    }
}
