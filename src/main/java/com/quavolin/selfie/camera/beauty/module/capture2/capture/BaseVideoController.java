/*
 * Adds a recording timer to the capture presenter. onPageChanged stores the recorder's current
 * end-frame time as the start and schedules a tick 100 ms later. Each tick recomputes the elapsed
 * time from the latest end-frame time, re-posts itself and reports the value to the subclass
 * through onProgress. stop cancels the tick and reports one final value. restartRecording reuses
 * onPageChanged with tag 2 to begin the next timed segment.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.capture;

import android.os.Handler;
import android.os.Message;

import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.BaseCapturePresenter;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;

public abstract class BaseVideoController extends BaseCapturePresenter {
    /**
     * Speed multipliers; VideoCaptureController records at speeds[1], which is 1f.
     */
    protected float[] speeds = new float[]{0.5f, 1f, 2f};

    private long startTime;
    private long elapsed;
    private boolean paused = false;
    private Handler tickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Removing any queued 111 before re-posting keeps at most one tick pending, so the
            // loop repeats every 100 ms until stop or start removes it.
            if (msg.what == 111) {
                elapsed = view.getAvHelper().getEndFrameTime() - startTime;
                tickHandler.removeMessages(111);
                tickHandler.sendEmptyMessageDelayed(111, 100);
                onProgress(elapsed);
            }
            return false;
        }
    });

    public BaseVideoController(CaptureView captureView) {
        super(captureView);
    }

    @Override
    public void start() {
        super.start();
        tickHandler.removeMessages(111);
        tickHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageChanged(int tag) {
        super.onPageChanged(tag);
        paused = false;
        startTime = view.getAvHelper().getEndFrameTime();
        tickHandler.sendEmptyMessageDelayed(111, 100);
    }

    @Override
    public void stop() {
        super.stop();
        // The paused flag lets the bookkeeping below run once per segment; a second stop without a
        // new onPageChanged only clears pending ticks.
        if (paused) {
            tickHandler.removeMessages(111);
            return;
        }
        paused = true;
        view.getCaptureActivity().increaseSubRecord();
        tickHandler.removeMessages(111);
        // Final elapsed value, e.g. start 2000 and end-frame 5400 give 3400, reported once more so
        // the subclass holds the exact length at stop.
        elapsed = view.getAvHelper().getEndFrameTime() - startTime;
        onProgress(elapsed);
    }

    public void restartRecording() {
        onPageChanged(2);
    }

    protected abstract void onProgress(long duration);

}
