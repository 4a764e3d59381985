/*
 * Hands drawing to a native renderer created from a resource id. The native side reports the
 * duration and texture count, receives the segment bounds and screen size in prepare, and draws
 * each frame from an array of item texture ids. Those ids are gathered once and reused until
 * release, releaseFrames or notifyRelease clears texturesBound. After notifyRelease sets
 * destroyed, getItemCount, prepare and draw return before reaching native code.
 */
package com.ralrilor.app.common.video.segment;

import com.blankj.utilcode.util.ScreenUtils;
import com.ralrilor.app.common.ve.shader.RenderContext;

import java.util.List;

public class NativeSegment extends MediaSegment {
    /**
     * Zero means native creation failed; isInvalid then stops prepare and draw.
     */
    private long nativePtr;
    private int[] textureIds;
    private boolean texturesBound = false;

    private volatile boolean destroyed = false;

    public NativeSegment(int resId, long duration,int mode) {
        super(duration, mode);
        this.nativePtr = nativeCreate(resId);
        if (this.nativePtr != 0) {
            this.textureIds = new int[getItemCount()];
        }
    }

    public NativeSegment(int resId, int mode) {
        super(mode);
        this.nativePtr = nativeCreate(resId);
        if (this.nativePtr != 0) {
            // Duration is set before textureIds is sized, because getItemCount returns 0 while
            // isInvalid sees a zero duration.
            this.duration = nativeGetDuration(nativePtr);
            this.textureIds = new int[getItemCount()];
        }
    }

    @Override
    public int getItemCount() {
        if (destroyed || isInvalid()) return 0;
        return nativeGetTextureCount(nativePtr);
    }

    @Override
    public void release() {
        super.release();
        this.texturesBound = false;
    }

    @Override
    public void notifyRelease() {
        this.destroyed = true;
        this.texturesBound = false;
        nativeDestroy(this.nativePtr);
    }

    public boolean isInvalid() {
        return this.nativePtr == 0 || this.duration == 0;
    }

    @Override
    public void releaseFrames() {
        super.releaseFrames();
        this.texturesBound = false;
    }

    @Override
    public boolean prepare() {
        // Returning false keeps MediaSegment.render from drawing, and render retries prepare each
        // time it runs.
        if (!isInvalid() && !destroyed) {
            int[] rect = new int[4];
            rect[0] = (int) bounds.left;
            rect[1] = (int) bounds.top;
            rect[2] = (int) bounds.right;
            rect[3] = (int) bounds.bottom;
            nativeInit(nativePtr, rect, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            return true;
        }
        return false;
    }

    @Override
    public void draw(RenderContext renderer, float progress, boolean isLooping) {
        if (destroyed || isInvalid()) {
            return;
        }
        List<SegmentItem> stageItems = getItems();
        if (stageItems != null && stageItems.size() > 0 && allVisibleIn(renderer, stageItems)) {
            if (!texturesBound) {
                // Slots follow getItem's mode mapping, so slot 0 may hold the previous or current
                // frame; null items are passed as -1.
                for (int i = 0; i < getItemCount(); i++) {
                    SegmentItem item = getItem(i);
                    if (item != null) {
                        textureIds[i] = item.source.getTextureId();
                    } else {
                        textureIds[i] = -1;
                    }
                }
                texturesBound = true;
            }
            renderer.beginDraw();
            nativeDrawFrame(nativePtr, textureIds, progress);
            renderer.endDraw();
        }
    }

    // Native methods
    private native long nativeCreate(int resId);

    private native void nativeInit(long ptr, int[] rect, int screenWidth, int screenHeight);

    private native long nativeGetDuration(long ptr);

    private native int nativeGetTextureCount(long ptr);

    private native void nativeDrawFrame(long ptr, int[] textureIds, float time);

    private native void nativeDestroy(long ptr);
}
