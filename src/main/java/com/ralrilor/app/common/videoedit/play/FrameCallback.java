package com.ralrilor.app.common.videoedit.play;

/**
 * FrameAnimator's listener; times are milliseconds of play time.
 */
public interface FrameCallback {
    void onMovieStart();

    void onMovieUpdate(int time);

    void onMoviePause();

    void onMovieResume();

    void onMovieEnd();
}
