/*
 * A vertical 0 to 100 slider: drags move the inflated thumb and label children, and the value
 * follows from the thumb's position, 100 at the top and 0 at the bottom. onDraw draws a white line
 * through the thumb's centre above and below it. Crossing 50 highlights the slider, and leaving 40
 * to 60 clears it. After a touch ends, or on fadeOut, hideHandler hides the label or the whole
 * view once a one-second fade ends, while the observer hears start, each change and end.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.quavolin.selfie.camera.beauty.R;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.RightArrowTextView;

public class ExposureIntensityView extends FrameLayout {

    private Path upperPath = new Path();
    private Path lowerPath = new Path();
    private int strokeWidth;
    private int centerX;
    private Paint paint;
    private boolean highlighted = false;
    /**
     * Y of the last touch used to move the thumb; set to NaN when a gesture ends.
     */
    private float lastY;

    /**
     * Set when a crossing lands exactly on 50; while set, moves are swallowed until the finger is
     * more than dragThreshold from lastY.
     */
    private boolean waitingForDrag;
    private int dragThreshold;

    private ImageView thumb;
    private RightArrowTextView label;

    private IntensityObserver observer;

    /**
     * HIDE_THUMB hides only the label; HIDE_PARENT makes this whole view GONE. Each is sent one
     * second after a one-second fade starts, so the view vanishes as the fade ends.
     */
    private Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_THUMB:
                    if (label.getVisibility() != INVISIBLE) {
                        label.setVisibility(INVISIBLE);
                    }
                    break;
                case HIDE_PARENT:
                    if (getVisibility() != GONE) {
                        setVisibility(GONE);
                    }
                    break;
            }
            return false;
        }
    });
    private static final int HIDE_THUMB = 0x6f;
    private static final int HIDE_PARENT = 0x70;

    public ExposureIntensityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every other method except cancelPendingHide assumes both children were found with these
        // ids.
        thumb = findViewById(R.id.thumb);
        label = findViewById(R.id.label);
    }

    private void initView() {
        this.setWillNotDraw(false);
        strokeWidth = SizeUtils.dp2px(2f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        dragThreshold = SizeUtils.dp2px(35f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (upperPath == null) {
            upperPath = new Path();
        }
        if (upperPath != null) {
            // Must run before updateLowerPath, which reuses the centerX set here.
            updateUpperPath();
            canvas.drawPath(upperPath, paint);
        }

        if (lowerPath == null) {
            lowerPath = new Path();
        }
        if (lowerPath != null) {
            updateLowerPath();
            canvas.drawPath(lowerPath, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super is never called, so children never receive touches; this view consumes every
        // event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch cancels queued hides and running fades and shows the slider and
                // label again.
                hideHandler.removeMessages(HIDE_THUMB);
                hideHandler.removeMessages(HIDE_PARENT);
                label.clearAnimation();
                clearAnimation();
                lastY = ev.getY();
                if (label.getVisibility() != VISIBLE) {
                    label.setVisibility(VISIBLE);
                }
                if (getVisibility() != VISIBLE) {
                    setVisibility(VISIBLE);
                }
                if (observer != null) {
                    observer.onIntensityStart();
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                lastY = Float.NaN;
                if (highlighted) {
                    paint.setColor(getResources().getColor(R.color.white));
                    thumb.setImageResource(2131231254);
                    label.setSelected(false);
                    highlighted = false;
                    invalidate();
                }
                // A plain AlphaAnimation leaves the label opaque when it ends, so the handler
                // message due at the same second is what hides it.
                hideHandler.sendEmptyMessageDelayed(HIDE_THUMB, 1000);
                label.clearAnimation();
                AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
                alphaAni.setDuration(1000);
                label.startAnimation(alphaAni);

                if (observer != null) {
                    observer.onIntensityEnd();
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (waitingForDrag) {
                    // Ending the wait resets lastY to the finger, so the thumb does not jump by
                    // the distance already travelled.
                    if (Math.abs(ev.getY() - lastY) > dragThreshold) {
                        waitingForDrag = false;
                        paint.setColor(getResources().getColor(R.color.white));
                        thumb.setImageResource(2131231254);
                        label.setSelected(false);
                        lastY = ev.getY();
                    }
                    return true;
                }
                float curY = ev.getY();
                moveThumb(curY - lastY);
                lastY = curY;
            }
            break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void cancelPendingHide() {
        clearAnimation();
        if (label != null) {
            label.clearAnimation();
        }
        if (hideHandler != null) {
            hideHandler.removeMessages(HIDE_THUMB);
            hideHandler.removeMessages(HIDE_PARENT);
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    private int intensity;

    private void moveThumb(float moveY) {
        // Clamps the thumb to 0..getHeight() - thumb height and keeps the label vertically centred
        // on it.
        if (thumb.getY() + moveY < 0) {
            thumb.setY(0);
            label.setY((thumb.getHeight() - label.getHeight()) / 2);
        } else if (thumb.getY() + moveY > getHeight() - thumb.getHeight()) {
            thumb.setY(getHeight() - thumb.getHeight());
            label.setY(getHeight() - thumb.getHeight() + (thumb.getHeight() - label.getHeight()) / 2);
        } else {
            thumb.setY(thumb.getY() + moveY);
            label.setY(thumb.getY() + (thumb.getHeight() - label.getHeight()) / 2);
        }
        int preIntensity = intensity;
        // With height 300 and thumb 60 the travel is 240, so Y 120 gives 100 - 50 = 50, Y 0 gives
        // 100 and Y 240 gives 0; the result is truncated to int.
        intensity = (int) (100 - thumb.getY() * 100 / (getHeight() - thumb.getHeight()));
        if (preIntensity == intensity) {
            return;
        }
        // Reaching or crossing 50 from either side highlights, e.g. 48 to 52 or 53 to 50; starting
        // from exactly 50 does not.
        if (preIntensity < 50 && intensity >= 50 || preIntensity > 50 && intensity <= 50) {
            if (intensity == 50) {
                waitingForDrag = true;
            }
            highlighted = true;
            paint.setColor(getResources().getColor(2131099854));
            thumb.setImageResource(2131231255);
            label.setSelected(true);
        }
        if (highlighted) {
            // The highlight lasts while the value stays within 40..60; 61 or 39 clears it.
            if (intensity > 60 || intensity < 40) {
                highlighted = false;
                paint.setColor(getResources().getColor(R.color.white));
                thumb.setImageResource(2131231254);
                label.setSelected(false);
            }
        }
        label.setText(String.valueOf(intensity));
        if (observer != null) {
            observer.onIntensityChanged(intensity);
        }
        invalidate();
    }

    private void updateUpperPath() {
        centerX = (int) (thumb.getX() + thumb.getWidth() / 2);
        upperPath.reset();
        upperPath.moveTo(centerX, 0);
        // The upper line stops at the thumb's top edge and the lower one starts at its bottom
        // edge, leaving a gap where the thumb sits.
        upperPath.lineTo(centerX, thumb.getY());
        upperPath.close();
    }

    private void updateLowerPath() {
        // centerX已经在updateUpperPath中完成初始化
        lowerPath.reset();
        lowerPath.moveTo(centerX, thumb.getY() + thumb.getHeight());
        lowerPath.lineTo(centerX, getHeight());
        lowerPath.close();
    }

    /**
     * Maps a value on another scale linearly to 0..100: 0 in -4..4 gives 4 / 8 * 100 = 50, halfway
     * along the travel. Before layout it reposts itself until the view has a size. The observer is
     * not notified.
     */
    public void setIntensityFromRange(int curIntensity, int min, int max) {
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> {
                setIntensityFromRange(curIntensity, min, max);
            });
            return;
        }
        intensity = (int) (((float) (curIntensity - min)) / (float) (max - min) * 100);
        thumb.setY((100 - intensity) * 1f / 100 * (getHeight() - thumb.getHeight()));
        label.setY((100 - intensity) * 1f / 100 * (getHeight() - thumb.getHeight()) + (thumb.getHeight() - label.getHeight()) / 2);
        label.setText(String.valueOf(intensity));

        highlighted = true;
        label.setSelected(true);

        if (label.getVisibility() != VISIBLE) {
            label.setVisibility(VISIBLE);
        }
        invalidate();
    }

    /**
     * Fades the whole view over one second, then makes it GONE; a new touch or cancelPendingHide
     * cancels both.
     */
    public void fadeOut() {
        hideHandler.sendEmptyMessageDelayed(HIDE_PARENT, 1000);
        clearAnimation();
        AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
        alphaAni.setDuration(1000);
        startAnimation(alphaAni);
    }

    /**
     * Start comes on touch down, end on up or cancel, and a change once per distinct value while
     * dragging.
     */
    public interface IntensityObserver {
        void onIntensityStart();
        void onIntensityEnd();
        void onIntensityChanged(@IntRange(from = 0, to = 100) int intensity);
    }

    public void setObserver(IntensityObserver observer) {
        this.observer = observer;
    }
}
