package app.player.listener;

/**
 * Player event callbacks; onError carries the throwable, an error code and its extra code.
 */
public interface PlaybackListener {
    /**
     * performed onError events.
     */
    void onError(Throwable throwable, int what, int extra);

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
