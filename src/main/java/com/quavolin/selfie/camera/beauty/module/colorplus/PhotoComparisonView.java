/*
 * A before-and-after slider view: two drawables fitted and centered in the view, the left one
 * drawn whole and the right one clipped to the area right of a vertical line the user drags. The
 * line position is kept twice, as delimiterX in pixels and as delimiterPercent from 0 to 100.
 * onMeasure derives the pixel value from the percentage, touches update both, and saved instance
 * state keeps only the percentage. loadImages decodes both files on a worker thread and
 * invalidates on success, while onMeasure refits whichever drawables are present. Drawing and
 * touch handling do nothing until drawableBounds, taken from the fitted drawables, has a nonzero
 * center.
 */
package com.quavolin.selfie.camera.beauty.module.colorplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.VoidCallback;

public class PhotoComparisonView extends View {
        /**
         * initAttributes maps the cornerEffect integer attribute onto these values: 0 gives ALL,
         * any other value DELIMITER.
         */
        public enum ClipMode {
            ALL,
            DELIMITER
        }
        /**
         * Both are replaced from the worker thread in loadImages and refitted with setBounds in
         * onMeasure; their bounds decide where they draw.
         */
        private Drawable leftDrawable;
        private Drawable rightDrawable;
    
        private Paint handlePaint;
        private Paint shadowPaint;
        private Paint paint;

        private int lineColor;
        private int lineWidth;
        
        private int arrowColor;
        private boolean arrowsEnabled;
        private int arrowLength;
        private int arrowWidth;
        private int arrowStrokeWidth;
        private boolean arrowFilled;
        private int arrowOffset;
    
        private String leftText;
        private String rightText;
        private int textColor;
        private float textSize;
        private int textPadding;
        private int leftTextWidth;
        private int viewWidth;
        private int viewHeight;
        /**
         * Pixel x of the line. It stays -1 until the first onMeasure or touch, and onDraw pulls it
         * back into 0..viewWidth when it falls outside.
         */
        private int delimiterX = -1;
        /**
         * Integer percentage of viewWidth that outlives remeasuring and state saving; 50 starts
         * the line in the middle.
         */
        private int delimiterPercent = 50;
        /**
         * Given in dp and converted to pixels once in initAttributes; touchMargin is how close, in
         * pixels, a touch must come to an image edge to snap to it.
         */
        private int handleWidth = 48;
        private int touchMargin = 10;
        /**
         * Set during a drag; onDraw hides both arrows while it is true.
         */
        private boolean touching = false;
        /**
         * Starts empty, so centerX is 0 and the view neither draws nor reacts to touch until a
         * drawable has been fitted. It then holds the last fitted drawable's bounds, the right one
         * when both exist, and also serves as the touch area.
         */
        private Rect drawableBounds;
        private PhotoComparisonView.SliderTouchListener sliderTouchListener;
        private Path leftArrowPath;
        private Path rightArrowPath;
        private CornerPathEffect cornerEffect;
        /**
         * Scratch rect that onMeasure reuses to measure the label text.
         */
        private final Rect textBounds;
    
        public PhotoComparisonView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }
    
        public PhotoComparisonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            ClipMode clipMode = ClipMode.ALL;
            this.textBounds = new Rect();
            this.initAttributes(attrs);
        }
        
        private void initAttributes(AttributeSet attrs) {
            // Without this flag onSaveInstanceState is not called; the framework also saves view
            // state only for views that have an id.
            this.setSaveEnabled(true);
            this.paint = new Paint();
            this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.handlePaint.setStyle(Paint.Style.FILL);
            this.handlePaint.setColor(Color.WHITE);
            this.shadowPaint.setStyle(Paint.Style.FILL);
            this.shadowPaint.setColor(1140850688);
            this.leftArrowPath = new Path();
            this.rightArrowPath = new Path();
            ImageUtils.dpToPx(this.getContext(), 24);
            this.textPadding = ImageUtils.dpToPx(this.getContext(), 6);
            this.drawableBounds = new Rect(0, 0, 0, 0);
            // The dp defaults become pixels with rounding: 10 dp at density 2.75 is 27.5, which
            // rounds to 28.
            this.handleWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)this.handleWidth, this.getResources().getDisplayMetrics()));
            this.touchMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)this.touchMargin, this.getResources().getDisplayMetrics()));
            // Everything below, including cornerEffect and the label text size, is set only when
            // XML attributes exist. A view built without them keeps a null cornerEffect, which
            // setPathEffect takes as no effect, and zero line and arrow sizes.
            if (attrs != null) {
                TypedArray a = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PhotoComparisonView, 0, 0);
                int cornerRadius;
                try {
                    this.leftDrawable = a.getDrawable(R.styleable.PhotoComparisonView_pcv_m_leftDrawable);
                    this.rightDrawable = a.getDrawable(R.styleable.PhotoComparisonView_pcv_l_rightDrawable);
                    this.lineColor = a.getColor(R.styleable.PhotoComparisonView_pcv_i_lineColor, Color.WHITE);
                    // Unitless defaults such as 3 here or 5 for arrowStrokeWidth are raw pixels,
                    // while the arrow size defaults are dp values converted with dpToPx.
                    this.lineWidth = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_k_lineWidth, 3);
                    int handleOutlineWidth = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_j_handleOutlineWidth, 20);
                    this.arrowColor = a.getColor(R.styleable.PhotoComparisonView_pcv_a_arrowColor, Color.WHITE);
                    this.arrowsEnabled = a.getBoolean(R.styleable.PhotoComparisonView_pcv_g_arrowsEnabled, false);
                    this.leftText = a.getString(R.styleable.PhotoComparisonView_pcv_n_leftText);
                    this.rightText = a.getString(R.styleable.PhotoComparisonView_pcv_o_rightText);
                    this.textColor = a.getColor(R.styleable.PhotoComparisonView_pcv_p_textColor, Color.WHITE);
                    this.textSize = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_q_textSize, this.getContext().getResources().getDimensionPixelSize(R.dimen.colorplus_label_text_size));
                    this.arrowLength = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_h_arrowLength, ImageUtils.dpToPx(this.getContext(), 12));
                    this.arrowWidth = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_d_arrowWidth, ImageUtils.dpToPx(this.getContext(), 10));
                    this.arrowOffset = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_e_arrowOffset, ImageUtils.dpToPx(this.getContext(), 5));
                    this.arrowStrokeWidth = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_f_arrowStrokeWidth, 5);
                    this.arrowFilled = a.getBoolean(R.styleable.PhotoComparisonView_pcv_c_arrowFilled, true);
                    cornerRadius = a.getDimensionPixelSize(R.styleable.PhotoComparisonView_pcv_b_cornerRadius, 0);
                    ClipMode clipMode;
                    if (a.getInteger(R.styleable.PhotoComparisonView_pcv_r_cornerEffect, 0) == 0) {
                        clipMode = ClipMode.ALL;
                    } else {
                        clipMode = ClipMode.DELIMITER;
                    }
                } finally {
                    // Recycling in finally releases the TypedArray even when a lookup throws;
                    // cornerRadius is assigned inside the try, so it is set before use below.
                    a.recycle();
                }

                // The radius rounds the corners of the arrow triangles when onDraw applies this
                // effect.
                this.cornerEffect = new CornerPathEffect((float)cornerRadius);
                this.paint.setTextSize(this.textSize);
            }

        }
        /**
         * Builds a left-pointing triangle just left of the line, centered vertically. With
         * delimiterX 500, lineWidth 4, arrowOffset 15, arrowLength 36, arrowWidth 30 and
         * viewHeight 1000, the tip sits at (447, 500) and the base runs along x = 483 from y 485
         * to 515. Passing false leaves an empty path, so drawPath draws nothing. The path follows
         * delimiterX only when onMeasure or a touch rebuilds it.
         */
        private void updateLeftArrow(boolean show) {
            if (show) {
                this.leftArrowPath.rewind();
                this.leftArrowPath.moveTo((float)this.delimiterX - (float)this.lineWidth / 2.0F - (float)this.arrowOffset - (float)this.arrowLength, (float)this.viewHeight / 2.0F);
                this.leftArrowPath.lineTo((float)this.delimiterX - (float)this.lineWidth / 2.0F - (float)this.arrowOffset, (float)this.viewHeight / 2.0F - (float)this.arrowWidth / 2.0F);
                this.leftArrowPath.lineTo((float)this.delimiterX - (float)this.lineWidth / 2.0F - (float)this.arrowOffset, (float)this.viewHeight / 2.0F + (float)this.arrowWidth / 2.0F);
                this.leftArrowPath.close();
            } else {
                this.leftArrowPath.rewind();
                this.leftArrowPath.close();
            }

        }

        /**
         * Mirror of updateLeftArrow on the right of the line; the same numbers put the tip at
         * (553, 500) and the base along x = 517.
         */
        private void updateRightArrow(boolean show) {
            if (show) {
                this.rightArrowPath.rewind();
                this.rightArrowPath.moveTo((float)this.delimiterX + (float)this.lineWidth / 2.0F + (float)this.arrowOffset + (float)this.arrowLength, (float)this.viewHeight / 2.0F);
                this.rightArrowPath.lineTo((float)this.delimiterX + (float)this.lineWidth / 2.0F + (float)this.arrowOffset, (float)this.viewHeight / 2.0F - (float)this.arrowWidth / 2.0F);
                this.rightArrowPath.lineTo((float)this.delimiterX + (float)this.lineWidth / 2.0F + (float)this.arrowOffset, (float)this.viewHeight / 2.0F + (float)this.arrowWidth / 2.0F);
                this.rightArrowPath.close();
            } else {
                this.rightArrowPath.rewind();
                this.rightArrowPath.close();
            }

        }

        /**
         * Decodes both files fitted to the measured size, or to a square of SizeUtils.dp2px(100.0F) before
         * measuring; onMeasure refits them later. The callback runs only while the view is
         * attached and its context is alive.
         */
        public void loadImages( Resources resources,  final String urlLeft,  final String urlRight,  final VoidCallback callback) {
            // The decode runs on a CPU-pool thread and onSuccess on the main thread. The
            // synchronized block locks on the view itself, so overlapping loadImages calls decode
            // one after another.
            ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    synchronized(PhotoComparisonView.this) {
                        // Before the first measure both sizes are 0, so the fallback square is
                        // used. A later refit in onMeasure changes only the drawable bounds; the
                        // bitmap keeps the pixel resolution decoded here.
                        if (PhotoComparisonView.this.viewWidth > 0 && PhotoComparisonView.this.viewHeight > 0) {
                            PhotoComparisonView.this.leftDrawable = ImageUtils.decodeScaledDrawable(resources, urlLeft, (float)PhotoComparisonView.this.viewWidth, (float)PhotoComparisonView.this.viewHeight);
                            PhotoComparisonView.this.rightDrawable = ImageUtils.decodeScaledDrawable(resources, urlRight, (float)PhotoComparisonView.this.viewWidth, (float)PhotoComparisonView.this.viewHeight);
                        } else {
                            int size = SizeUtils.dp2px(100.0F);
                            PhotoComparisonView.this.leftDrawable = ImageUtils.decodeScaledDrawable(resources, urlLeft, (float)size, (float)size);
                            PhotoComparisonView.this.rightDrawable = ImageUtils.decodeScaledDrawable(resources, urlRight, (float)size, (float)size);
                        }

                        // A failed right decode leaves drawableBounds unchanged; if it was still
                        // empty, the view goes on drawing nothing. A failed left decode leaves
                        // leftDrawable null, and onDraw skips it.
                        if (PhotoComparisonView.this.rightDrawable != null) {
                            PhotoComparisonView.this.drawableBounds = PhotoComparisonView.this.rightDrawable.getBounds();
                        }

                        return null;
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    if (PhotoComparisonView.this.isAttachedToWindow() && !MiscUtils.isContextDestroyed(PhotoComparisonView.this.getContext())) {
                        PhotoComparisonView.this.invalidate();
                        if (callback != null) {
                            callback.onEvent();
                        }

                    }
                }
            });
        }
        /**
         * Unlike setDelimiterPosition, this moves the line at once: 30 percent of a 1080 px view
         * gives 0.3 * 1080 = 324. The arrow paths are not rebuilt and stay where the last measure
         * or touch put them. Before measuring, viewWidth is 0, so delimiterX becomes 0 until
         * onMeasure recomputes it from the stored percent.
         */
        public void setPercentage(int percent) {
            this.delimiterX = Math.round((float)percent / 100.0F * (float)this.viewWidth);
            this.delimiterPercent = percent;
            this.invalidate();
        }
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (this.drawableBounds.centerX() != 0) {
                // The left image is drawn whole and later covered right of the line by the right
                // image. At delimiterX 0 or below it is skipped, and a line past the right edge is
                // first pulled back to viewWidth.
                if (this.delimiterX > 0 && this.leftDrawable != null) {
                    if (this.viewWidth - this.delimiterX < 0) {
                        this.delimiterX = this.viewWidth;
                    }

                    this.leftDrawable.draw(canvas);
                }

                // One Paint serves line, arrows and text, so color, style and stroke width are set
                // before each use instead of carried over.
                this.paint.setColor(this.lineColor);
                this.paint.setStrokeWidth((float)this.lineWidth);
                this.paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine((float)this.delimiterX, 0.0F, (float)this.delimiterX, (float)this.viewHeight, this.paint);
                if (this.arrowsEnabled && !this.touching) {
                    this.paint.setColor(this.arrowColor);
                    this.paint.setStyle(this.arrowFilled ? Paint.Style.FILL : Paint.Style.STROKE);
                    this.paint.setStrokeWidth((float)this.arrowStrokeWidth);
                    this.paint.setPathEffect(this.cornerEffect);
                    this.paint.setAntiAlias(true);
                    canvas.drawPath(this.leftArrowPath, this.paint);
                    // Clearing the effect keeps the rounded corners off the line and labels that
                    // reuse this paint.
                    this.paint.setPathEffect(null);
                }

                if (this.leftText != null && this.drawableBounds.centerX() != 0) {
                    this.paint.setColor(this.textColor);
                    this.paint.setStyle(Paint.Style.FILL);
                    // The label ends textPadding left of the line, using leftTextWidth from
                    // onMeasure, and sits on a baseline textPadding above the image bottom.
                    canvas.drawText(this.leftText, (float)(this.delimiterX - this.leftTextWidth - this.textPadding), (float)(this.drawableBounds.bottom - this.textPadding), this.paint);
                }

                // save pairs with restore at the end, so the clip covers only the right image, its
                // arrow and its label.
                canvas.save();
                // Skipped when the line is at or past the right edge; a negative line is clamped
                // to 0 so the right image covers the whole width. The clip starts at delimiterX +
                // lineWidth / 2 in integer division, so a 3 px line starts it 1 px right of
                // delimiterX.
                if (this.viewWidth - this.delimiterX > 0 && this.rightDrawable != null) {
                    if (this.delimiterX < 0) {
                        this.delimiterX = 0;
                    }
                    // Only the part right of the delimiter line shows the right image
                    canvas.clipRect(this.delimiterX+ this.lineWidth / 2, 0, this.viewWidth, this.viewHeight);

                    this.rightDrawable.draw(canvas);
                }

                if (this.arrowsEnabled && !this.touching) {
                    this.paint.setColor(this.arrowColor);
                    this.paint.setStyle(this.arrowFilled ? Paint.Style.FILL : Paint.Style.STROKE);
                    this.paint.setStrokeWidth((float)this.arrowStrokeWidth);
                    this.paint.setPathEffect(this.cornerEffect);
                    this.paint.setAntiAlias(true);
                    canvas.drawPath(this.rightArrowPath, this.paint);
                    this.paint.setPathEffect(null);
                }

                if (this.rightText != null && this.drawableBounds.centerX() != 0) {
                    this.paint.setColor(this.textColor);
                    this.paint.setStyle(Paint.Style.FILL);
                    // The right label starts textPadding right of the line, inside the clip, on
                    // the same baseline as the left label.
                    canvas.drawText(this.rightText, (float)(this.delimiterX + this.textPadding), (float)(this.drawableBounds.bottom - this.textPadding), this.paint);
                }

                canvas.restore();
            }

        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Sizes come straight from the specs whatever their mode, and the same values go to
            // setMeasuredDimension below.
            this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            // Integer arithmetic: 50 * 1080 / 100 gives 540, and 33 * 1081 / 100 truncates 356.73
            // to 356.
            this.delimiterX = this.delimiterPercent * this.viewWidth / 100;
            // Both drawables are refitted to the new size; drawableBounds ends with the right
            // drawable's bounds when it exists, and the left one's otherwise.
            if (this.leftDrawable != null) {
                ImageUtils.fitDrawableToBounds(this.leftDrawable, (float)this.viewWidth, (float)this.viewHeight);
                this.drawableBounds = this.leftDrawable.getBounds();
            }

            if (this.rightDrawable != null) {
                ImageUtils.fitDrawableToBounds(this.rightDrawable, (float)this.viewWidth, (float)this.viewHeight);
                this.drawableBounds = this.rightDrawable.getBounds();
            }

            if (this.rightText != null) {
                this.paint.getTextBounds(this.rightText, 0, this.rightText.length(), this.textBounds);
                int textWidth = this.textBounds.width();
                int textHeight = this.textBounds.height();
            }

            // leftTextWidth is measured only here, so onDraw places the left label by the width
            // from the last measure pass.
            if (this.leftText != null) {
                this.paint.getTextBounds(this.leftText, 0, this.leftText.length(), this.textBounds);
                this.leftTextWidth = this.textBounds.width();
                int textHeight = this.textBounds.height();
                int textWidth = this.textBounds.height();
            }

            // Both arrows are rebuilt around the new delimiterX, undoing any one-sided state left
            // by an edge snap.
            this.updateLeftArrow(true);
            this.updateRightArrow(true);
            this.setMeasuredDimension(this.viewWidth, this.viewHeight);
        }

        @Override
        protected void onRestoreInstanceState(Parcelable state) {
            // Only a Bundle from onSaveInstanceState carries the percentage; delimiterX is
            // recomputed from it on the next onMeasure. The unwrapped superState must be what
            // reaches super, since View rejects a state object of another class.
            if (state instanceof Bundle) {
                Bundle bundle = (Bundle)state;
                this.delimiterPercent = bundle.getInt("value");
                state = bundle.getParcelable("superState");
            }

            super.onRestoreInstanceState(state);
        }

        @Override
        @Nullable
        protected Parcelable onSaveInstanceState() {
            // Wraps the superclass state and the percentage in one Bundle under the keys that
            // onRestoreInstanceState reads back.
            Bundle bundle = new Bundle();
            Parcelable superState = super.onSaveInstanceState();
            bundle.putParcelable("superState", superState);
            bundle.putInt("value", this.delimiterPercent);
            return bundle;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouchEvent(MotionEvent event) {
            // Every path returns true, including ACTION_DOWN, so the rest of the gesture keeps
            // coming to this view; with no fitted image, events are consumed and ignored.
            if (this.drawableBounds.centerX() != 0) {
                float x = event.getX();
                int y = Math.round(event.getY());
                if (!this.drawableBounds.contains(Math.round(x), y)) {
                    // Outside the image only up and cancel matter. They end the drag and
                    // return interception to the parent, then fall through to return true.
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            this.touching = false;
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                            this.invalidate();
                        default:
                            return true;
                    }
                } else {
                    // Snap the delimiter to the image edges when touched close to them
                    if ((float)this.drawableBounds.right - x < (float)this.touchMargin) {
                        // Within touchMargin of the right edge the line jumps to it. With bounds
                        // right 1080, touchMargin 28 and x 1060, 20 < 28 sets delimiterX to 1080
                        // and delimiterPercent to 108000 / 1080 = 100, and the right arrow is
                        // hidden.
                        this.delimiterX = (int)((float)this.drawableBounds.right / 1.0F);
                        this.delimiterPercent = this.delimiterX * 100 / this.viewWidth;
                        if (this.arrowsEnabled) {
                            this.updateLeftArrow(true);
                            this.updateRightArrow(false);
                        }
                    } else if (x - (float)this.drawableBounds.left < (float)this.touchMargin) {
                        // The left-edge snap mirrors this and hides the left arrow; it is tested
                        // second, so a touch within the margin of both edges snaps right.
                        this.delimiterX = (int)((float)this.drawableBounds.left / 1.0F);
                        this.delimiterPercent = this.delimiterX * 100 / this.viewWidth;
                        if (this.arrowsEnabled) {
                            this.updateLeftArrow(false);
                            this.updateRightArrow(true);
                        }
                    } else {
                        // Elsewhere the line follows the finger, truncated to whole pixels: x
                        // 333.7 on a 1080 px view gives 333, and 33300 / 1080 gives 30 percent.
                        this.delimiterX = (int)(x / 1.0F);
                        this.delimiterPercent = this.delimiterX * 100 / this.viewWidth;
                        if (this.arrowsEnabled) {
                            this.updateLeftArrow(true);
                            this.updateRightArrow(true);
                        }
                    }

                    // Down and move mark a drag. Up and cancel end it and notify
                    // the listener.
                    switch(event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // touching stays true until release, so onDraw keeps the arrows hidden
                            // during the whole drag.
                            this.touching = true;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The listener fires only when the release lands inside the image; a
                            // release outside goes through the earlier branch without notifying
                            // it.
                            if (this.sliderTouchListener != null) {
                                this.sliderTouchListener.onSliderReleased();
                            }

                            this.touching = false;
                            this.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            this.touching = true;
                    }

                    // Every event inside the image triggers a redraw, so the line tracks the
                    // finger.
                    this.invalidate();
                }
            }

            return true;
        }
        
        /**
         * Stores the percentage only; delimiterX and the arrows are recomputed from it in the next
         * onMeasure, so the drawn line stays put until then.
         */
        public void setDelimiterPosition(int delimiterPercent) {
            this.delimiterPercent = delimiterPercent;
            this.invalidate();
        }

        /**
         * leftTextWidth is not remeasured here, so the new label is placed using the width from
         * the last onMeasure.
         */
        public void setLeftText( String text) {
            this.leftText = text;
            this.invalidate();
        }

        /**
         * Holds a single listener; a new one replaces the old and null removes it.
         */
        public void setPhotoComparisonSliderTouchListener( PhotoComparisonView.SliderTouchListener listener) {
            this.sliderTouchListener = listener;
        }

        public void setRightText( String text) {
            this.rightText = text;
            this.invalidate();
        }
        /**
         * Called from onTouchEvent, and so on the main thread, when a drag ends with up or cancel.
         */
        public interface SliderTouchListener {
            void onSliderReleased();
        }
    }
