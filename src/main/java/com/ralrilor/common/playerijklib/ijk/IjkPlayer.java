/*
 * Wraps IjkMediaPlayer behind the AbstractPlayer calls that BaseVideoView makes. initPlayer must
 * run before any other call, because it creates the native core, wires each ijk callback to
 * mPlayerEventListener and applies the configured options; the other methods then forward to that
 * core. Where ijk can reject a state call with IllegalStateException, the call reports it through
 * onError with code -1 and extra 0 and does not throw. reset reapplies looping and options so a
 * reused core keeps its settings.
 */
package com.ralrilor.common.playerijklib.ijk;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;
import com.ralrilor.common.videoplayer.player.VideoViewManager;

import app.player.config.IjkOption;

import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A player core over IjkMediaPlayer. The ijk options come from the player options' ijkOptions
 * (category, name, value). It starts itself once prepared, then tells the listeners.
 */
public class IjkPlayer extends AbstractPlayer<IjkMediaPlayer> {
    private final Context appContext;

    public IjkPlayer(Context context) {
        // Only the application context is kept, so the player holds no reference to the activity
        // that built it.
        appContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer(Context context) {
        super.initPlayer(context);
        // The core is built on the application context too; the context argument is handed only to
        // the base class.
        mMediaPlayer = new IjkMediaPlayer(appContext);
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Starting here, before the listener is told, lets BaseVideoView.onPrepared find
                // the player already playing and move straight on to state 6004.
                start();
                mPlayerEventListener.onPrepared();
            }
        });
        mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mPlayerEventListener.onCompletion();
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mPlayerEventListener.onError(new IllegalStateException("ijk error " + what), what, extra);
                // True marks the error as handled by this listener, once it has been reported with
                // ijk's what and extra codes.
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                mPlayerEventListener.onInfo(what, extra);
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // The value is only stored here. getBufferedPercentage returns this last value,
                // which stays as it is until ijk reports again.
                mBufferedPercent = percent;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                // The sample aspect ratio (sarNum, sarDen) is dropped; listeners get only the
                // width and height.
                mPlayerEventListener.onVideoSizeChanged(width, height);
            }
        });
        // Options are set after the listeners and before any data source, so they are in place
        // when the source is prepared.
        applyOptions();
    }

    private void applyOptions() {
        // The list is read from the shared player config at each call, so a config change takes
        // effect at the next initPlayer or reset. A null list sets nothing.
        List<IjkOption> options = VideoViewManager.getConfig().getIjkOptions();
        if (options != null) {
            for (IjkOption option : options) {
                mMediaPlayer.setOption(option.getCategory(), option.getName(), option.getValue());
            }
        }
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            mMediaPlayer.setDataSource(appContext, Uri.parse(path), headers);
        } catch (Exception e) {
            // A bad path or header map does not throw out of here: the listener gets the exception
            // with code -1, and BaseVideoView turns that into state 6009.
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        try {
            mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (Exception e) {
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public void prepareAsync() {
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public void start() {
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public void pause() {
        try {
            mMediaPlayer.pause();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public void stop() {
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public void reset() {
        mMediaPlayer.reset();
        // After reset the stored repeatType is applied again; only the value 2002 turns looping
        // on.
        mMediaPlayer.setLooping(repeatType == 2002);
        // Options are applied again as well, so a reused core keeps the configured ijk options.
        applyOptions();
    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        try {
            mMediaPlayer.seekTo(time);
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return mBufferedPercent;
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setLooping(int repeatType) {
        this.repeatType = repeatType;
        // repeatType is stored so that reset can apply it again.
        mMediaPlayer.setLooping(repeatType == 2002);
    }

    /**
     * Hardware decoding is ijk's "mediacodec" player option.
     */
    @Override
    public void setEnableMediaCodec(boolean isEnable) {
        mIsEnableMediaCodec = isEnable;
        // ijk takes numbers for this option, so true becomes 1 and false becomes 0.
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", isEnable ? 1 : 0);
    }

    @Override
    public void setSpeed(float speed) {
        try {
            mMediaPlayer.setSpeed(speed);
        } catch (Exception ignored) {
            // a player not yet prepared keeps its speed
        }
    }

    @Override
    public long getTcpSpeed() {
        return mMediaPlayer.getTcpSpeed();
    }
}
