/*
 * Wraps android.media.MediaPlayer as a player core: initPlayer creates the platform player and
 * routes its callbacks to the inherited event listener, and the other methods forward to that
 * player. initPlayer must run before any other call, since every method uses the player it
 * creates. Exceptions from the data source, prepare, start, pause, stop and seek calls are caught
 * and reported as onError with code -1 and extra 0 instead of being thrown. Platform errors carry
 * MediaPlayer's own what and extra codes.
 */
package com.ralrilor.common.videoplayer.player.androidmediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralrilor.common.videoplayer.player.AbstractPlayer;

import java.util.Map;

/**
 * A player core over android.media.MediaPlayer. It starts itself once prepared, then tells the
 * listeners.
 */
public class AndroidMediaPlayer extends AbstractPlayer<MediaPlayer> {
    private final Context appContext;

    /**
     * Keeps only the application context, which setDataSource later uses to resolve URIs, so the
     * core does not hold on to the context it was created with.
     */
    public AndroidMediaPlayer(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer(Context context) {
        super.initPlayer(context);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts before the listener hears onPrepared, so the listener already
                // sees a playing player.
                start();
                mPlayerEventListener.onPrepared();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayerEventListener.onCompletion();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                mPlayerEventListener.onError(new IllegalStateException("MediaPlayer error " + what), what, extra);
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                mPlayerEventListener.onInfo(what, extra);
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The value is only stored; getBufferedPercentage returns this last reported
                // value.
                mBufferedPercent = percent;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mPlayerEventListener.onVideoSizeChanged(width, height);
            }
        });
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            // The headers go with the URI request; any failure, such as a bad path or a wrong
            // player state, is reported rather than thrown.
            mMediaPlayer.setDataSource(appContext, Uri.parse(path), headers);
        } catch (Exception e) {
            mPlayerEventListener.onError(e, -1, 0);
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        try {
            // Plays only the asset's slice of the shared file, from its start offset for its
            // length.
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
        // MediaPlayer.reset returns the player to its idle state and drops looping, so the stored
        // repeat type is applied again; type 2002 loops.
        mMediaPlayer.setLooping(repeatType == 2002);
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
            // MediaPlayer takes int milliseconds, so the position is narrowed from long.
            mMediaPlayer.seekTo((int) time);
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
        // Stored so that reset can apply it again; for example setLooping(2002) loops, and any
        // other value plays once.
        this.repeatType = repeatType;
        mMediaPlayer.setLooping(repeatType == 2002);
    }

    @Override
    public void setEnableMediaCodec(boolean isEnable) {
        // Only records the flag; no codec setting is passed to the platform player here.
        mIsEnableMediaCodec = isEnable;
    }

    @Override
    public void setSpeed(float speed) {
        try {
            PlaybackParams params = mMediaPlayer.getPlaybackParams();
            mMediaPlayer.setPlaybackParams(params.setSpeed(speed));
        } catch (Exception ignored) {
            // the platform player refuses a speed it cannot play; it keeps its own
        }
    }

    @Override
    public long getTcpSpeed() {
        // Always reports 0.
        return 0;
    }
}
