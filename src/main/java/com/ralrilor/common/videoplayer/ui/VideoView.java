/*
 * Gives a concrete video view over AbstractVideoView3 that lets callers set the player factory and
 * logs player info and error callbacks after the parent handles them; the other overrides only
 * delegate.
 */
package com.ralrilor.common.videoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.common.videoplayer.controller.BaseVideoController;
import com.ralrilor.common.videoplayer.player.AbstractPlayer;
import com.ralrilor.common.videoplayer.player.AbstractVideoView3;
import com.ralrilor.common.videoplayer.player.PlayerFactory;

import app.player.common.PlayerLogger;

public class VideoView<P extends AbstractPlayer> extends AbstractVideoView3<P> {

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Delegates with a default style attribute of 0.
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayerFactory(PlayerFactory<P> mPlayerFactory) {
        // A null factory is rejected with IllegalArgumentException, so this setter never stores
        // null.
        if (mPlayerFactory == null) {
            throw new IllegalArgumentException("PlayerFactory can not be null!");
        }
        this.mPlayerFactory = mPlayerFactory;
    }

    @Override
    public void onInfo(int what, int extra) {
        // The parent handles the event before it is logged.
        super.onInfo(what, extra);
        PlayerLogger.log("VideoView", "onInfo: \twhat\t" + what + "\textra\t" + extra);
    }

    @Override
    public void onError(Throwable t, int what, int extra) {
        // Errors are logged with the throwable after the parent handles them.
        super.onError(t, what, extra);
        PlayerLogger.logError("VideoView", "onError: \twhat\t" + what + "\textra\t" + extra,t);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void setVideoController(@Nullable BaseVideoController mediaController) {
        super.setVideoController(mediaController);
    }

    @Override
    protected void onUpdatePlayState(int playState) {
        super.onUpdatePlayState(playState);
    }

}
