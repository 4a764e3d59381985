/*
 * Each createPlayer call returns a new IjkPlayer for the given context; BaseVideoView.initPlayer
 * asks for one on every playback start.
 */
package com.ralrilor.common.playerijklib.ijk;

import android.content.Context;

import com.ralrilor.common.videoplayer.player.PlayerFactory;

/**
 * Makes ijkplayer cores for the video views.
 */
public class IjkPlayerFactory extends PlayerFactory<IjkPlayer> {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public IjkPlayer createPlayer(Context context) {
        return new IjkPlayer(context);
    }
}
