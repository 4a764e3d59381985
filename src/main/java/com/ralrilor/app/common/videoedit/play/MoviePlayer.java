/*
 * Drives preview playback: prepare() decodes photos on an IO thread, loads the first segment and
 * builds a FrameAnimator over the timeline's total duration. After that, start, pause, seekTo and
 * stop move the animator, the timeline, the renderer's frame and the optional bgm MediaPlayer
 * together. The animator reports time back through the FrameCallback methods, which store
 * currentTime, pass it to the renderer and forward it to the listener on the main thread.
 * setTimeline and setImagePaths clear prepared, so prepare() must run again before start() does
 * anything.
 */
package com.ralrilor.app.common.videoedit.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.ralrilor.app.common.video.segment.StateListener;

import java.util.List;

/**
 * Plays a SegmentTimeline on a MovieGlSurfaceView: FrameAnimator gives the play time, the renderer
 * draws that time, and the bgm runs in a MediaPlayer beside it.
 */
public class MoviePlayer implements FrameCallback {
    private final MovieGlSurfaceView surfaceView;
    private final PlayRenderer renderer;
    /**
     * Bound to the main looper; listener updates and end-of-movie handling are posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SegmentTimeline timeline;
    private FrameAnimator animator;
    private MediaPlayer bgmPlayer;
    private PlayerListener listener;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    /**
     * Play time in milliseconds, kept within 0..total by seekTo; start() seeks the bgm to it so
     * audio resumes in step with the video.
     */
    private int currentTime;

    public MoviePlayer(MovieGlSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.renderer = new PlayRenderer(surfaceView);
        surfaceView.setRenderer(renderer);
    }

    public void setTimeline(SegmentTimeline timeline) {
        this.timeline = timeline;
        renderer.setScene(timeline);
        // The old animator was sized for the old timeline, so prepare() must run again.
        prepared = false;
    }

    public SegmentTimeline getTimeline() {
        return timeline;
    }

    /** New photos for the same timeline; prepare() must run again. */
    public void setImagePaths(List<String> paths) {
        if (timeline == null) return;
        // Pauses and rewinds to 0 before the segments are reset and the loader is replaced.
        stop();
        timeline.resetPlayback();
        timeline.initLoader(paths);
        prepared = false;
    }

    public void setBgmPath(String path) {
        // Any previous player is released first; an empty path leaves no bgm at all.
        releaseBgm();
        if (TextUtils.isEmpty(path)) return;
        try {
            bgmPlayer = new MediaPlayer();
            bgmPlayer.setDataSource(path);
            // Uses the stored flag, so a setLooping call made before this still takes effect.
            bgmPlayer.setLooping(looping);
            bgmPlayer.prepare();
        } catch (Exception e) {
            // A bad source or a failed prepare leaves bgmPlayer null, so playback runs without
            // music.
            releaseBgm();
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (bgmPlayer != null) bgmPlayer.setLooping(looping);
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public int getTotalTime() {
        return timeline != null ? timeline.getTotalDuration() : 0;
    }

    /** The video ratio code the timeline was built with. */
    public int getRatio() {
        return timeline != null ? timeline.getRatio() : 1;
    }

    /** The photo ratio code the timeline was built with. */
    public int getImageRatio() {
        return timeline != null ? timeline.getImageRatio() : 1;
    }

    /**
     * Decodes the photos off the main thread, then loads the first segment; onPrepared or onError
     * follows on the main thread.
     */
    public void prepare() {
        // Captured so that onSuccess can drop the result when setTimeline has replaced the
        // timeline in the meantime.
        final SegmentTimeline target = timeline;
        if (target == null || target.isEmpty()) {
            if (listener != null) listener.onError();
            return;
        }
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                target.preloadFrames();
                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (target != timeline) return;
                target.applyFirstSegment(new StateListener() {
                    @Override
                    public void onStateChanged(boolean success) {
                        if (!success) {
                            if (listener != null) listener.onError();
                            return;
                        }
                        prepared = true;
                        // The animator exists only after the first segment loads, and start()
                        // returns early without it.
                        animator = new FrameAnimator(target.getTotalDuration());
                        animator.addCallback(MoviePlayer.this);
                        target.prepareStart();
                        renderer.setFrame(0);
                        if (listener != null) listener.onPrepared(target.getTotalDuration());
                    }
                });
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void start() {
        // Does nothing before prepare succeeds or while already playing.
        if (!prepared || animator == null || playing) return;
        playing = true;
        renderer.setPaused(false);
        animator.start();
        if (bgmPlayer != null) {
            bgmPlayer.seekTo(currentTime);
            bgmPlayer.start();
        }
    }

    public void pause() {
        if (!playing) return;
        playing = false;
        if (animator != null) animator.pause();
        renderer.setPaused(true);
        if (bgmPlayer != null && bgmPlayer.isPlaying()) bgmPlayer.pause();
    }

    public void stop() {
        pause();
        seekTo(0);
    }

    public void seekTo(int time) {
        // Clamped to the timeline: with a total of 5000, 7000 becomes 5000 and -5 becomes 0.
        currentTime = Math.max(0, Math.min(time, getTotalTime()));
        if (animator != null) animator.seekTo(currentTime);
        // Segments are sought only once prepared, after the first segment has loaded.
        if (timeline != null && prepared) timeline.seek(currentTime, surfaceView);
        if (bgmPlayer != null) bgmPlayer.seekTo(currentTime);
        renderer.setFrame(currentTime);
    }

    public void release() {
        playing = false;
        if (animator != null) {
            // Callbacks are cleared before pausing, so the animator sends no further updates to
            // this player.
            animator.clearCallbacks();
            animator.pause();
            animator = null;
        }
        releaseBgm();
        // The timeline is released only when the renderer reports it has released, not here.
        renderer.setReleaseListener(new ReleaseListener() {
            @Override
            public void onReleased() {
                if (timeline != null) timeline.release();
            }
        });
        prepared = false;
    }

    private void releaseBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    @Override
    public void onMovieStart() {
    }

    @Override
    public void onMovieUpdate(int time) {
        currentTime = time;
        renderer.setFrame(time);
        if (listener != null) {
            // The listener is checked again inside the post because it may have been cleared by
            // the time this runs.
            handler.post(() -> {
                if (listener != null) listener.onMovieUpdate(time);
            });
        }
    }

    @Override
    public void onMoviePause() {
    }

    @Override
    public void onMovieResume() {
    }

    /** At the end a looping player starts again from 0; otherwise it stops on the last frame. */
    @Override
    public void onMovieEnd() {
        playing = false;
        handler.post(() -> {
            // A release() before this runs has nulled the animator, so nothing restarts.
            if (animator == null) return;
            if (looping) {
                currentTime = 0;
                renderer.setFrame(0);
                if (bgmPlayer != null) bgmPlayer.seekTo(0);
                animator.seekTo(0);
                playing = true;
                animator.start();
            } else if (bgmPlayer != null && bgmPlayer.isPlaying()) {
                bgmPlayer.pause();
            }
        });
    }
}
