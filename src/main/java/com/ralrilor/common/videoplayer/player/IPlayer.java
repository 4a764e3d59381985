package com.ralrilor.common.videoplayer.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.Map;

/**
 * The calls a video view makes on its player core.
 */
public interface IPlayer {
    void initPlayer(Context context);

    void setDataSource(String path, Map<String, String> headers);

    void setDataSource(AssetFileDescriptor fd);

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    void seekTo(long time);

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercentage();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void setVolume(float leftVolume, float rightVolume);

    /**
     * 2002 plays the video over and over; other types play it once.
     */
    void setLooping(int repeatType);

    void setEnableMediaCodec(boolean isEnable);

    void setSpeed(float speed);

    long getTcpSpeed();
}
