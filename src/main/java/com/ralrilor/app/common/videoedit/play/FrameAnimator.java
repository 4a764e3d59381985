/*
 * Uses a ValueAnimator as a clock for movie playback. Each animation frame reports the elapsed
 * play time in milliseconds to every FrameCallback until the movie duration is reached. Pausing
 * records the play time and cancels the animator. A later start fires onMovieResume and seeks back
 * to that time, while a first start fires onMovieStart. The paused flag and startTime carry this
 * state between pause, seekTo and the animator's events.
 */
package com.ralrilor.app.common.videoedit.play;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class FrameAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private int duration;
    private ArrayList<FrameCallback> callbacks = new ArrayList<>();
    private final ValueAnimator animator;
    private long startTime;
    private boolean paused;

    public FrameAnimator(int duration) {
        this.duration = duration;
        animator = ValueAnimator.ofInt(0, 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);
        // The animator never ends on its own; onAnimationUpdate ends it once play time reaches
        // duration.
        animator.setDuration(Long.MAX_VALUE);
    }

    public void addCallback(FrameCallback callback) {
        callbacks.add(callback);
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        startTime = animator.getCurrentPlayTime();
        // cancel also fires onAnimationEnd, which sees paused and reports onMoviePause rather than
        // onMovieEnd.
        animator.cancel();
    }

    public void seekTo(int frameTime) {
        if (paused) {
            // While paused, the seek is only stored and is applied when start resumes.
            startTime = frameTime;
        } else {
            animator.setCurrentPlayTime(frameTime);
        }
    }

    public void start() {
        animator.start();
    }


    @Override
    public void onAnimationCancel(Animator animation) {
        startTime = animator.getCurrentPlayTime();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        for (FrameCallback callback : callbacks) {
            if (paused) {
                callback.onMoviePause();
            } else {
                callback.onMovieEnd();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        for (FrameCallback callback : callbacks) {
            if (paused) {
                callback.onMovieResume();
            } else {
                callback.onMovieStart();
            }
        }
        if (paused) {
            // start restarted the clock at zero, so this restores the paused position: a pause at
            // 1500 ms resumes at 1500 ms.
            animator.setCurrentPlayTime(startTime);
        }
        paused = false;
        startTime = 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        if (anim == null || paused || !anim.isRunning()) {
            return;
        }
        long time = anim.getCurrentPlayTime();
        if (time >= duration) {
            // Listeners are detached around end so onAnimationEnd sends no second onMovieEnd, then
            // reattached so a later start works; with duration 5000, the first update at or past
            // 5000 ms ends playback.
            animator.removeUpdateListener(this);
            animator.removeListener(this);
            animator.end();
            for (FrameCallback callback : callbacks) {
                callback.onMovieEnd();
            }
            animator.addUpdateListener(this);
            animator.addListener(this);
            return;
        }
        for (FrameCallback callback : callbacks) {
            callback.onMovieUpdate((int) time);
        }
    }
}
