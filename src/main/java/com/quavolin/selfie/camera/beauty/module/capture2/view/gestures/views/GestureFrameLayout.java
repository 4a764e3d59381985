package com.quavolin.selfie.camera.beauty.module.capture2.view.gestures.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.quavolin.selfie.camera.beauty.module.watermark.view.EditableWatermarkImageView;

/**
 * Holds the editor's preview: two fingers zoom (1x to 4x) and move it, and the bound overlay
 * layouts (stickers, text, colour picker) follow the same transform. Reports size changes.
 */
public class GestureFrameLayout extends FrameLayout {
    private final Controller controller = new Controller();
    private final ScaleGestureDetector scaleDetector;
    private EditableWatermarkImageView.OnSizeChangeListener sizeChangeListener;
    private View[] boundLayouts = new View[0];
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private float lastFocusX;
    private float lastFocusY;

    /** Keeps and applies the zoom state. */
    public class Controller {
        private final StateController stateController = new StateController();

        public StateController getStateController() {
            return stateController;
        }

        /** Back to no zoom and no offset. */
        public void resetState() {
            scale = 1f;
            translateX = 0f;
            translateY = 0f;
            applyState();
        }
    }

    /** Re-applies the kept state, e.g. after the content was laid out again. */
    public class StateController {
        public void updateState() {
            applyState();
        }

        /** The same for older platforms, where the transform is applied the same way. */
        public void updateStateCompat() {
            applyState();
        }
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                translateX += detector.getFocusX() - lastFocusX;
                translateY += detector.getFocusY() - lastFocusY;
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                scale = next;
                applyState();
                return true;
            }
        });
    }

    public Controller getController() {
        return controller;
    }

    /** The overlay layouts that move with the preview; the host and bar height are not needed here. */
    public void bindLayouts(View chartletLayout, int bottomBarHeight, Activity host, View colorMoveView) {
        boundLayouts = new View[]{chartletLayout, colorMoveView};
        applyState();
    }

    public void setOnSizeChangeListener(EditableWatermarkImageView.OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null && (w != oldw || h != oldh)) {
            sizeChangeListener.onSizeChange(w, h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
            scaleDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void applyState() {
        if (scale <= 1f) {
            translateX = 0f;
            translateY = 0f;
        }
        for (int i = 0; i < getChildCount(); i++) {
            transform(getChildAt(i));
        }
        for (View v : boundLayouts) {
            if (v != null) {
                transform(v);
            }
        }
    }

    private void transform(View v) {
        v.setScaleX(scale);
        v.setScaleY(scale);
        v.setTranslationX(translateX);
        v.setTranslationY(translateY);
    }
}
