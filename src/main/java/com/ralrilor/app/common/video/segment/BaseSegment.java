/*
 * Base for a timed segment of a video timeline: it holds a duration, render bounds, a mode and a
 * link to the previous segment, which is needed whenever mode is non-zero. update drives loading.
 * It reports success at once when this segment is finished and ready. Otherwise it fetches the
 * previous segment from the player, loads it and deactivates it so a refresh cannot free it, then
 * loads its own frames. refresh frees frames only while active, and releasePrevious reactivates
 * and refreshes the previous segment before dropping the link. Helpers wrap bitmaps or a
 * framebuffer capture into SegmentItem textures fitted to bounds; setPlayer must come before
 * update and getFrameLoader.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Looper;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ralrilor.app.common.ve.curve.Easing;
import com.ralrilor.app.common.ve.curve.EasingFactory;
import com.ralrilor.app.common.videoedit.play.BitmapCache;
import com.ralrilor.app.common.videoedit.play.MovieGlSurfaceView;
import com.ralrilor.app.common.videoedit.play.SegmentPlayer;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.shader.Texture;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时间值对应镜头部分
 */
public abstract class BaseSegment implements Segment {
    /**
     * 模式，非0时需要前一片段
     */
    public int mode = 0;

    /**
     * 时长
     */
    protected long duration = 0L;

    /**
     * 渲染范围
     */
    protected RectF bounds = new RectF();

    /**
     * 激活态，false时refresh不释放资源
     */
    private boolean active = true;

    /**
     * 片段索引
     */
    public int index = 0;

    /**
     * Copied into the mode field of every SegmentItem built by createFrame.
     */
    protected int layer = 0;

    /**
     * 片段数
     */
    private int segmentCount = 0;

    /**
     * 前一片段
     */
    private BaseSegment previous;

    /**
     * 捕捉的画面帧
     */
    public SegmentItem frame;

    /**
     * 事件回调
     */
    protected StateListener callback;

    /**
     * 开始加载
     */
    protected boolean started;

    /**
     * 加载完成
     */
    protected boolean loaded;

    /**
     * 初始化完成
     */
    protected boolean prepared;

    /**
     * 重复
     */
    public boolean looping = false;

    /**
     * Set by the timeline when the next segment is final; this one then keeps its last frame.
     */
    public boolean ensureFrameAtEnd = false;

    /**
     * Sized by getLabelCount; the null check there lets this public field be set to null.
     */
    public List<String> labels = new ArrayList<>();

    public List<Integer> ids = new ArrayList<>();

    public List<String> names = new ArrayList<>();

    /**
     * 片段播放器
     */
    protected SegmentPlayer player;

    /**
     * Page number to drawable resource id, filled by putPageRes; a second put for the same page
     * replaces the first.
     */
    private HashMap<Integer, Integer> pageMap = new HashMap<>();

    /**
     * Bitmaps keyed by position, filled by putBitmap and read by getFrame.
     */
    private HashMap<Integer, Bitmap> bitmaps = new HashMap<>();

    public BaseSegment() {
    }

    /**
     * 所需帧数
     */
    public int getItemCount() {
        // Default of one item; subclasses that blend two inputs return 2.
        return 1;
    }

    /**
     * 镜头展示数
     */
    public int getDisplayCount() {
        // A MediaSegment with a non-zero mode shows one item fewer than it needs, but never fewer
        // than one: 2 items give 1, and 1 item gives 0, raised to 1.
        if (this instanceof MediaSegment && mode != 0) {
            int realDisplay = getItemCount() - 1;
            return realDisplay > 0 ? realDisplay : 1;
        }
        return getItemCount();
    }

    /**
     * 片段数
     */
    public int getSegmentCount() {
        return segmentCount;
    }

    /**
     * 获取帧率
     */
    public int getRatio() {
        // Falls back to 3 when no player is set; prepare in subclasses sizes filters from this.
        return player != null ? player.getRatio() : 3;
    }

    /**
     * 就绪状态
     *
     * @return 需要前一片段时，其帧已就绪
     */
    public boolean isReady() {
        // The previous link is set only inside update, so a segment with a mode is not ready
        // before its first update, or after releasePrevious.
        if (hasMode()) {
            BaseSegment pre = getPrevious();
            return pre != null && pre.getOutput() != null;
        }
        return true;
    }

    /**
     * 结束帧
     */
    public boolean isFinal() {
        return mode == 2;
    }

    /**
     * 需要前一片段者：动画帧、结束帧
     */
    public boolean hasMode() {
        return mode != 0;
    }

    /**
     * 动画帧
     */
    public boolean isAnimated() {
        return mode == 1;
    }

    /**
     * 可见镜头
     */
    public boolean isVisibleIn(RenderContext c, SegmentItem f) {
        // A null frame counts as invisible; otherwise visibility is whatever applyTo reports for
        // this context.
        return f != null && f.applyTo(c);
    }

    /**
     * 全部帧可见
     */
    public boolean allVisibleIn(RenderContext c, List<SegmentItem> frames) {
        boolean allVisible = true;
        // The non-short-circuit &= still calls applyTo on every frame after one fails; an empty
        // list gives true.
        for (SegmentItem segmentItem : frames) {
            allVisible &= isVisibleIn(c, segmentItem);
        }
        return allVisible;
    }

    /**
     * 含有页面映射
     */
    public boolean hasPageMap() {
        return pageMap != null && pageMap.size() > 0;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Here release only drops the previous-segment link; subclasses add their own cleanup.
        releasePrevious();
    }

    /**
     * 加载当前片段，需要时先加载前一片段
     */
    public final void update() {
        boolean finished = isFinished();
        boolean ready = isReady();
        // The callback fires at most once, since notifyCallback clears it after delivery.
        if (finished && ready) {
            notifyCallback(true);
        } else {
            // 前一片段未就绪时先加载它
            if (!ready && hasMode()) {
                // Looked up once and kept until releasePrevious clears it. setPlayer must have been
                // called first.
                if (previous == null) {
                    // 前一片段
                    previous = player.getPreviousSegment(this);
                }
                // Loading recurses down the chain of previous segments; deactivating the previous
                // one makes its refresh a no-op, so its output survives while this segment still
                // needs it.
                if (previous != null && !previous.isFinished()) {
                    previous.update();
                    previous.setActive(false);
                }
            }
            // Own frames load whether or not the previous segment is ready yet; a later update
            // call sees the combined state.
            if (!finished) {
                // 加载当前帧
                loadFrames();
            }
        }
    }

    /**
     * 释放资源，非激活态时跳过
     */
    public final void refresh() {
        // Inactive segments keep their resources. releasePrevious reactivates a segment before
        // refreshing it.
        if (!active) {
            return;
        }
        releaseFrames();
    }

    protected void releasePrevious() {
        // Only segments with a mode hold a link; after this, the next update looks the previous
        // segment up again, and started goes back to false.
        if (hasMode() && previous != null) {
            // 恢复激活态
            previous.setActive(true);
            previous.refresh();
            previous = null;
            started = false;
        }
    }

    protected void notifyCallback(boolean success) {
        // Delivered only on a thread with a Looper; on other threads the callback is kept for a
        // later call.
        if (callback != null && Looper.myLooper() != null) {
            callback.onStateChanged(success);
            callback = null;
        }
    }

    public void putBitmap(int pos, @NonNull Bitmap bitmap) {
        // A null bitmap is ignored and leaves any earlier entry in place.
        if (bitmap != null) {
            bitmaps.put(pos, bitmap);
        }
    }

    /**
     * 设置片段播放器
     */
    public void setPlayer(SegmentPlayer player) {
        this.player = player;
    }

    /**
     * 设置回调
     */
    public void setCallback(StateListener cb) {
        callback = cb;
    }

    /**
     * 设置片段数
     */
    public void setSegmentCount(int count) {
        this.segmentCount = count;
    }

    /**
     * 设置边界
     */
    public void setBounds(int left, int top, int right, int bottom) {
        // Subclasses read these bounds in prepare; ImageSegment2 also refits its output to them.
        bounds.set(left, top, right, bottom);
    }

    /**
     * 设置页面
     */
    public void putPageRes(int page, @DrawableRes int res) {
        pageMap.put(page, res);
    }

    /**
     * 设置重复
     *
     * @param looping
     */
    public void setLooping(boolean looping) {
    }

    /**
     * 读取当前画面为位图，并上下翻转
     */
    public Bitmap captureFrame() throws OutOfMemoryError {
        // The bounds size is truncated to ints, and the read starts at the framebuffer origin;
        // bounds of 720 by 1280 allocate 921,600 ints.
        int w = (int) bounds.width(), h = (int) bounds.height();
        IntBuffer buffer = IntBuffer.allocate(w * h);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        int[] pixels = buffer.array();
        int[] colors = new int[w * h];
        // GL rows run bottom-up, so source row i becomes row h-1-i; with h 4, row 0 lands in row
        // 3.
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                colors[(h - i - 1) * w + j] = pixels[i * w + j];
            }
        }
        // copyPixelsFromBuffer copies the RGBA words in their existing order, with no channel
        // conversion.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(colors));
        return bitmap;
    }

    /**
     * 获取帧
     */
    public SegmentItem getFrame(int index) {
        Bitmap bitmap = null;
        // A missing, null or recycled entry falls back to a new 1x1 ARGB bitmap, so a frame is
        // always returned; each call wraps a new Texture.
        if (bitmaps != null && bitmaps.containsKey(index)) {
            bitmap = bitmaps.get(index);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        }
        // 占位
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return toFrame(bitmap);
    }

    /**
     * 位图转帧
     *
     * @param b 位图
     * @return
     */
    public SegmentItem toFrame(Bitmap b) {
        return createFrame(b, true);
    }

    /**
     * 创建设备帧
     *
     * @param b        位图
     * @param rotation 转动
     * @return
     */
    public SegmentItem createFrame(Bitmap b, boolean rotation) {
        // The item's source bounds and target both start at the full bitmap size, then
        // computeBounds fits them against this segment's bounds.
        Texture texture = new Texture(b);
        texture.setRotation(rotation);
        SegmentItem segmentItem = new SegmentItem();
        segmentItem.mode = layer;
        segmentItem.source = texture;
        segmentItem.bounds.set(0, 0, b.getWidth(), b.getHeight());
        segmentItem.target.set(segmentItem.bounds);
        segmentItem.computeBounds(bounds);
        return segmentItem;
    }

    /**
     * 设置激活态
     *
     * @param active
     */
    public final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 确保设备帧
     */
    public void ensureFrame() {
        // The capture happens only while frame is null, so later calls keep the first captured
        // image.
        if (frame == null) {
            Bitmap b = captureFrame();
            if (b != null) {
                frame = toFrame(b);
            }
        }
    }

    public int getIdCount() {
        // Null lists count as zero.
        return ids == null ? 0 : ids.size();
    }

    public int getNameCount() {
        return names == null ? 0 : names.size();
    }

    /**
     * 媒体时长
     */
    public long getDuration() {
        return duration;
    }

    public HashMap<Integer, Integer> getPageMap() {
        return pageMap;
    }

    /**
     * 文字数
     */
    public int getLabelCount() {
        return labels == null ? 0 : labels.size();
    }

    /**
     * 获取帧率
     */
    public int getImageRatio() {
        return player != null ? player.getImageRatio() : 3;
    }

    public Easing getInterpolator(int p) {
        // Builds a new easing from the id on each call.
        return EasingFactory.create(p);
    }

    /**
     * 获取位图加载器
     */
    public BitmapCache getFrameLoader() {
        // Throws a NullPointerException if setPlayer was never called.
        return player.getFrameLoader();
    }

    /**
     * 获取前一片段
     *
     * @return
     */
    public BaseSegment getPrevious() {
        return previous;
    }

    /**
     * 获取前帧封面
     */
    public SegmentItem getPreviousFrame() {
        // Null until update has looked up a previous segment, and again after releasePrevious.
        return previous != null ? previous.getOutput() : null;
    }

    /**
     * 获取前一片段捕捉的画面帧
     */
    public SegmentItem getCurrentFrame() {
        // This is the previous segment's captured frame, not its render output; compare
        // getPreviousFrame.
        return previous != null ? previous.frame : null;
    }

    /**
     * 加载状态
     */
    public abstract boolean isStarted();

    public void notifyStart() {
        // Each notify method forwards this segment to the matching SegmentEvents hook.
        SegmentEvents.onStart(this);
    }


    public void notifyEnd() {
        SegmentEvents.onEnd(this);
    }

    /**
     * 重复次数
     *
     * @param count
     */
    public void notifyProgress(int count) {
        SegmentEvents.onRepeat(this, count);
    }

    /**
     * 视频播放位置
     */
    public void notifyTime(long time, MovieGlSurfaceView surfaceView) {
        SegmentEvents.onTick(this, time, surfaceView);
    }

    public void notifyRelease() {
        SegmentEvents.onCancel(this);
    }

    /**
     * Called on every frame with progress; ImageSegment2 does nothing here until its bitmap has
     * loaded.
     */
    public abstract void render(RenderContext c, float progress, boolean isLooping);

    public abstract SegmentItem getOutput();
}
