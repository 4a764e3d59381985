/*
 * Segment whose single output frame is loaded asynchronously, keyed by this segment's index,
 * through the player's frame loader. loadFrames marks the segment started, and the callback wraps
 * a valid bitmap into frameOutput, recycles any earlier texture and sets loaded. render does
 * nothing until loaded, runs prepare until it succeeds, and draws only while the output is
 * visible. releaseFrames recycles the texture and clears the output, and isFinished reports
 * whether an output texture exists.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.Bitmap;

import com.ralrilor.app.common.ve.gl.BitmapUtils;
import com.ralrilor.app.common.videoedit.play.BitmapCallback;
import com.ralrilor.app.common.ve.shader.RenderContext;

/**
 * 图片片段
 */
public abstract class ImageSegment2 extends BaseSegment {

    /**
     * 当前片段的帧
     */
    protected volatile SegmentItem frameOutput;

    /**
     * 静帧
     *
     * @param duration 播放时长
     * @param mode     模式
     */
    public ImageSegment2(int duration, int mode) {
        super();
        this.duration = duration;
        this.mode = mode;
    }

    public ImageSegment2() {
        super();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    /**
     * 请求位图
     */
    @Override
    public void loadFrames() {
        started = true;
        System.currentTimeMillis();
        // Loads asynchronously by this segment's index; getFrameLoader needs a player.
        getFrameLoader().getBitmap(index, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // An invalid bitmap leaves the old output and loaded untouched, yet the callback
                // is still told true.
                if (BitmapUtils.isValid(bitmap)) {
                    if (frameOutput != null && frameOutput.source != null) {
                        frameOutput.source.recycle();
                    }
                    frameOutput = toFrame(bitmap);
                    loaded = true;
                }
                notifyCallback(true);
            }

            @Override
            public void onError(String message) {
                // Only failures reported through onError are passed on as false.
                notifyCallback(false);
            }
        });
    }

    /**
     * 设置边界
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (frameOutput != null) {
            frameOutput.computeBounds(bounds);
        }
        // New bounds make render rerun prepare so the filters pick up the new size.
        prepared = false;
    }

    /**
     * 释放当前帧
     */
    @Override
    public void releaseFrames() {
        if (frameOutput != null && frameOutput.source != null) {
            frameOutput.source.recycle();
        }
        frameOutput = null;
        // loaded stays as it was; render then finds a null output invisible and draws nothing.
        started = false;
    }

    /**
     * 返回任务状态
     */
    @Override
    public boolean isFinished() {
        // 是否创建渲染帧
        return frameOutput != null && frameOutput.hasSource();
    }

    @Override
    public void render(RenderContext c, float progress, boolean isLooping) {
        if (!loaded) {
            return;
        }
        // In subclasses, prepare does the filter setup; it runs again only after prepared is
        // cleared.
        if (!prepared) {
            prepared = prepare();
        }
        // prepare must succeed before any draw, and the output must pass isVisibleIn for this
        // context.
        if (prepared && isVisibleIn(c, frameOutput)) {
            draw(c, progress, isLooping);
        }
    }

    @Override
    public SegmentItem getOutput() {
        return frameOutput;
    }

}
