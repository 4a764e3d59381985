/*
 * Encodes frames drawn with GLES into H.264 and writes the encoded samples to one MP4 muxer, and
 * also to a second muxer when one is given. start() configures a surface-input encoder and makes
 * an EGL context current on that surface for the calling thread. From then on, each encodeFrame()
 * stamps and swaps the drawn frame, then takes whatever output is ready. On the codec's first
 * output format, the video track is added to the muxers, and the encoder meets the other writer at
 * the barrier before and after starting them. setFlag(3) ends the input and waits briefly for the
 * last output. stop() and release() come last.
 */
package com.ralrilor.app.common.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.concurrent.CyclicBarrier;

/**
 * H.264 encoder fed through its input surface: start() makes an EGL context current on that
 * surface on the calling thread, the caller draws a frame with GLES, and encodeFrame() hands it to
 * the codec and writes what comes out to the muxers.
 */
public class BaseVideoEncoder {
    /** setFlag values: 1 the bgm has ended, 3 end of stream. */
    public static final int FLAG_BGM_END = 1;
    /**
     * Only this value makes setFlag act; any other value is just stored and handed back by
     * getFlag().
     */
    public static final int FLAG_END_OF_STREAM = 3;

    private final FrameQueue muxer;
    /**
     * May be null. Every use of it, and of secondaryTrack, is checked first.
     */
    private final FrameQueue secondaryMuxer;
    /**
     * Awaited twice in startMuxers(): once after the tracks are added and once after the muxers
     * start.
     */
    private final CyclicBarrier barrier;
    private final int width;
    private final int height;
    private final int bitrate;
    private final int frameRate;
    private MediaCodec codec;
    private Surface inputSurface;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    /**
     * Stays -1 until the output format arrives. While it is negative, drain() releases output
     * buffers without writing them.
     */
    private int track = -1;
    private int secondaryTrack = -1;
    private long timestampUs;
    private int flag;
    /**
     * Set when end of stream is signalled. After that, encodeFrame() does nothing and a second
     * setFlag(3) does not signal again.
     */
    private boolean ended;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public BaseVideoEncoder(FrameQueue muxer, FrameQueue secondaryMuxer, CyclicBarrier barrier, int width, int height, int bitrate, int frameRate) {
        this.muxer = muxer;
        this.secondaryMuxer = secondaryMuxer;
        this.barrier = barrier;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    public boolean start() {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // A key frame is requested every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be created between configure() and start(), as MediaCodec
            // requires.
            inputSurface = codec.createInputSurface();
            codec.start();
            // If EGL setup fails, false is returned with the codec still running. release() frees
            // it.
            return setUpEgl();
        } catch (Exception e) {
            release();
            return false;
        }
    }

    private boolean setUpEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor version into
        // version[1].
        if (eglDisplay == null || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) return false;
        // EGL_RECORDABLE_ANDROID asks for a config whose buffers the encoder's input surface can
        // accept.
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only one config is requested. A count of 0 means none matched, and setup fails.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) return false;
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        // Binds the context to the calling thread, so GLES drawing done on that thread lands in
        // the codec's input surface.
        return EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
    }

    /** Presentation time of a frame at the configured frame rate. */
    public long getPresentationTimeUs(int frameIndex) {
        // The long multiply comes before the division. For example, index 45 at 30 fps gives 45 *
        // 1000000 / 30 = 1,500,000 µs, and index 1 gives 33,333 µs because the division truncates.
        return frameIndex * 1000000L / frameRate;
    }

    public void syncTimestamp(long timestampUs) {
        this.timestampUs = timestampUs;
    }

    public void setFlag(int flag) {
        this.flag = flag;
        // The end of stream is sent only after start() has created the codec, and only once.
        if (flag == FLAG_END_OF_STREAM && codec != null && !ended) {
            ended = true;
            codec.signalEndOfInputStream();
            drain(true);
        }
    }

    public int getFlag() {
        return flag;
    }

    /** Sends the frame just drawn, stamped presentationTimeUs, and writes the encoded output. */
    public void encodeFrame(long presentationTimeUs) {
        if (codec == null || ended) return;
        // The presentation time is given to EGL in nanoseconds, so the microsecond value is scaled
        // by 1000.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeUs * 1000L);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
        // Non-blocking: takes only the output that is ready now. The rest comes out after later
        // frames or at the end of stream.
        drain(false);
    }

    private void drain(boolean endOfStream) {
        // At the end of stream, waits at most about a second (100 x 10 ms) for the last output.
        int waits = 0;
        while (true) {
            // Waits 10000 µs (10 ms) per try at the end of stream, and does not wait otherwise.
            int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // During normal frames, nothing more is ready now, so the loop returns.
                if (!endOfStream || ++waits > 100) return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format arrives before any encoded data. The tracks must be added from it
                // before any sample can be written.
                startMuxers(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec-config buffers are not written as samples. The muxer gets that data
                // through the format passed to addTrack().
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
                if (info.size > 0 && data != null && track >= 0) {
                    // Limits the buffer to this sample's bytes.
                    data.position(info.offset).limit(info.offset + info.size);
                    // duplicate() gives the first write its own position and limit over the same
                    // bytes, so the second write still sees the range set above.
                    muxer.writeSampleData(track, data.duplicate(), info);
                    if (secondaryMuxer != null) secondaryMuxer.writeSampleData(secondaryTrack, data, info);
                }
                // Every dequeued buffer is handed back to the codec, whether it was written or
                // not, so the codec can reuse it.
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else {
                // Any other negative status ends this drain.
                return;
            }
        }
    }

    /** Adds the video track, waits for the bgm track at the barrier, starts, and meets it again. */
    private void startMuxers(MediaFormat format) {
        track = muxer.addTrack(format);
        if (secondaryMuxer != null) secondaryTrack = secondaryMuxer.addTrack(format);
        try {
            // The first meeting makes sure every track is added before either muxer starts,
            // because tracks cannot be added after start.
            barrier.await();
            muxer.start();
            if (secondaryMuxer != null) secondaryMuxer.start();
            // The second meeting keeps the other writer from sending samples before the muxers are
            // started.
            barrier.await();
        } catch (Exception e) {
            // If a wait fails, the interrupt flag is set and the muxers may stay unstarted.
            // FrameQueue then drops every sample written to them.
            Thread.currentThread().interrupt();
        }
    }

    /** Software codecs come from the Google/Android codec families. */
    public boolean isHardwareEncoder() {
        // Reports false before start() and after release().
        if (codec == null) return false;
        String name = codec.getName();
        return name != null && !(name.startsWith("OMX.google.") || name.startsWith("c2.android"));
    }

    public void stop() {
        if (codec != null) {
            try {
                // An IllegalStateException from a codec not in a stoppable state is ignored. The
                // codec object is kept for release().
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void release() {
        // Tears down in reverse order: unbinds the context, destroys the surface and context, and
        // terminates the display, then frees the codec and its input surface. The fields are
        // reset, so a second call finds nothing to free.
        if (eglDisplay != EGL14.EGL_NO_DISPLAY && eglDisplay != null) {
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != EGL14.EGL_NO_SURFACE) EGL14.eglDestroySurface(eglDisplay, eglSurface);
            if (eglContext != EGL14.EGL_NO_CONTEXT) EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglTerminate(eglDisplay);
        }
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglSurface = EGL14.EGL_NO_SURFACE;
        eglContext = EGL14.EGL_NO_CONTEXT;
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
