package app.player.listener;

/**
 * Player event callbacks; onError carries the throwable, an error code and the playback position.
 */
public interface PlaybackListener {
    /**
     * performed onError events.
     */
    void onError(Throwable throwable, int error_code, int position);

    /**
     * performed onCompletion events
     */
    void onCompletion();

    /**
     * performed onVideoSizeChanged events
     */
    void onVideoSizeChanged(int width, int height);

    /**
     * performed onInfo events
     */
    void onInfo(int what, int extra);



    void onRepeat();



    /**
     * onPrepared event.
     */
    void onPrepared();
}
