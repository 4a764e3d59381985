/*
 * A FrameLayout that is measured as a square of its width and turns touches into single-tap and
 * double-tap callbacks for a TapListener. Every touch goes to a GestureDetector created in the
 * constructor. The detector's callbacks pass this layout to the listener set through the
 * TapListener overload of setOnClickListener.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN makes onTouchEvent return true, so the later events of the
                // same gesture still reach the detector.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onDoubleTap(SquareFrameLayout.this);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onSingleTapConfirmed(SquareFrameLayout.this);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height reuses the width spec, so an exact 300px width measures 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }


    private final GestureDetector gestureDetector;

    private TapListener tapListener;

    public interface TapListener {
        void onSingleTapConfirmed(View v);

        void onDoubleTap(View v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }


    /**
     * This is an overload that takes a TapListener; it does not replace
     * View.setOnClickListener(OnClickListener).
     */
    public void setOnClickListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }
}
