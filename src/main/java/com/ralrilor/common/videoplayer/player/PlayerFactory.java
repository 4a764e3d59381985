package com.ralrilor.common.videoplayer.player;

import android.content.Context;

/**
 * Makes the player core a video view plays with.
 */
public abstract class PlayerFactory<P extends AbstractPlayer> {
    public abstract P createPlayer(Context context);
}
