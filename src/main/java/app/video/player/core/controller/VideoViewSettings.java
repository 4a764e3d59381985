package app.video.player.core.controller;

/**
 * The playback calls a controller makes on its video view.
 */
public interface VideoViewSettings {
    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long msec);

    long getDuration();

    long getCurrentPosition();

    int[] getVideoSize();
}
