package com.ralrilor.app.common.video;

import com.ralrilor.app.common.av.base.Size;
import com.ralrilor.app.common.av.listener.CompileListener;
import com.ss.android.vesdk.filterparam.VECanvasFilterParam;

/**
 * Compiles recorded segments (with optional music) into one video, without a preview surface.
 */
public class VideoCompiler {
    private final VideoEditor editor;

    public VideoCompiler(String workPath) {
        editor = new VideoEditor(workPath);
    }

    /**
     * Loads the inputs on a canvas of width by height.
     */
    public void setup(String[] files, String[] watermarks, VECanvasFilterParam[] canvasParams, int width, int height) {
        editor.init(files, watermarks, canvasParams, width, height);
    }

    /**
     * Adds the music as an audio track; returns its track id, or a negative code when the audio
     * cannot be read.
     */
    public int setMusicPath(String musicPath) {
        return editor.addAudioTrack(musicPath);
    }

    public Size getOutputSize() throws Exception {
        return editor.getOutputSize();
    }

    public void compile(int width, int height, String outPath, CompileListener listener) {
        editor.compile(width, height, outPath, listener);
    }

    public void release() {
        editor.release();
    }
}
