/*
 * Supplies the platform MediaPlayer core: createPlayer returns a new AndroidMediaPlayer on each
 * call, and create() returns a new factory.
 */
package com.ralrilor.common.videoplayer.player.androidmediaplayer;

import android.content.Context;

import com.ralrilor.common.videoplayer.player.PlayerFactory;

/**
 * The default player core: the platform MediaPlayer.
 */
public class AndroidMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {
    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
