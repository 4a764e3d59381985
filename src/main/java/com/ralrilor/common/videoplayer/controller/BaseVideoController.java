/*
 * The video view hands itself in through setMediaPlayer and pushes each play state and screen mode
 * through the setters. Back presses and release act on that stored state.
 */
package com.ralrilor.common.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.core.base.control.ScreenModeControl;
import app.video.player.core.controller.VideoController;

/**
 * A controller view laid over a video view: it inflates getLayoutId() and follows the view's play
 * state (mPlayState) and screen mode (mPlayerState).
 */
public abstract class BaseVideoController<T extends ScreenModeControl> extends FrameLayout implements VideoController {
    protected T mMediaPlayer;
    /**
     * Starts at 6001, the idle state in BaseVideoView's list, and release sets it back there.
     */
    protected int mPlayState = 6001;
    protected int mPlayerState = 7001;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId is called from this constructor, before any subclass field initializer has
        // run, so its result can rest only on constants. A value of 0 skips inflating.
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    protected abstract int getLayoutId();

    public void setMediaPlayer(T mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
    }

    @Override
    public void setPlayState(int playState) {
        mPlayState = playState;
    }

    @Override
    public void setPlayerState(int playerState) {
        mPlayerState = playerState;
    }

    /**
     * Back leaves full screen first.
     */
    @Override
    public boolean onBackPressed() {
        // True tells the caller that the press was used. With no player, or outside full screen,
        // the press passes on.
        if (mMediaPlayer != null && mMediaPlayer.isInFullScreen()) {
            mMediaPlayer.quiteFullScreen();
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        mPlayState = 6001;
    }
}
