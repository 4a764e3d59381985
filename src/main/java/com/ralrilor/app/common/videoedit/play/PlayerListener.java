package com.ralrilor.app.common.videoedit.play;

/**
 * Times are passed as int, matching FrameAnimator's update values.
 */
public interface PlayerListener {

    /**
     * Called to inform the listener of a player error.
     */
    void onError();

    /**
     * Called on each playback update.
     */
    void onMovieUpdate(int currentTime);

    /**
     * Called when the movie is prepared.
     */
    void onPrepared(int totalTime);
}
