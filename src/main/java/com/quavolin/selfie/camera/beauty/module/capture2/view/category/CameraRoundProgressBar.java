/*
 * Draws a circular record button whose ring fills clockwise with one arc per recorded clip, plus a
 * live arc for the clip in progress, and turns touches on it into start and finish calls. A press
 * checks microphone permission and starts recording, and a release finishes it. Both paths go
 * through startRecording and finishRecording, which flip isRecording, run the pulse and blink
 * animations and notify the listeners. Without a CameraProgressListener the view times clips
 * itself with handler ticks and appends their angles. With one, the listener drives progress
 * through updateProgress, which takes clip lengths in microseconds. togglePause first arms and
 * then deletes the last clip, flashing it through sweepColors in between.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.category;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class CameraRoundProgressBar extends View {
    /**
     * Diameter of the idle ring, set to 72dp in initPaints; it is static, so every instance shares
     * the value last written.
     */
    private static float ringDiameter;
    /**
     * Static, so setMaxDuration on any instance changes it for all; setTriggerView only builds the
     * pulse animator when this is true at call time, so set it first.
     */
    private static boolean useAnimators = true;
    /**
     * Cycled as the colour of the last clip's arc during countdown: one RGB value whose alpha
     * steps down and back up, so the arc fades and returns as the index wraps.
     */
    public static final int[] sweepColors = new int[]{
            0xFFEE5A7D,
            0xCCEE5A7D,
            0x99EE5A7D,
            0x66EE5A7D,
            0x33EE5A7D,
            0x66EE5A7D,
            0x99EE5A7D,
            0xCCEE5A7D,
            0xFFEE5A7D
    };

    private boolean drawEnabled = true;
    private Paint ringPaint;
    private Paint arcPaint;
    private float radius;
    private float center_x;
    private float center_y;
    private float arcRadius;
    private float mStrokeRadius;
    private RectF arcBounds;
    /**
     * Sweep in degrees of each finished clip, in recording order; onDraw lays them end to end from
     * the top of the ring.
     */
    private List<Float> ringAngles;
    /**
     * Sweep in degrees of the clip being recorded, drawn after the finished ones and cleared to 0
     * whenever recording stops.
     */
    private float arcSweep;
    /**
     * Milliseconds that fill a full 360-degree ring; the default is five minutes.
     */
    private float maxDuration = 60 * 5 * 1000;
    private AnimatorSet pulseAnimator;
    private long startTime;
    private boolean isRecording;
    private ValueAnimator expandAnimator;
    private boolean isExpanding = false;
    private int w;
    private int h;
    private CameraProgressListener cameraProgressListener;
    private AlphaAnimation alphaAnimation;
    private View triggerView;
    private int colorChangeIndex;
    private boolean isCountDown;
    private CameraOperatorListener cameraOperatorListener;
    private Runnable mDelayRefreshRunnable;
    private boolean isDelayRefreshing;
    /**
     * Time of the last accepted finish; onTouchEvent ignores touches within 500 ms of it.
     */
    private long lastRecordingInteractionTime;
    /**
     * True from startRecording until resetProgress; once set, startIfAllowed skips the operator
     * listener's isStartBlocked check.
     */
    private boolean isRecordExpanded;
    private boolean hasPermission =false;
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            // recording progress tick
            case 101: {
                // Live arc from elapsed wall time, e.g. 30 s into a 300000 ms maximum gives 360 *
                // 30000 / 300000 = 36 degrees.
                arcSweep = (360L * (System.currentTimeMillis() - startTime)) / maxDuration;
                invalidate();
                // Re-posts itself every 150 ms only while recording, so the tick chain ends on its
                // own once isRecording is cleared.
                scheduleMessage(101, false);

                break;
            }
            // color cycling tick
            case 102: {
                // Each redraw advances colorChangeIndex in onDraw, so this tick drives the
                // countdown flashing; it re-posts unconditionally and stops only when message 102
                // is removed.
                invalidate();
                scheduleMessage(102, true);
                break;
            }
        }
        return true;
    });

    public CameraRoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraRoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0xFFDEDEDE);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xFFEE5A7D);
        arcBounds = new RectF();
        ringAngles = new ArrayList<>();
        // Converted with the current display density, e.g. 144 px at density 2.
        ringDiameter = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears countdown state, animations, clip angles and any pending ticks, so nothing posts
        // to the handler after the view leaves the window.
        this.colorChangeIndex = 0;
        this.isCountDown = false;
        stopAnimations();
        ringAngles.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isCountDown() {
        return this.isCountDown;
    }

    public boolean getSubRecordFlag() {
        return isRecordExpanded;
    }

    /**
     * Set the target view to be animated when recording is in pulsating state.
     *
     * @param view    target view to be animated
     * @param centerImageView center image view
     */
    public void setTriggerView(View view, ImageView centerImageView) {
        this.triggerView = view;
        // The trigger view blinks from opaque to transparent and back every 600 ms, indefinitely;
        // startAnimations attaches the blink and stopAnimations clears it.
        alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        if (useAnimators) {
            // The centre image pulses between 55% and full size over 1200 ms, reversing forever,
            // so it only stops when stopAnimations ends the set.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(centerImageView, "scaleX",0.55f,1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(centerImageView, "scaleY", 0.55f,1.0f);
            scaleX.setRepeatCount(Animation.INFINITE);
            scaleX.setRepeatMode(Animation.REVERSE);
            scaleY.setRepeatCount(Animation.INFINITE);
            scaleY.setRepeatMode(Animation.REVERSE);
            pulseAnimator = new AnimatorSet();
            pulseAnimator.play(scaleX)
                    .with(scaleY);
            pulseAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (null != cameraOperatorListener) {
                        // Shows the operator listener's icon while pulsing, falling back to the
                        // photo drawable when no listener is set.
                        centerImageView.setImageResource(cameraOperatorListener.getIconRes());
                    } else {
                        centerImageView.setImageResource(R.drawable.vm_photo);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                   // Ending the set, as stopAnimations does, clears the icon and parks the image
                   // at the small scale the pulse starts from.
                   centerImageView.setImageDrawable(null);
                   centerImageView.setScaleX(0.55f);
                    centerImageView.setScaleY(0.55f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            pulseAnimator.setDuration(1200);
            pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Set the maximum duration for the progress bar in milliseconds.
     *
     * @param duration maximum duration in milliseconds
     */
    public void setMaxDuration(float duration, boolean useAnimators) {
        // Duration is in milliseconds; call this before setTriggerView for the animator flag to
        // decide whether the pulse animator is built.
        this.maxDuration = duration;
        this.useAnimators = useAnimators;
    }

    public void setCameraOperatorListener(CameraOperatorListener cameraOperatorListener) {
        this.cameraOperatorListener = cameraOperatorListener;
    }

    public void setCameraProgressListener(CameraProgressListener cameraProgressListener) {
        this.cameraProgressListener = cameraProgressListener;
    }

    // --------------------------------drawing-------------------------------------
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // arcBounds is centred on the origin because onDraw translates the canvas to the view
        // centre before drawing arcs.
        w = getMeasuredWidth();
        h = getMeasuredHeight();
        center_x = (float) w / 2;
        center_y = (float) h / 2;
        radius = ringDiameter / 2.0f;
        // This is half of a 4dp stroke, so the stroke's outer edge sits on radius: with radius
        // 36dp, arcRadius is 34dp and the stroke spans 32dp to 36dp.
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) / 2;
        arcRadius = radius - strokeWidth;
        ringPaint.setStrokeWidth(strokeWidth * 2);
        mStrokeRadius = strokeWidth;
        arcPaint.setStrokeWidth(strokeWidth * 2);
        arcBounds.set(-radius + mStrokeRadius, -radius + mStrokeRadius, radius - mStrokeRadius, radius - mStrokeRadius);
    }

    public void setDrawEnabled(boolean drawEnabled, boolean selected) {
        this.drawEnabled = drawEnabled;
        // Only redraws when selected; otherwise the new flag takes effect on the next invalidate.
        if (selected) {
            invalidate();
        }
    }

    private void scheduleDelayUpdateProgress(ArrayList<Long> recordDurations, TextView recordTimetv) {
        // Dropping the pending runnable first keeps at most one retry queued, and that retry
        // carries the most recent durations.
        removeCallbacks(mDelayRefreshRunnable);

        mDelayRefreshRunnable = () -> updateProgress(recordDurations, recordTimetv, true);

        postDelayed(mDelayRefreshRunnable, 300);
    }

    /**
     * Rebuilds the finished-clip arcs from externally reported clip lengths in microseconds,
     * replacing ringAngles rather than appending to it.
     */
    public synchronized void updateProgress(ArrayList<Long> recordDurations, TextView recordTimetv, boolean nowExecute) {
        long lastDuration = 0;
        // While a delayed refresh is flagged, the update is deferred by 300 ms and retried with
        // nowExecute set.
        if (isDelayRefreshing) {
            scheduleDelayUpdateProgress(recordDurations, recordTimetv);
            return;
        }


        for (Long recordDuration : recordDurations) {
            lastDuration = lastDuration + recordDuration;
        }
        // maxDuration is in milliseconds but clip lengths arrive in microseconds, hence the factor
        // of 1000.
        float maxDurationUs = maxDuration * 1000;
        ringAngles.clear();

        // Microseconds per degree: for the default 300000 ms, 3e8 / 360 ≈ 833333, so a 30 s clip
        // (3e7 µs) sweeps 36 degrees.
        float rate = maxDurationUs / 360f;
        for (Long recordDuration : recordDurations) {
            float sweep = recordDuration / rate;
            ringAngles.add(sweep);
        }
        // Total of all clips in whole seconds, truncated, e.g. 95500000 µs is shown as 95 seconds
        // formatted as minutes and seconds.
        recordTimetv.setText(MiscUtils.formatMinutesSeconds((int) (lastDuration / 1000000)));
        // An empty list means every clip was removed, so the ring returns to its idle size and
        // state.
        if (ringAngles.size() == 0) {
            resetProgress();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawEnabled) {
            return;
        }
        // The grey track is drawn untransformed; the arcs come after moving the origin to the
        // centre and rotating by -90 degrees, so angle 0 is at the top and sweeps run clockwise.
        canvas.drawCircle(center_x, center_y, arcRadius, ringPaint);
        canvas.save();
        canvas.translate(center_x, center_y);
        canvas.rotate(-90);


        int size = ringAngles.size();
        float totalAngle = 0f;
        for (int i = 0; i < size; i++) {
            if (i == size - 1 && isCountDown) { // Countdown state, set to Pink Palette
                // colorChangeIndex advances on every redraw, and message 102 redraws every 150 ms,
                // so the last arc steps through the nine colours about every 1.35 s.
                int currentColor = sweepColors[colorChangeIndex % sweepColors.length];
                colorChangeIndex++;

                arcPaint.setColor(currentColor);
            }

            // The gap is 20% of the clip's sweep, capped at 1 degree: a 36-degree clip draws 35
            // degrees and a 3-degree clip draws 2.4, so tiny clips stay visible.
            float gap = ringAngles.get(i) * 0.2f;
            if (gap > 1) {
                gap = 1;
            }
            float drawnSweep = ringAngles.get(i) - gap;
            // Leave a small gap between consecutive segments
            if (drawnSweep > 0) {
                canvas.drawArc(arcBounds, totalAngle, drawnSweep, false, arcPaint);
                // The offset advances by the full sweep, gap included, so the next arc starts
                // where this clip's share of the ring ends.
                totalAngle += ringAngles.get(i);
            }

        }

        // Restores the base colour, so neither the live arc nor the earlier arcs of the next frame
        // are drawn in a countdown colour.
        arcPaint.setColor(0xFFEE5A7D);

        if (arcSweep != 0) {
            float gap = arcSweep * 0.2f;
            if (gap > 1) {
                gap = 1;
            }
            canvas.drawArc(arcBounds, totalAngle, arcSweep - gap, false, arcPaint);
            totalAngle += arcSweep;
        }
        // Auto-stop once finished clips plus the live arc pass a full turn; the check lives in
        // onDraw, so it happens on the first redraw after the limit is crossed.
        if (isRecording && totalAngle > 360.0) {
            isRecording = false;
            handler.removeMessages(101);
            arcSweep = 0.0f;

            // With a progress listener, the listener records the clip; otherwise the elapsed time
            // is stored here as a new segment.
            if (null != cameraProgressListener) {
                cameraProgressListener.onRecordFinish();
            } else {
                float sweep = (360L * (System.currentTimeMillis() - startTime)) / maxDuration;
                ringAngles.add(sweep);
            }

            stopAnimations();
        }
        canvas.restore();
    }

    // ------------------------- touch --------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long currentInteractionTime = System.currentTimeMillis();

        // Any event within 500 ms of the last finish is swallowed; the method still returns true,
        // so the view consumes every touch.
        if (currentInteractionTime - lastRecordingInteractionTime > 500) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Permission is checked on each press and kept for the matching release, so a
                    // release only finishes recording if its press found permission.
                    hasPermission = PermissionHelper.hasRecordAudioPermission();
                    if (hasPermission) {
                        // A full ring blocks new clips.
                        if (!isFullCircle()) {
                            startIfAllowed();
                        }
                    }else{
                        // Without permission, the press only requests it; granting opens audio in
                        // the activity but does not start a clip, so the user presses again. The
                        // context is cast to CaptureActivity.
                        PermissionHelper.requestMicrophone((CaptureActivity)getContext(), new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                EventTracker.getInstance().logAudioPermissionClick("normalVideo");
                                CaptureActivity activity = (CaptureActivity) getContext();
                                if (!MiscUtils.isActivityDestroyed(activity)) {
                                    activity.openAudioFromPanel();
                                    LogUtils.logDebug("perimiss audio ongranted 222222");
                                }

                            }

                            @Override
                            public void onDenied() {
                                hasPermission = false;
                            }
                        });
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (hasPermission) {
                        // Stamped before finishing; if finishRecording actually stops the clip, it
                        // moves this back so new presses are accepted after 100 ms instead of 500
                        // ms.
                        lastRecordingInteractionTime = System.currentTimeMillis();
                        if (null != cameraOperatorListener) {
                            // The operator listener can veto the finish, which leaves recording
                            // running.
                            if (cameraOperatorListener.shouldSkipFinish()) {
                                break;
                            }
                            finishRecording();
                        } else {
                            finishRecording();
                        }
                    }
                    break;
            }
        }

        return true;
    }

    private void startIfAllowed() {
        // Defaults to ready when no progress listener is attached.
        boolean isReadyToStart = true;
        if (cameraProgressListener != null) {
            isReadyToStart = cameraProgressListener.isReadyToStart();
        }
        if (isReadyToStart) {
            if (cameraOperatorListener != null) {
                // Once the ring has expanded, the operator's block is ignored, so later clips in
                // the same session start directly.
                if (isRecordExpanded) {
                    startRecording();
                } else if (!cameraOperatorListener.isStartBlocked()) {
                    startRecording();
                }
            } else {
                startRecording();
            }
        }
    }


    /**
     * Returns the view to idle: cancels expansion, restores the 72dp geometry, empties the clips
     * and stops both ticks. It dereferences triggerView, so setTriggerView must have been called
     * first.
     */
    public void resetProgress() {
        isRecordExpanded = false;
        isExpanding = false;

        if (expandAnimator != null) {
            expandAnimator.cancel();
            expandAnimator = null;
        }

        stopAnimations();

        radius = ringDiameter / 2.0f;
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) / 2;
        arcRadius = radius - strokeWidth;
        ringPaint.setStrokeWidth(strokeWidth * 2);
        mStrokeRadius = strokeWidth;
        arcPaint.setStrokeWidth(strokeWidth * 2);
        arcBounds.set(-radius + mStrokeRadius, -radius + mStrokeRadius, radius - mStrokeRadius, radius - mStrokeRadius);
        triggerView.setScaleX(1f);
        triggerView.setScaleY(1f);
        isRecording = false;
        ringAngles.clear();
        arcSweep = 0.0f;
        colorChangeIndex = 0;
        isCountDown = false;
        handler.removeMessages(101);
        handler.removeMessages(102);
        invalidate();

    }

    /**
     * Two-step delete of the last clip, ignored while recording. The first call arms countdown,
     * flashing the last arc and expanding the ring. The second removes that arc, notifies
     * onProgressReset and shrinks the ring.
     */
    public void togglePause() {
        if (!isRecording) {
            if (isCountDown) {
                colorChangeIndex = 0;
                isCountDown = false;

                arcPaint.setColor(0xFFEE5A7D);
                if (null != ringAngles && ringAngles.size() > 0) {
                    ringAngles.remove(ringAngles.size() - 1);


                    if (null != cameraProgressListener) {
                        cameraProgressListener.onProgressReset();
                    }
                    handler.removeMessages(102);
                }

                updateRingSize(0f);
                invalidate();

            } else {
                colorChangeIndex = 0;
                if (null != ringAngles && ringAngles.size() > 0) {
                    isCountDown = true;
                    updateRingSize(1f);

                    if (null != cameraProgressListener) {
                        cameraProgressListener.onRingPreview();
                    }
                    handler.sendEmptyMessage(102);
                } else {
                    // With no clip to arm, the listener is told the progress is reset.
                    if (null != cameraProgressListener) {
                        cameraProgressListener.onProgressReset();
                    }
                }


            }
        }
    }

    public void startRecording() {
        if (!isRecording) {
            // Stops any countdown flash, since a new clip ends the pending delete.
            handler.removeMessages(102);
            isRecordExpanded = true;
            startExpandAnimation();
            colorChangeIndex = 0;
            isCountDown = false;
            isRecording = true;
            startAnimations();
            arcSweep = 0.0f;
            // With a progress listener, progress arrives through updateProgress; only without one
            // does the view run its own 101 tick.
            if (null != cameraProgressListener) {
                cameraProgressListener.onRecordStart();
            } else {
                handler.sendEmptyMessage(101);
            }
            this.startTime = System.currentTimeMillis();
        }
    }

    /**
     * Entry point for callers outside touch handling; does nothing when idle.
     */
    public void finishIfRecording() {
        if (isRecording) {
            finishRecording();
        }
    }

    private void finishRecording() {
        if (isRecording) {

            // A press of 200 ms or less leaves recording running, and the clip is only closed by a
            // later finish.
            long duration = System.currentTimeMillis() - startTime;
            if (duration <= 200) {
                return;
            }
            if (null != expandAnimator) {

                expandAnimator.cancel();
                expandAnimator = null;
            }
            isRecording = false;
            arcSweep = 0.0f;
            if (null != cameraProgressListener) {
                cameraProgressListener.onRecordEnd();

            } else {
                // Same angle formula as the 101 tick: 12 s at the default maximum gives 360 *
                // 12000 / 300000 = 14.4 degrees.
                float sweep = (360L * duration) / maxDuration;
                ringAngles.add(sweep);
                handler.removeMessages(101);
            }
            stopAnimations();
            invalidate();
            // Backdates the stamp by 400 ms, so the 500 ms debounce in onTouchEvent lets a new
            // press through 100 ms after the finish.
            lastRecordingInteractionTime = System.currentTimeMillis() - 500 + 100;
        }
    }

    private void startAnimations() {
        if (useAnimators) {
            // The isRunning check keeps a second start from restarting the pulse.
            if (pulseAnimator != null && !pulseAnimator.isRunning())
                pulseAnimator.start();
        }
        if (triggerView != null)
            triggerView.startAnimation(alphaAnimation);
    }

    private void stopAnimations() {
        if (useAnimators) {
            // Ending the set fires its end listener, which clears the centre icon and resets its
            // scale.
            if (pulseAnimator != null && (pulseAnimator.isStarted() || pulseAnimator.isRunning()))
                pulseAnimator.end();
        }
        if (triggerView != null)
            triggerView.clearAnimation();
    }

    private void startExpandAnimation() {
        // isExpanding prevents overlapping expansions; it clears when the animation ends, and
        // resetProgress also clears it.
        if (isExpanding) {
            return;
        }
        isExpanding = true;
        // Animates the factor from 0 to 1 over 300 ms; each frame resizes the ring through
        // updateRingSize and redraws.
        expandAnimator = ValueAnimator.ofFloat(0f, 1);
        expandAnimator.setDuration(300);
        expandAnimator.addUpdateListener(valueAnimator -> {
            float radius = (float) valueAnimator.getAnimatedValue();
            updateRingSize(radius);
            invalidate();


        });

        expandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isExpanding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        expandAnimator.start();
    }

    /**
     * Factor 0 gives the idle ring, and factor 1 a ring whose outer edge reaches half the view
     * width with a 6dp stroke. For example, width 200 px at density 2 gives radius 72 + (100 - 72)
     * * 1 = 100 px, a 12 px stroke and arcRadius 94 px.
     */
    private void updateRingSize(float factor) {
        float tmpRadius = ringDiameter / 2.0f;
        radius = tmpRadius + (center_x - tmpRadius) * factor;

        float tmpStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()) * factor;
        float strokeWidth = tmpStrokeWidth / 2;
        mStrokeRadius = strokeWidth;
        arcRadius = radius - mStrokeRadius;
        ringPaint.setStrokeWidth(tmpStrokeWidth);
        arcPaint.setStrokeWidth(tmpStrokeWidth);

        arcBounds.set(-radius + mStrokeRadius, -radius + mStrokeRadius, radius - mStrokeRadius, radius - mStrokeRadius);
    }

    private void scheduleMessage(int msg, boolean isAnimation) {
        // Delayed re-post: animation ticks always repeat, while progress ticks repeat only while
        // recording.
        if (isAnimation || isRecording) {
            handler.sendEmptyMessageDelayed(msg, 150);
        }
    }

    /**
     * Sums finished clips only, without the live arc, so this turns true once the stored clips
     * exceed 360 degrees.
     */
    public boolean isFullCircle() {
        float totalAngle = 0f;
        if (null != ringAngles) {
            int size = ringAngles.size();
            for (int i = 0; i < size; i++) {
                totalAngle += ringAngles.get(i);
            }
            return totalAngle > 360;
        }
        return false;
    }

    public int getRingAngleCount() {
        int count = 0;
        if (null != ringAngles) {
            count = ringAngles.size();
        }
        return count;
    }

    public boolean isRecording() {
        return isRecording;
    }
}
