package app.video.player.core.controller;

import android.content.Context;

/**
 * What a video view asks of its controller: state changes, back key and release.
 */
public interface VideoController {
    Context getContext();

    void setPlayState(int playState);

    void setPlayerState(int playerState);

    boolean onBackPressed();

    void release();
}
