package com.ralrilor.app.common.video.segment;

import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * Shows one image loaded from path, stretched to the segment bounds.
 */
public class BitmapSegment extends ImageSegment2 {
    private final String path;

    /**
     * @param path : image path
     */
    public BitmapSegment(String path) {
        this.path = path;
    }

    @Override
    public void loadFrames() {
        // started and loaded are set true even when the path check fails.
        started = true;
        // When FileUtils.isFileExists(path) is false, frameOutput keeps its previous value, possibly null.
        if (FileUtils.isFileExists(path)) {
            final Bitmap bitmap = ImageUtils.getBitmap(path);
            if (frameOutput != null && frameOutput.source != null) {
                // The old source is released before its frame is replaced, so a repeated loadFrames
                // does not keep it held.
                frameOutput.source.notifyRelease();
            }
            frameOutput = createFrame(bitmap, false);
        }
        loaded = true;
    }

    @Override
    public void draw(RenderContext rc, float progress, boolean isLooping) {
        // Skipped until loadFrames has produced a frame.
        if (frameOutput != null) {
            rc.beginDraw();
            rc.drawTexture(frameOutput.source, frameOutput.target, bounds);
            rc.endDraw();
        }
    }

    @Override
    public boolean prepare() {
        return true;
    }
}
