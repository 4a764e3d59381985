/*
 * startPlay drives one playback. It registers the view with VideoViewManager, makes the focus
 * helper when audio focus is on, reads the saved position for the current source, builds and wires
 * a fresh player through initPlayer, swaps in a new render view and starts preparing. The player
 * then calls back onPrepared, onInfo, onError, onCompletion and onVideoSizeChanged, which move the
 * play state through onUpdatePlayState so the controller sees each change. The url, or else the
 * uri, is the key under which positions are read and saved.
 */
package com.ralrilor.common.videoplayer.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrilor.common.videoplayer.controller.BaseVideoController;

import app.player.core.base.control.ScreenModeControl;
import app.player.view.SurfaceVideoView;
import app.player.view.TextureVideoView;

/**
 * The working part of a video view: makes the player from the factory, puts its render view in
 * the container, prepares the source, follows the player's events with the play state
 * (6001 idle, 6002 preparing, 6003 prepared, 6004 playing, 6005 paused, 6006 completed,
 * 6007 buffering, 6008 buffered, 6009 error, 6010 stopped), and keeps the position in the
 * progress store.
 */
public abstract class BaseVideoView<P extends AbstractPlayer> extends AbstractVideoView<P> {

    public BaseVideoView(@NonNull Context context) {
        super(context);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initPlayer() {
        // A fresh player is made on every start, so initPlayer must run before addDisplay, which
        // hands this player to the render view.
        mMediaPlayer = mPlayerFactory.createPlayer(getContext());
        mMediaPlayer.initPlayer(getContext());
        // Registering this view as a listener is what routes the callbacks below to it.
        mMediaPlayer.addPlayerEventListener(this);
        setOptions();
    }

    /**
     * Settings applied to a new player before it prepares.
     */
    protected void setOptions() {
    }

    @Override
    protected void startPlay() {
        VideoViewManager.instance().add(this);
        if (mEnableAudioFocus && mAudioFocusHelper == null) {
            mAudioFocusHelper = new AudioFocusHelper(this);
        }
        // The saved position is read before the player exists; onPrepared seeks to it once the
        // source is ready.
        mCurrentPosition = getSavedProgress();
        initPlayer();
        addDisplay();
        startPrepare(false);
    }

    protected void addDisplay() {
        if (mRenderView != null) {
            // The old render view is removed and released first, so the container does not keep a
            // render view tied to the old player.
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
        }
        // 9002 draws into a SurfaceView; other types use a TextureView
        mRenderView = renderType == 9002 ? new SurfaceVideoView(getContext(), mMediaPlayer)
                : new TextureVideoView(getContext(), mMediaPlayer);
        onRenderViewInstantiated(mRenderView);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 puts the render view beneath the other children, such as the controller, which
        // is added at the end.
        mPlayerContainer.addView(mRenderView.getView(), 0, params);
    }

    /**
     * Hands the player its source: an asset descriptor, else the url or uri. False when there is
     * none.
     */
    protected boolean prepareDataSource() {
        // An asset descriptor takes precedence over any url or uri.
        if (mAssetFileDescriptor != null) {
            mMediaPlayer.setDataSource(mAssetFileDescriptor);
            return true;
        }
        String source = getSourceKey();
        if (!TextUtils.isEmpty(source)) {
            mMediaPlayer.setDataSource(source, mHeaders);
            return true;
        }
        return false;
    }

    private String getSourceKey() {
        if (!TextUtils.isEmpty(mUrl)) {
            return mUrl;
        }
        // The url wins over the uri. With neither, null means there is no source and no progress
        // key.
        return mUri != null ? mUri.toString() : null;
    }

    @Override
    protected void startInPlaybackState() {
        mMediaPlayer.start();
        onUpdatePlayState(6004);
    }

    @Override
    protected void onUpdatePlayState(int playState) {
        // Each state change passes through here, so mCurrentPlayState and the controller's copy
        // change together.
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    public void setVideoController(@Nullable BaseVideoController mediaController) {
        if (mVideoController instanceof View) {
            // The previous controller is removed before the new one is added, so setting a
            // controller twice leaves only one on screen. Passing null just removes it.
            mPlayerContainer.removeView((View) mVideoController);
        }
        mVideoController = mediaController;
        if (mediaController != null) {
            if (this instanceof ScreenModeControl) {
                // The controller can drive screen modes only when this view implements
                // ScreenModeControl; otherwise no player is set on it.
                mediaController.setMediaPlayer((ScreenModeControl) this);
            }
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mPlayerContainer.addView(mediaController, params);
        }
    }

    /**
     * The player has started itself; a saved position is sought first.
     */
    @Override
    public void onPrepared() {
        onUpdatePlayState(6003);
        if (mCurrentPosition > 0) {
            // For example, a saved position of 30000 resumes there, while 0 or less plays from the
            // start.
            seekTo(mCurrentPosition);
        }
        // With a core that starts itself before calling back, such as IjkPlayer, state 6003 is
        // followed at once by 6004.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            onUpdatePlayState(6004);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            case AbstractPlayer.MEDIA_INFO_BUFFERING_START:
                onUpdatePlayState(6007);
                break;
            case AbstractPlayer.MEDIA_INFO_BUFFERING_END:
                onUpdatePlayState(6008);
                break;
            case AbstractPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // The first rendered frame confirms playing; the check avoids pushing 6004 again
                // when that state is already set.
                if (mCurrentPlayState != 6004) {
                    onUpdatePlayState(6004);
                }
                break;
            case AbstractPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                if (mRenderView != null) {
                    mRenderView.setVideoRotation(extra);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable e, int errorCode, int extra) {
        setKeepScreenOn(false);
        onUpdatePlayState(6009);
    }

    /**
     * A finished video starts from the beginning next time.
     */
    @Override
    public void onCompletion() {
        setKeepScreenOn(false);
        mCurrentPosition = 0;
        if (mProgressManager != null && getSourceKey() != null) {
            // Saving 0 here overwrites the stored position. saveProgress skips values of 0 or
            // less, so it would leave the old position in place.
            mProgressManager.saveProgress(getSourceKey(), 0);
        }
        onUpdatePlayState(6006);
    }

    @Override
    public void onRepeat() {
        mCurrentPosition = 0;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mVideoSize[0] = width;
        mVideoSize[1] = height;
        if (mRenderView != null) {
            mRenderView.setVideoSize(width, height);
        }
    }

    @Override
    public int[] getVideoSize() {
        return mVideoSize;
    }

    @Override
    protected long getSavedProgress() {
        String key = getSourceKey();
        if (mProgressManager == null || key == null) {
            return 0;
        }
        return mProgressManager.getProgress(key);
    }

    @Override
    protected void saveProgress() {
        String key = getSourceKey();
        if (mProgressManager == null || key == null) {
            return;
        }
        // Outside a playback state, the last known mCurrentPosition is saved instead of the
        // player's position.
        long position = isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : mCurrentPosition;
        if (position > 0) {
            mProgressManager.saveProgress(key, position);
        }
    }
}
