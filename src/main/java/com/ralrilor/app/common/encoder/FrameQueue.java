package com.ralrilor.app.common.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * An MP4 MediaMuxer shared by the video encoder and the bgm thread. Tracks are added first; the
 * writers then meet at their barrier and the encoder starts the muxer.
 */
public class FrameQueue {
    private final MediaMuxer muxer;
    private boolean started;
    private boolean stopped;

    public FrameQueue(String path) throws IOException {
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public synchronized int addTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    public synchronized void start() {
        if (!started) {
            muxer.start();
            started = true;
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    /** Samples before start or after stop are dropped. */
    public synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started && !stopped && track >= 0) {
            muxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void stop() {
        if (started && !stopped) {
            stopped = true;
            try {
                muxer.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public synchronized void release() {
        muxer.release();
    }
}
