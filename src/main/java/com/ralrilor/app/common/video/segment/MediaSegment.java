/*
 * Base for segments that draw a list of bitmap-backed items through a GL filter. loadFrames fills
 * the list from three sources: bitmaps fetched from the cache by index, decoded labels and loaded
 * names. It then sets loaded and reports through notifyCallback. setBounds resizes the items and
 * forces prepare to run again, and render checks loaded and prepared before calling the subclass
 * draw. In animated or final mode, getItems and getItem put a previous or current frame in slot 0,
 * ahead of the loaded items.
 */
package com.ralrilor.app.common.video.segment;

import android.graphics.Bitmap;

import com.ralrilor.app.common.ve.filter.BaseGlFilter;
import com.ralrilor.app.common.ve.gl.BitmapUtils;
import com.ralrilor.app.common.videoedit.play.BitmapCache;
import com.ralrilor.app.common.videoedit.play.BitmapsCallback;
import com.ralrilor.app.common.ve.segment.keyframe.Keyframe;
import com.ralrilor.app.common.ve.segment.keyframe.KeyframeMap;
import com.ralrilor.app.common.ve.segment.keyframe.SegmentCurveConfig;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.ve.shader.Texture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaSegment extends BaseSegment {
    /**
     * CopyOnWriteArrayList iterators work on a snapshot, so the loops here don't throw when items
     * are added or cleared during them.
     */
    private volatile List<SegmentItem> items = new CopyOnWriteArrayList<>();
    private SegmentItem extraStage;

    protected MediaSegment(long duration, int mode) {
        super();
        this.duration = duration;
        this.mode = mode;
    }

    protected MediaSegment(int mode) {
        super();
        this.mode = mode;
    }

    // Releases the textures of all loaded items and of the extra stage, then clears the items
    private void releaseItems() {
        if (items != null && items.size() != 0) {
            for (SegmentItem item : items) {
                if (item != null) {
                    Texture source = item.source;
                    if (source != null) {
                        source.release();
                    }
                }
            }
        }
        SegmentItem stage = this.extraStage;
        if (stage != null) {
            Texture source = stage.source;
            if (source != null) {
                source.release();
            }
            this.extraStage = null;
        }
        items.clear();
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void loadFrames() {
        started = true;
        System.currentTimeMillis();
        // Only slots not taken by labels or names come from the cache: with 5 display slots, 1
        // label and 1 name, 3 bitmaps are fetched starting at index.
        int bitmapCount = getDisplayCount() - getLabelCount() - getNameCount();
        BitmapCache cache = getFrameLoader();
        if (bitmapCount > 0) {
            cache.getBitmaps(index, bitmapCount, new BitmapsCallback() {
                @Override
                public void onBitmapsLoaded(List<Bitmap> bitmaps) {
                    // Old textures are released only once the new bitmaps arrive, so the previous
                    // items remain in the list until then.
                    releaseItems();
                    // Labels and names are appended after the fetched bitmaps, which keeps the
                    // fetched frames at the front of items, where getOutput looks for them.
                    bitmaps.addAll(cache.decodeBitmaps(labels));
                    bitmaps.addAll(cache.loadBitmaps(names));
                    boolean loaded = true;
                    // An invalid bitmap is not stored and marks the segment not loaded, so render
                    // draws nothing, even though the callback still reports true.
                    for (Bitmap weakRef : bitmaps) {
                        if (BitmapUtils.isValid(weakRef)) {
                            SegmentItem item = toFrame(weakRef);
                            items.add(item);
                        } else {
                            loaded = false;
                        }
                    }
                    MediaSegment.this.loaded = loaded;
                    notifyCallback(true);
                }

                @Override
                public void onError(String error) {
                    notifyCallback(false);
                }
            });
        } else if (getLabelCount() > 0 || getNameCount() > 0) {
            releaseItems();
            List<Bitmap> bitmaps = new ArrayList<>();
            if (getLabelCount() > 0) {
                bitmaps.addAll(cache.decodeBitmaps(labels));
            }
            if (getNameCount() > 0) {
                bitmaps.addAll(cache.loadBitmaps(names));
            }
            boolean loaded = true;
            for (Bitmap weakRef : bitmaps) {
                if (BitmapUtils.isValid(weakRef)) {
                    SegmentItem item = toFrame(weakRef);
                    items.add(item);
                } else {
                    loaded = false;
                }
            }
            this.loaded = loaded;
            notifyCallback(true);
        }else{
            notifyCallback(false);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Each item's bounds are recomputed against the new segment rectangle. Clearing prepared
        // makes the next render rerun prepare with these bounds.
        if (items != null && items.size() != 0) {
            for (SegmentItem item : items) {
                if (item != null) {
                    item.computeBounds(this.bounds);
                }
            }
        }
        this.prepared = false;
    }

    @Override
    public void releaseFrames() {
        releaseItems();
        started = false;
    }
    @Override
    public boolean isReady() {
        // An empty list counts as not ready, as does any null item or any item without a source.
        if (items != null && items.size() != 0) {
            for (SegmentItem item : items) {
                if (item == null || !item.hasSource()) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Loaded once every frame has its source, the same test as isReady.
     */
    @Override
    public boolean isFinished() {
        return isReady();
    }

    public void addItem(SegmentItem frame) {
        items.add(frame);
    }

    public void drawWithKeyframes(RenderContext renderer, BaseGlFilter glFilter, KeyframeMap keyframe, float... values) {
        drawKeyframeItems(renderer, glFilter, getItems(), keyframe, values);
    }

    /**
     * values[0] must hold the time. It is overwritten in place with the matching keyframe's value
     * at that time, and the keyframe id is appended, so {t, a} becomes {value, a, id}. Nothing is
     * drawn when no keyframe matches, the keyframe has no segments, there are no items, or
     * allVisibleIn rejects them.
     */
    public void drawKeyframeItems(RenderContext renderer, BaseGlFilter glFilter, List<SegmentItem> items, KeyframeMap keyframe, float... values) {
        if (keyframe == null || values == null || values.length < 1) return;
        float time = values[0];
        Keyframe keyframe1 = keyframe.findKeyframe(time);
        if (keyframe1 == null) return;
        float prog = keyframe1.getValue(time);
        int index = keyframe1.getId();
        values[0] = prog;
        float[] newParams = new float[values.length + 1];
        System.arraycopy(values, 0, newParams, 0, values.length);
        newParams[values.length] = index;
        List<SegmentCurveConfig> segments = keyframe1.getSegments();
        if (segments != null && items != null && items.size() > 0 && allVisibleIn(renderer, items)) {
            renderer.beginDraw();
            glFilter.setBlendEnabled(keyframe1.hasForwardEnd());
            glFilter.setClampEdges(keyframe1.hasReverseEnd());
            glFilter.setVisible(keyframe1.reversed);
            glFilter.setReversed(keyframe1.mirrored);
            glFilter.setIntensity(keyframe1.getOffset());
            glFilter.setTextureId(keyframe1.getIndex());
            glFilter.setSegments(segments);
            float[] transforms = keyframe1.getValues();
            // setTransform is called only when the keyframe carries exactly four values.
            if (transforms != null && transforms.length == 4) {
                glFilter.setTransform(transforms);
            }
            glFilter.render(items, newParams);
            renderer.endDraw();
        }
    }

    public void drawItems(RenderContext renderer, BaseGlFilter glFilter, List<SegmentItem> items, float... values) {
        // Drawing is skipped unless there are items and allVisibleIn accepts them.
        if (items != null && items.size() > 0 && allVisibleIn(renderer, items)) {
            renderer.beginDraw();
            glFilter.render(items, values);
            renderer.endDraw();
        }
    }

    public void drawAll(RenderContext renderer, BaseGlFilter glFilter, float... values) {
        drawItems(renderer, glFilter, getItems(), values);
    }

    public SegmentItem getItem(int pos) {
        SegmentItem stage;
        // In animated or final mode slot 0 is the previous or current frame, and item i sits at
        // items[i - 1].
        if (isAnimated()) {
            if (pos == 0) {
                stage = this.getPreviousFrame();
            } else {
                stage = items.get(pos - 1);
            }
        } else if (isFinal()) {
            SegmentItem currentFrame = getCurrentFrame();
            if (pos == 0) {
                stage = currentFrame;
            } else {
                stage = items.get(pos - 1);
            }
        } else {
            stage = items.get(pos);
        }
        return stage;
    }

    public List<SegmentItem> getItems() {
        // In animated or final mode this returns a new list with the extra leading frame, so
        // loaded [A, B] in animated mode gives [previous, A, B]. Otherwise the backing list itself
        // is returned.
        if (isAnimated()) {
            List<SegmentItem> items = new ArrayList<>(getItemCount());
            items.add(getPreviousFrame());
            items.addAll(this.items);
            return items;
        } else if (isFinal()) {
            List<SegmentItem> items = new ArrayList<>(getItemCount());
            items.add(getCurrentFrame());
            items.addAll(this.items);
            return items;
        } else {
            return this.items;
        }
    }
    @Override
    public void render(RenderContext renderer, float progress, boolean isLooping) {
        // Failed or partial loading leaves loaded false, so nothing renders.
        if (!this.loaded) return;
        // prepare runs on the render path and is retried on each render while it returns false.
        if (!this.prepared) {
            this.prepared = this.prepare();
        }
        if (this.prepared) {
            if (items != null && items.size() != 0) {
                draw(renderer, progress, isLooping);
            }
        }
    }

    @Override
    public SegmentItem getOutput() {
        try {
            // i is the number of cache-fetched bitmaps, which sit at the front of items, so i - 1
            // is the last fetched one. With 5 display slots, 1 label and 1 name, items[2] is
            // returned. Any exception during the lookup gives null.
            int i = getDisplayCount() - getLabelCount() - getNameCount();
            if (i - 1 >= 0 && i - 1 <= items.size()) {
                return items.get(i - 1);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
