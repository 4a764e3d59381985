/*
 * Plays a video file through a Decoder into an external OES texture and draws the latest frame as
 * a blended quad. The order of calls is prepare, then initProgram on the GL thread, then drawFrame
 * each frame. prepare builds the decoder, takes its texture and SurfaceTexture, and attaches the
 * listeners. initProgram compiles the shader pair chosen by ModeUtils. drawFrame latches new
 * frames and draws them. In loop mode drawFrame first seeks to a fraction of the source and waits
 * on lock until the decoder's ready callback sets seekDone. setState records, through state codes,
 * whether play was requested and whether playback is paused.
 */
package com.ralrilor.app.common.ve.filter;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ralrilor.app.common.decoder.Decoder;
import com.ralrilor.app.common.decoder.VideoDecoder;
import com.ralrilor.app.common.ve.shader.GlUtil;
import com.ralrilor.app.common.ve.gl.GeometryBuffers;
import com.ralrilor.app.common.ve.gl.ModeUtils;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoTextureRenderer{
    /**
     * Set by the SurfaceTexture callback thread and cleared by drawFrame, so each signalled frame
     * is latched by one updateTexImage.
     */
    private AtomicBoolean frameAvailable;
    /**
     * True after setState(2); while set, play does not call decoder.play again.
     */
    private volatile boolean playRequested = false;
    private volatile boolean paused = false;
    private volatile boolean ended;
    /**
     * Comes from the constructor, and only when the file exists; duration below is read from the
     * decoder on each ready callback. Loop seeks must stay under both.
     */
    private long sourceLength;
    private long duration;
    /**
     * Guards seekDone between drawFrame, which waits, and the ready callback, which notifies.
     */
    private Object lock = new Object();
    private boolean seekDone = false;
    private volatile boolean loop = false;
    /**
     * Margin added to a loop seek position before it is compared with both lengths, so seeks this
     * close to the end are skipped.
     */
    private int threshold = 33;
    public SurfaceTexture surfaceTexture;
    public int textureId;
    private String path;
    private volatile Decoder decoder;
    private int videoType;
    private int programHandle;
    private OnCompleteListener2 onCompleteListener;
    private int blendMode = 0;
    private GeometryBuffers geometry;
    /**
     * -1 means unset; drawFrame uses the pair only when both values are set.
     */
    private int srcBlend = -1;
    private int dstBlend = -1;
    private boolean useAppSwDecoder = false;

    /**
     * The duration argument is stored as sourceLength; the duration field is filled later by the
     * decoder.
     */
    public VideoTextureRenderer(long duration, String path, int type, int blendMode) {
        this.frameAvailable = new AtomicBoolean(false);
        geometry = new GeometryBuffers();
        // Unless the path passes this check, path, type and blend mode keep their defaults.
        if (com.blankj.utilcode.util.FileUtils.isFileExists(path)) {
            this.sourceLength = duration;
            this.path = path;
            this.videoType = type;
            this.blendMode = blendMode;
        }
    }

    public VideoTextureRenderer(long duration, String path, int type, int blendMode, int srcBlend, int dstBlend) {
        this(duration, path, type, blendMode);
        this.srcBlend = srcBlend;
        this.dstBlend = dstBlend;
    }

    private void applyBlendFunc() {
        // blend mode 2 uses straight alpha, every other mode premultiplied alpha
        if (blendMode != 2) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * On success the decoder is cleared, so a later prepare builds a new one; any exception is
     * swallowed.
     */
    public void release() {
        try {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        } catch(Exception e) {

        }
    }

    private FloatBuffer vertexBuffer, texCoordBuffer;
    /**
     * Three floats per position and two per texture coordinate; the strides are these counts times
     * 4 bytes.
     */
    private final int posWidth =
            3,
            texWidth = 2;
    /**
     * Holds the texture transform of the last latched frame and is sent as the uTextureMat
     * uniform.
     */
    private final float[] transformMatrix = new float[16];
    private int positionLocation, texCoordLocation, mvpMatrixLocation;


    public void drawFrame(float fraction) {
        if (loop) {
            try {
                // A fraction of the source length: 0.5 with sourceLength 4000 seeks to 2000.
                long seekPosition = (long)(fraction * sourceLength);
                // With threshold 33 and both lengths 4000, fraction 0.99 gives 3960 and seeks
                // (3993 < 4000), but 0.995 gives 3980 and does not (4013).
                if (threshold + seekPosition < sourceLength && threshold + seekPosition < duration) {
                    synchronized (lock) {
                        // Cleared before seeking so that a ready callback arriving early for this
                        // seek is not overwritten and missed.
                        seekDone = false;
                    }
                    decoder.seekTo(seekPosition);
                    synchronized (lock ) {
                        if (!seekDone) {
                            // Waits at most 2000 ms; after a timeout the frame already latched is
                            // drawn.
                            lock.wait(2000);
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (surfaceTexture == null) {
            return;
        }
        // Without a new frame the texture and transform from the previous latch are drawn again.
        if (frameAvailable.compareAndSet(true, false)) {
            try {
                surfaceTexture.updateTexImage();
            } catch (Exception e ) {}
            surfaceTexture.getTransformMatrix(transformMatrix);
        }
        // Skips drawing until initProgram has produced a valid program.
        if (!GLES20.glIsProgram(programHandle)) {
            return;
        }
        GLES20.glUseProgram(programHandle);
        GLES20.glEnable(GLES20.GL_BLEND);

        // An explicit pair from the six-argument constructor wins over the blend-mode choice.
        if (srcBlend != -1 && dstBlend != -1) {
            GLES20.glBlendFunc(srcBlend, dstBlend);
        } else {
            applyBlendFunc();
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, transformMatrix, 0);

        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, posWidth, GLES20.GL_FLOAT, false, posWidth * 4, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, texWidth, GLES20.GL_FLOAT, false, texWidth * 4, texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        // Unbinds the program and switches blending off so later filters start from a known GL
        // state.
        GLES20.glUseProgram(0);
    }

    public void initProgram() {
        programHandle = GlUtil.createProgram(GlUtil.loadShaderSource("video.vsh"),
                GlUtil.loadShaderSource(ModeUtils.isSpecialMode(videoType, blendMode) ? "video_alpha.fsh" : "video.fsh"));
        positionLocation = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uTextureMat");
        vertexBuffer = geometry.getVertexBuffer();
        texCoordBuffer = ModeUtils.isSpecialMode(videoType, VideoTextureRenderer.this.blendMode) ? geometry.getAlphaTexCoordBuffer() : geometry.getTexCoordBuffer();
    }

    public boolean isReady() {
        // Ready means the decoder sits at position 0 and prepare has supplied a texture and a
        // SurfaceTexture.
        return decoder != null  && decoder.getCurrentPosition() == 0
                && textureId >= 0 && surfaceTexture != null ;
    }

    public void pause() {
        try{
            if(decoder != null) {
                decoder.pause();
                // State 5 clears playRequested and sets paused.
                setState(5);
            }
        } catch(Exception e) {

        }
    }

    public void play(boolean checkPause) {
        try{
            // With checkPause, an earlier pause keeps play from restarting the decoder.
            if(checkPause && paused) return;
            if(decoder != null && !playRequested && !decoder.isPlaying()) {
                decoder.play();
                setState(2);
            }
        } catch(Exception e) {

        }
    }

    public interface OnReadyListener {
        void onReady();
    }


    /**
     * Only the first call builds the decoder; later calls just run readyListener at once. After
     * the first call, readyListener fires on every ready report, including those that follow
     * seeks.
     */
    public void prepare(OnReadyListener readyListener) {
        if (decoder == null) {
            if (useAppSwDecoder) {
                decoder = VideoDecoder.buildWithAppSwDec(com.blankj.utilcode.util.Utils.getApp(), path, loop);
            } else {
                decoder = VideoDecoder.build(com.blankj.utilcode.util.Utils.getApp(), path,  loop);
            }
            decoder.prepare();
            decoder.addListener(new Decoder.EventListener() {

                @Override
                public void onPlaybackStateChanged(int state) {
                    // 3: ready, 4: ended
                    if (state == 3) {
                        ended = false;
                        duration = decoder.getDuration();
                        if (loop) {
                            synchronized (lock) {
                                seekDone = true;
                                lock.notifyAll();
                            }
                        }

                        if (null != readyListener) {
                            readyListener.onReady();
                        }

                        // A listener stored by seekTo is called on the next ready report and then
                        // dropped, so it runs once.
                        if(onCompleteListener != null) {
                            onCompleteListener.onComplete();
                            onCompleteListener = null;
                        }
                    } else if (state == 4) {
                        // At the end, playRequested is cleared and playback rewinds to 0; the
                        // ready report that follows runs readyListener again.
                        setState(3);
                        ended = true;
                        decoder.seekTo(0);
                    }
                }
            });
            textureId = decoder.getTextureId();
            surfaceTexture = decoder.getSurfaceTexture();
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    frameAvailable.compareAndSet(false, true);
                }
            });
        } else if (null != readyListener) {
            readyListener.onReady();
        }
    }

    public void setState(int state) {
        if (decoder != null) {
            // Codes 0 and 3 only clear playRequested, 2 sets it, and 5 also marks paused. Code 4
            // rewinds and clears both flags, while 1 and 6 clear both. Other codes, or a null
            // decoder, change nothing.
            switch(state) {
                case 0:
                case 3:
                    playRequested = false;
                    break;
                case 2:
                    playRequested = true;
                    return;
                case 5:
                    playRequested = false;
                    paused = true;
                    break;
                case 4:
                    decoder.seekTo(0);
                    playRequested = false;
                    paused = false;
                    break;
                case 1:
                case 6:
                    playRequested = false;
                    paused = false;
                    break;
            }
        }
    }

    public void reset() {}

    public void seekTo(long time, OnCompleteListener2 listener) {
        try{
            if(decoder != null) {
                // At or past sourceLength it pauses instead, and the listener is never stored or
                // called.
                if(time < this.sourceLength) {
                    this.onCompleteListener = listener;
                    decoder.seekTo(time);
                } else {
                    pause();
                }
            }
        } catch(Exception e) {

        }
    }

    public interface OnCompleteListener2 {
        void onComplete();
    }

    /**
     * Read only when prepare builds the decoder, so it must be set before the first prepare.
     */
    public void setAppSwDecoder(boolean appSwDecoder) {
        useAppSwDecoder = appSwDecoder;
    }

    /**
     * Passed to the decoder when prepare builds it, and read on every drawFrame to decide whether
     * to seek.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
