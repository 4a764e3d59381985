/*
 * Wraps a playback engine of type T and relays its events to any number of listeners without
 * keeping those listeners alive. initPlayer stores one internal PlaybackListener in
 * mPlayerEventListener, and each of its callbacks forwards the event to every live entry in
 * playerEventListeners. addPlayerEventListener and removePlayerEventListener maintain that list
 * through ContentWeakReference wrappers, which compare by referent so that removal can find the
 * entry. Video size reports also update mAspectRatio, which getAspectRatio returns.
 */
package com.ralrilor.common.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.listener.PlaybackListener;
import app.player.common.PlayerLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器的基类，请继承该类实现自己的播放器
 */
public abstract class AbstractPlayer<T> implements IPlayer {


    //媒体信息
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    public static final int MEDIA_INFO_AUDIO_SEEK_RENDERING_START = 10009;
    public static final int MEDIA_INFO_VIDEO_SEEK_RENDERING_START = 10008;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;
    public static final int FFP_PROP_FLOAT_PLAYBACK_RATE = 10003;
    public static final int PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND = 10001;
    public static final int PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND = 10002;
    /**
     * Engine instance handed out unchanged by getRealMediaPlayer; it is not assigned anywhere in
     * this class.
     */
    protected T mMediaPlayer;
    protected MediaPlayer.OnPreparedListener preparedListener;
    protected int repeatType = 2001;
    protected PlaybackListener mPlayerEventListener;
    /**
     * Null until the first addPlayerEventListener call, and every dispatch loop skips when it is
     * null; weak references mean registration alone does not keep a listener reachable.
     */
    protected List<WeakReference<PlaybackListener>> playerEventListeners;

    protected int mBufferedPercent;
    protected boolean mIsEnableMediaCodec;//是否开启硬解码

    /**
     * Width divided by height, e.g. 1920x1080 gives 1.777…; stays 0 until a size with both sides
     * non-zero is reported.
     */
    protected float mAspectRatio;//视频宽高比 用于画面调整
    /**
     * 初始化播放器
     */
    @Override
    public void initPlayer(Context context) {
        // Each callback reads playerEventListeners when the event fires, not when initPlayer runs,
        // so listeners added after initPlayer still receive events.
        setPlayerEventListener(new PlaybackListener() {

            @Override
            public void onPrepared() {
                List<WeakReference<PlaybackListener>> listeners = AbstractPlayer.this.playerEventListeners;
                if (listeners != null) {
                    for (WeakReference<PlaybackListener> ref : listeners) {
                        // The referent may already have been garbage collected; such entries are
                        // skipped but left in the list.
                        PlaybackListener listener = ref.get();
                        if (listener != null)
                            listener.onPrepared();
                    }
                }
            }

            @Override
            public void onInfo(int what, int extra) {
                PlayerLogger.log("今晚打老虎", "onInfo: \twhat\t" + what + "\textra\t" + extra);
                List<WeakReference<PlaybackListener>> listeners = AbstractPlayer.this.playerEventListeners;
                if (listeners != null) {
                    for (WeakReference<PlaybackListener> ref : listeners) {
                        PlaybackListener listener = ref.get();
                        if (listener != null)
                            listener.onInfo(what, extra);
                    }
                }
            }

            @Override
            public void onError(Throwable e, int errorCode, int extra) {
                List<WeakReference<PlaybackListener>> listeners = AbstractPlayer.this.playerEventListeners;
                if (listeners != null) {
                    for (WeakReference<PlaybackListener> ref : listeners) {
                        PlaybackListener listener = ref.get();
                        if (listener != null)
                            listener.onError(e, errorCode, extra);
                    }
                }
            }

            @Override
            public void onCompletion() {
                List<WeakReference<PlaybackListener>> listeners = AbstractPlayer.this.playerEventListeners;
                if (listeners != null) {
                    for (WeakReference<PlaybackListener> ref : listeners) {
                        PlaybackListener listener = ref.get();
                        if (listener != null)
                            listener.onCompletion();
                    }
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // The guard avoids a division by zero; a 0 width or height keeps the previous
                // ratio but the event is still forwarded.
                if (width != 0 && height != 0) {
                    mAspectRatio = width * 1.0f / height;
                }
                List<WeakReference<PlaybackListener>> listeners = AbstractPlayer.this.playerEventListeners;
                if (listeners != null) {
                    for (WeakReference<PlaybackListener> ref : listeners) {
                        PlaybackListener listener = ref.get();
                        if (listener != null)
                            listener.onVideoSizeChanged(width, height);
                    }
                }
            }

            @Override
            public void onRepeat() {
                List<WeakReference<PlaybackListener>> listeners = AbstractPlayer.this.playerEventListeners;
                if (listeners != null) {
                    for (WeakReference<PlaybackListener> ref : listeners) {
                        PlaybackListener listener = ref.get();
                        if (listener != null)
                            listener.onRepeat();
                    }
                }
            }
        });
    }

    @Deprecated
    private void setPlayerEventListener(PlaybackListener eventListener) {
        mPlayerEventListener = eventListener;
    }

    public void addPlayerEventListener(@NonNull PlaybackListener eventListener) {
        if (playerEventListeners == null){
            playerEventListeners = new ArrayList<>();
        }
        // The ContentWeakReference wrapper lets a later removal with a new wrapper match this
        // entry by the listener's own equals.
        WeakReference<PlaybackListener> weakReference = new ContentWeakReference<>(eventListener);
        playerEventListeners.add(weakReference);
    }

    public void removePlayerEventListener(@NonNull PlaybackListener eventListener) {
        if (playerEventListeners == null){
            playerEventListeners = new ArrayList<>();
        }
        WeakReference<PlaybackListener> weakReference = new ContentWeakReference<>(eventListener);
        // ArrayList.remove calls the new wrapper's equals against each stored entry and drops only
        // the first match, so a listener added twice needs two removals.
        playerEventListeners.remove(weakReference);
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    public T getRealMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * 兼容removeList不能remove掉匿名对象，重写了equals方法，曲线救国
     */
    public static class ContentWeakReference<T> extends WeakReference<T> {
        public ContentWeakReference(T referent) {
            super(referent);
        }

        /**
         * When the other object is a ContentWeakReference whose referent is alive, equality is the
         * referent's equals against this referent. Otherwise it falls back to WeakReference
         * identity, so an entry whose referent has been cleared matches only itself.
         */
        @Override
        public boolean equals(@Nullable Object obj) {
            if (obj instanceof ContentWeakReference) {
                T t = ((ContentWeakReference<T>) obj).get();
                if (t != null) {
                    return t.equals(this.get());
                }
            }
            return super.equals(obj);
        }
    }
}
