/*
 * Provides a FrameLayout video view that owns a player P and drives it through an integer play
 * state in mCurrentPlayState. Settings come from PlayerOptions first and are then overridden by
 * any XML attributes present, before the black player container is added. The media source is held
 * as a URL with headers, a Uri or an asset file descriptor. The public controls start, pause,
 * resume, stop, seekTo and release choose their action from state predicates and delegate to
 * abstract hooks such as startPlay, startPrepare, startInPlaybackState, onUpdatePlayState and
 * saveProgress. A null mMediaPlayer always counts as idle.
 */
package com.ralrilor.common.videoplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.config.PlayerOptions;
import app.video.player.core.controller.VideoController;
import app.video.player.core.controller.VideoViewSettings;
import app.player.listener.PlaybackListener;
import app.player.listener.OnVideoViewStateChangeListener;
import app.player.common.PlayerLogger;
import app.progress.ProgressStore;
import app.player.view.RenderView;
import com.quavolin.selfie.camera.beauty.R;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Also acts as a PlaybackListener; every callback is left abstract, so subclasses decide how
 * player events change the play state.
 */
public abstract class AbstractVideoView<P extends AbstractPlayer> extends FrameLayout implements
        VideoViewSettings, PlaybackListener {

    private static final String TAG = AbstractVideoView.class.getSimpleName();

    @Nullable
    protected VideoController mVideoController;//控制器

    protected AssetFileDescriptor mAssetFileDescriptor;

    /**
     * 6001 is the value isInIdleState and rePlayCurrent treat as idle.
     */
    protected int mCurrentPlayState = 6001;

    /**
     * setUrl and setUri each null the other, so at most one of mUri and mUrl is set; mHeaders goes
     * with whichever was set last.
     */
    protected Uri mUri;

    protected String mUrl;
    protected Map<String, String> mHeaders;

    protected FrameLayout mPlayerContainer;

    protected List<OnVideoViewStateChangeListener> mOnVideoViewStateChangeListeners;

    protected RenderView mRenderView;

    /**
     * Null before a player exists and again as soon as release hands it to a background thread.
     */
    protected P mMediaPlayer;

    protected PlayerFactory<P> mPlayerFactory;

    //进度管理器
    @Nullable
    protected ProgressStore mProgressManager;

    //视频宽高
    protected int[] mVideoSize = new int[]{0, 0};

    //视频渲染类型
    protected int renderType;

    //视频播放 播放器内核
    protected int playerCore;

    //是否静音
    protected boolean mIsMute;

    //重置视频时 是否恢复上次播放静音状态
    protected boolean resetIsMute;

    //是否开启硬解码
    protected boolean mEnableMediaCodec;

    /**
     * Not assigned in this class; every use is null-checked, so focus requests are skipped while
     * it is null.
     */
    @Nullable
    protected AudioFocusHelper mAudioFocusHelper;

    //是否开启了AudioFocus监听
    protected boolean mEnableAudioFocus;

    //是否开启并行播放模式
    protected boolean mEnableParallelPlay;

    //是否保存播放进度
    protected boolean mEnableCachePos = true;

    /**
     * Filled by getCurrentPosition(boolean), together with needRecoverPos and mLastPlayedPosition;
     * release resets it to 0.
     */
    protected long mCurrentPosition;

    protected boolean needRecoverPos;

    protected long mLastPlayedPosition;

    public AbstractVideoView(@NonNull Context context) {
        this(context, null);
    }

    public AbstractVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the base constructor, so a subclass override of readFromOptions or
        // initView executes before the subclass's own field initialisers.
        readFromOptions(context, attrs, VideoViewManager.getConfig());
        initView();
    }

    /**
     * 从配置中读取相关设置
     * 配置优先级：xml > option > 默认
     */
    protected void readFromOptions(@NonNull Context context, @Nullable AttributeSet attrs, PlayerOptions options) {
        // Option values are assigned first so that the attribute checks below can overwrite them;
        // an attribute missing from the XML leaves the option value in place.
        renderType = options.getRenderType();
        mEnableMediaCodec = options.isEnableMediaCodec();
        mEnableAudioFocus = options.isEnableAudioFocus();
        mEnableParallelPlay = options.isEnableParallelPlay();
        mProgressManager = options.getProgressStore();
        mEnableCachePos = options.isEnableCachePos();
        playerCore = options.getPlayerCore();
        mPlayerFactory = options.getPlayerFactory();
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.VideoView);
        if (attr.hasValue(R.styleable.VideoView_renderType)) {
            renderType = attr.getInt(R.styleable.VideoView_renderType, 9001);
        }
        if (attr.hasValue(R.styleable.VideoView_enableAudioFocus)) {
            mEnableAudioFocus = attr.getBoolean(R.styleable.VideoView_enableAudioFocus, mEnableAudioFocus);
        }
        if (attr.hasValue(R.styleable.VideoView_enableMediaCodec)) {
            mEnableMediaCodec = attr.getBoolean(R.styleable.VideoView_enableMediaCodec, mEnableMediaCodec);
        }
        if (attr.hasValue(R.styleable.VideoView_enableParallelPlay)) {
            mEnableParallelPlay = attr.getBoolean(R.styleable.VideoView_enableParallelPlay, mEnableParallelPlay);
        }

        if (attr.hasValue(R.styleable.VideoView_enableCachePos)) {
            mEnableCachePos = attr.getBoolean(R.styleable.VideoView_enableCachePos, mEnableCachePos);
        }
        // Returns the TypedArray to the system; it must not be read after this call.
        attr.recycle();
    }

    protected void initView() {
        // Black container that holds the render view; release removes the render view from this
        // container again.
        mPlayerContainer = new FrameLayout(getContext());
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(mPlayerContainer, params);
    }

    protected abstract void initPlayer();

    /**
     * 根据url设置视频地址
     */
    public void setUrl(String url) {
        setUrl(url, null);
    }

    public void setUrl(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
        mUri = null;
    }

    /**
     * 根据uri设置视频地址
     */
    public void setUri(Uri uri) {
        setUri(uri, null);
    }

    public void setUri(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        mUrl = null;
    }

    public void setAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor) {
        mAssetFileDescriptor = assetFileDescriptor;
    }

    /**
     * Muting sets both channels to 0 and unmuting sets both to 1. Without a player only the flag
     * is recorded.
     */
    public void setMute(boolean isMute) {
        if (mMediaPlayer != null) {
            mIsMute = isMute;
            float volume = isMute ? 0.0f : 1.0f;
            mMediaPlayer.setVolume(volume, volume);
        }
        mIsMute = isMute;
    }

    /**
     * Does not change mIsMute, and the call has no effect while no player exists.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public boolean isMute() {
        return mIsMute;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public boolean isResetIsMute() {
        return resetIsMute;
    }

    public void setResetIsMute(boolean resetIsMute) {
        this.resetIsMute = resetIsMute;
    }

    /**
     * 开始准备播放（直接播放）
     */
    public void start() {
        // Other views are paused before any branch is chosen, even when no branch below applies.
        VideoViewManager.instance().pauseOther();
        boolean shouldSetKeepScreen = false;
        if (isInIdleState()) {
            startPlay();
            shouldSetKeepScreen = true;
        } else if (isInErrorState() || isInStopState()) {
            startPrepare(false);
            shouldSetKeepScreen = true;
        } else if (isInPlaybackState()) {
            startInPlaybackState();
            shouldSetKeepScreen = true;
        }
        if (shouldSetKeepScreen) {
            setKeepScreenOn(true);
            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.requestFocus();
            }
        }
    }

    /**
     * 将播放状态重置为空闲
     */
    public void rePlayCurrent() {
        // Only the recorded state changes; the player itself is not reset.
        onUpdatePlayState(6001);
    }


    public void stop() {
        if (isInPlaybackState()) {
            mMediaPlayer.stop();
            onUpdatePlayState(6010);
            setKeepScreenOn(false);
            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.abandonFocus();
            }
        }
    }

    /**
     * 开始播放
     */
    protected abstract void startPlay();

    protected abstract void startPrepare(boolean reset);

    protected abstract void startInPlaybackState();

    /**
     * 判断播放器是否处于正在播放状态
     */
    @Override
    public boolean isPlaying() {
        // Short-circuit evaluation means mMediaPlayer is only dereferenced once isInPlaybackState
        // has confirmed it is non-null.
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /**
     * 播放状态回调
     */
    protected abstract void onUpdatePlayState(int playState);

    /**
     * 是否处于中间播放状态
     */
    protected boolean isInPlaybackState() {
        // Excludes error 6009, idle 6001, and 6002 and 6006, but accepts stop 6010.
        return (mMediaPlayer != null
                && mCurrentPlayState != 6009
                && mCurrentPlayState != 6001
                && mCurrentPlayState != 6002
                && mCurrentPlayState != 6006);
    }

    /**
     * 是否为播放完成状态或中间播放状态状态
     */
    protected boolean isInPlaybackStateOrCompleted() {
        // Differs from isInPlaybackState only by also accepting 6006, which lets getDuration still
        // answer in that state.
        return (mMediaPlayer != null
                && mCurrentPlayState != 6009
                && mCurrentPlayState != 6001
                && mCurrentPlayState != 6002);
    }

    /**
     * 是否处于停止播放状态
     */
    protected boolean isInStopState() {
        return mMediaPlayer != null && mCurrentPlayState == 6010;
    }

    protected boolean isInIdleState() {
        // A missing player counts as idle whatever mCurrentPlayState holds.
        return mMediaPlayer == null || mCurrentPlayState == 6001;
    }

    protected boolean isInErrorState() {
        return mMediaPlayer != null && mCurrentPlayState == 6009;
    }

    /**
     * 恢复播放，用于恢复播放希望避免重新播放得情况
     */
    public void resume() {
        // Acts only when a player exists in a playback state and is not currently playing. A
        // stopped player goes through start, which reprepares it via startPrepare(false).
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            VideoViewManager.instance().pauseOther();
            if (isInStopState()) {
                start();
            } else {
                mMediaPlayer.start();
                onUpdatePlayState(6004);
                if (mAudioFocusHelper != null) {
                    mAudioFocusHelper.requestFocus();
                }
                setKeepScreenOn(true);
            }

        }
    }

    public void addPlayerEventListener(@NonNull PlaybackListener eventListener) {
        // With no player yet, the listener is not registered anywhere.
        if (mMediaPlayer != null)
            mMediaPlayer.addPlayerEventListener(eventListener);
    }

    public void removePlayerEventListener(@NonNull PlaybackListener eventListener) {
        if (mMediaPlayer != null)
            mMediaPlayer.removePlayerEventListener(eventListener);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Only a player that is actually playing is paused; the state then becomes 6005.
        if (isPlaying()) {
            mMediaPlayer.pause();
            onUpdatePlayState(6005);
            setKeepScreenOn(false);
            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.abandonFocus();
            }
        }
    }

    /**
     * 释放播放器，重置所有属性
     */
    public void release() {
        // The manager entry and controller are released even for an idle view; everything after
        // the idle check needs a player.
        VideoViewManager.instance().removeVideoView(this);
        if (mVideoController != null) {
            mVideoController.release();
        }
        if (isInIdleState()) {
            return;
        }
        // Progress is saved while mMediaPlayer still references the player, because releaseAsync
        // nulls it.
        if (mEnableCachePos) {
            saveProgress();
        }
        releaseAsync();

        // Closing may fail with IOException, which is only printed, and release continues.
        if (mAssetFileDescriptor != null) {
            try {
                mAssetFileDescriptor.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        setKeepScreenOn(false);
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.abandonFocus();
        }
        // The render view is detached, reset and released, and the field keeps the released
        // object.
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.reset();
            mRenderView.release();
        }
        mCurrentPosition = 0;
        onUpdatePlayState(6001);
    }

    /**
     * 释放播放器（异步）
     */
    private void releaseAsync() {
        // The field is nulled on the calling thread right away, so the state predicates see idle
        // while reset and release run on a new thread; any exception thrown there is ignored.
        final P tempPlayer = mMediaPlayer;
        mMediaPlayer = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (tempPlayer != null) {
                        tempPlayer.reset();
                        tempPlayer.release();
                    }
                } catch (Exception ignored) {
                }
            }
        }).start();
    }

    /**
     * 重新设置播放地址并播放
     */
    public void reSetMediaAndStart(String url) {
        // The source is replaced first. An idle view goes through start. A view in a playback
        // state is paused, then startPlay runs with the screen flag and focus requested. Any other
        // state, such as error 6009, only calls startPlay.
        reSetMediaOnly(url);
        if (isInIdleState()) {
            start();
        } else if (isInPlaybackState() || isPlaying()) {
            pause();
            startPlay();
            setKeepScreenOn(true);
            if (mAudioFocusHelper != null) {
                mAudioFocusHelper.requestFocus();
            }
        } else {
            startPlay();
        }
    }

    public void reSetMediaOnly(String url) {
        setUrl(url);
        if (mRenderView != null)
            mRenderView.reset();
    }

    /**
     * 从指定的位置开始播放
     */
    @Override
    public void seekTo(long msec) {
        // Seeks are ignored outside playback states.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * These setters only store values; whether a change takes effect depends on when subclasses
     * read the fields.
     */
    public void setEnableAudioFocus(boolean mEnableAudioFocus) {
        this.mEnableAudioFocus = mEnableAudioFocus;
    }

    public void setEnableMediaCodec(boolean mEnableMediaCodec) {
        this.mEnableMediaCodec = mEnableMediaCodec;
    }

    public void setEnableParallelPlay(boolean mEnableParallelPlay) {
        this.mEnableParallelPlay = mEnableParallelPlay;
    }

    public void setProgressManager(@Nullable ProgressStore progress) {
        this.mProgressManager = progress;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * 获取播放的总时长
     */
    @Override
    public long getDuration() {
        // Returns 0 when there is no player or the state is idle, error or 6002.
        if (isInPlaybackStateOrCompleted()) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 获取当前播放位置，restore 为 true 时记录该位置以便之后恢复
     */
    public long getCurrentPosition(boolean restore) {
        // With restore true at 5000 ms, both fields become 5000 and needRecoverPos is set. A later
        // call with restore false at 7000 ms still returns 5000, because nothing in this method
        // clears needRecoverPos.
        if (isInPlaybackState()) {
            if (restore) {
                mLastPlayedPosition = mCurrentPosition = mMediaPlayer.getCurrentPosition();
                needRecoverPos = true;
            } else {
                mCurrentPosition = mMediaPlayer.getCurrentPosition();
            }
            PlayerLogger.log(TAG, "getCurrentPosition: \tneedRecoverPos\t" + needRecoverPos + "\trestore\t" + restore);
            if (needRecoverPos && mLastPlayedPosition != 0L) {
                return mLastPlayedPosition;
            }
            return mCurrentPosition;
        }
        return 0L;
    }

    /**
     * 获取当前播放位置
     */
    @Override
    public long getCurrentPosition() {
        return getCurrentPosition(false);
    }

    /**
     * 获取视频缓冲的百分比
     */
    public int getBufferedPercentage() {
        // Both this and getTcpSpeed return 0 while no player exists.
        return (mMediaPlayer != null) ? mMediaPlayer.getBufferedPercentage() : 0;
    }

    /**
     * 获取网速
     */
    public long getTcpSpeed() {
        return (mMediaPlayer != null) ? mMediaPlayer.getTcpSpeed() : 0;
    }

    /**
     * 返回键处理逻辑
     */
    public boolean onBackPressed() {
        // Returns false without a controller, so the back press goes unhandled.
        return mVideoController != null && mVideoController.onBackPressed();
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves progress whenever the view's instance state is saved, whatever mEnableCachePos is
        // set to.
        saveProgress();
        return super.onSaveInstanceState();
    }

    @Override
    public abstract void onError(Throwable e, int errorCode, int extra);

    @Override
    public abstract void onCompletion();

    @Override
    public abstract void onInfo(int what, int extra);

    @Override
    public abstract void onPrepared();

    @Override
    public abstract void onRepeat();

    @Override
    public abstract void onVideoSizeChanged(int width, int height);

    /**
     * 截图
     */
    public Bitmap doScreenShot() {
        // Returns null while no render view exists.
        if (mRenderView != null)
            return mRenderView.captureFrame();
        return null;
    }

    /**
     * 获取已缓存的进度
     */
    protected abstract long getSavedProgress();

    /**
     * 存储缓存进度
     */
    protected abstract void saveProgress();


    protected abstract void onRenderViewInstantiated(RenderView renderView);

    @Override
    public abstract int[] getVideoSize();

    /**
     * 获取视频控制器布局
     */

    @Nullable
    public VideoController getVideoController() {
        return mVideoController;
    }

    public RenderView getRenderView() {
        return mRenderView;
    }
}
