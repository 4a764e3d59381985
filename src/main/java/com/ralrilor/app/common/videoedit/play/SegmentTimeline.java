/*
 * Plays an ordered list of segments back to back on one time axis, with optional mask, foreground
 * and background overlays built from a template config. Each composition time maps to one segment
 * by summing segment durations. renderFrame calls updateCurrentSegment to pick that segment,
 * release the one just left and pre-start the next, then draws background, segment, mask and
 * foreground in that order. totalDuration is filled in by the constructor and read by every time
 * lookup, so segments must not change length afterwards without calling computeTotalDuration
 * again. The expected call order is construction, prepare and prepareStart, renderFrame once per
 * frame, and release at the end.
 */
package com.ralrilor.app.common.videoedit.play;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.FileUtils;
import com.ralrilor.app.common.ve.gl.ModeUtils;
import com.ralrilor.app.common.video.segment.BaseSegment;
import com.ralrilor.app.common.video.segment.BitmapSegment;
import com.ralrilor.app.common.video.segment.StateListener;
import com.ralrilor.app.common.video.segment.VideoSegment;
import com.ralrilor.app.common.ve.shader.RenderContext;
import com.ralrilor.app.common.xlog.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SegmentTimeline implements SegmentPlayer {
    private static final String TAG = "e";
    private List<BaseSegment> segments = new LinkedList<>();

    /**
     * Written by renderFrame on every frame and reset to 0 by resetPlayback or when playback
     * leaves the last segment; refreshOverlays reads it.
     */
    protected volatile int currentTime;
    /**
     * Segments seen on the previous frame; updateCurrentSegment compares against them so release
     * and update run once per switch, not every frame.
     */
    private BaseSegment currentSegment;
    private BaseSegment nextSegment;
    /**
     * Sum of all segment durations; getCurrentSegment throws while this is zero or negative.
     */
    private int totalDuration;
    protected int imageRatio;
    protected int ratio;
    private BitmapCache frameLoader;
    private TemplateConfig templateConfig;

    private VideoSegment foregroundLayer;
    private VideoSegment backgroundLayer;
    private BitmapSegment maskLayer;

    /**
     * Keep checkOverlayEnd from releasing an overlay again on every frame after its window has
     * passed; they are cleared once time falls back inside the window.
     */
    private boolean foregroundFinished = false;
    private boolean backgroundFinished = false;

    /**
     * Guards prepare so the overlays are updated only once until reset clears it.
     */
    private boolean prepared = false;

    public SegmentTimeline(List<String> imageList, List<BaseSegment> transitions, int ratio) {
        this(imageList, transitions, ratio, ratio);
    }

    public SegmentTimeline(List<String> imageList, List<BaseSegment> transitions, int ratio, int imageRatio) {
        this.imageRatio = imageRatio;
        this.ratio = ratio;
        this.frameLoader = new BitmapCache(imageList, imageRatio);

        segments.clear();
        segments.addAll(transitions);

        // Last image-list index handed out so far; each counted segment gets the next free index,
        // so segments claim consecutive runs of images.
        int indexEnd = -1;
        BaseSegment last = null;
        for (int i = 0, size = transitions.size(); i < size; i++) {
            BaseSegment segment = transitions.get(i);
            // Images this segment consumes: an animated segment that is not first counts one item
            // fewer, and labels and ids are subtracted. Example: animated, i = 2, itemCount 4,
            // labelCount 1, idCount 0 gives 3 - 1 = 2.
            int prev = (segment.isAnimated() && i != 0 ? (segment.getItemCount() - 1) : segment.getItemCount()) - segment.getLabelCount() - segment.getIdCount();
            // A non-positive count becomes 1 when the segment has ids, otherwise 0, so an id-only
            // segment still claims one image.
            prev = prev > 0 ? prev : (segment.getIdCount() > 0 ? 1 : 0);
            if (prev > 0) {
                // prev is always positive here, so the start index is indexEnd + 1. Example:
                // counts 3 then 2 give indices 0 and 3, and indexEnd ends at 4.
                segment.index = indexEnd + (prev > 0 ? 1 : 0);
                indexEnd += prev;
                // A final segment marks the segment before it, which makes renderFrame call
                // ensureFrame on that earlier segment near its end.
                if (segment.isFinal() && last != null) {
                    last.ensureFrameAtEnd = true;
                }
            } else {
                // 分镜资源数量为0
                segment.index = -1;
            }
            // Updated even for zero-count segments, so a final segment right after one marks the
            // zero-count segment.
            last = segment;
        }
        // Also attaches this timeline as each segment's player.
        computeTotalDuration();
    }

    public SegmentTimeline(List<String> imageList, TemplateConfig templateConfig, int ratio, int imageRatio) {
        this(imageList, TemplateParser.createSegments(templateConfig), ratio, imageRatio);
        this.templateConfig = templateConfig;
        // Runs after templateConfig is assigned because initOverlays reads it; the plain list
        // constructor leaves all three overlays null.
        initOverlays();
    }

    public SegmentTimeline(List<String> imageList, TemplateConfig templateConfig, List<BaseSegment> transitions, int ratio) {
        this(imageList, templateConfig, transitions, ratio, ratio);
    }

    public SegmentTimeline(List<String> imageList, TemplateConfig templateConfig, List<BaseSegment> transitions, int ratio, int imageRatio) {
        this(imageList, transitions, ratio, imageRatio);
        this.templateConfig = templateConfig;
        initOverlays();
    }

    /**
     * Throws IndexOutOfBoundsException when there are no segments.
     */
    public void applyFirstSegment(StateListener callback) {
        BaseSegment first = segments.get(0);
        first.setCallback(callback);
        first.update();
    }

    private void applyToOverlays(int speed) {
        if (foregroundLayer != null) foregroundLayer.notifyProgress(speed);
        if (backgroundLayer != null) backgroundLayer.notifyProgress(speed);
    }

    /**
     * Clamps time into each overlay's window before seeking it. Example: fg window 1000 to 4000
     * gives local 0 for time 500, 1500 for time 2500 and 3000 for time 5000. Nothing is sent when
     * configVersion is below 3.
     */
    private void seekOverlays(long time, MovieGlSurfaceView renderer) {
        if (foregroundLayer != null && templateConfig != null && templateConfig.configVersion >= 3) {
            if (time >= templateConfig.fg.start && time <= templateConfig.fg.end) {
                foregroundLayer.notifyTime(time - templateConfig.fg.start, renderer);
            } else if (time < templateConfig.fg.start) {
                foregroundLayer.notifyTime(0, renderer);
            } else if (time > templateConfig.fg.end) {
                foregroundLayer.notifyTime(templateConfig.fg.end - templateConfig.fg.start, renderer);
            }
        }
        if (backgroundLayer != null && templateConfig != null && templateConfig.configVersion >= 3) {
            if (time >= templateConfig.bg.start && time <= templateConfig.bg.end) {
                backgroundLayer.notifyTime(time - templateConfig.bg.start, renderer);
            } else if (time < templateConfig.bg.start) {
                backgroundLayer.notifyTime(0, renderer);
            } else if (time > templateConfig.bg.end) {
                backgroundLayer.notifyTime(templateConfig.bg.end - templateConfig.bg.start, renderer);
            }
        }
    }

    /**
     * Every segment is reactivated, released and refreshed; the mask is untouched here and is
     * handled by reset instead.
     */
    public void resetPlayback() {
        for (BaseSegment seg : segments) {
            seg.setActive(true);
            seg.release();
            seg.refresh();
        }
        if (foregroundLayer != null) {
            foregroundLayer.release();
            foregroundLayer.refresh();
        }
        if (backgroundLayer != null) {
            backgroundLayer.release();
            backgroundLayer.refresh();
        }
        currentTime = 0;
    }

    public void setSpeed(int speed) {
        for (BaseSegment anim : segments) {
            // Only segments whose segment count ModeUtils.isSupportedMode accepts get the speed.
            if (anim != null && ModeUtils.isSupportedMode(anim.getSegmentCount())) {
                anim.notifyProgress(speed);
            }
        }
        applyToOverlays(speed);
    }

    public void initLoader(@NonNull List<String> imageList) {
        frameLoader = new BitmapCache(imageList, imageRatio);
    }

    public void seek(long time, MovieGlSurfaceView renderer) {
        BaseSegment segment = getCurrentSegment(time);
        if (segment != null && ModeUtils.isSupportedMode(segment.getSegmentCount())) {
            // Converts composition time to segment-local time. Example: durations 3000 and 2000
            // with time 4000 select the second segment and send it 1000.
            segment.notifyTime(time - getSegmentOffset(segment), renderer);
        }
        seekOverlays(time, renderer);
    }

    public void setOverlayMuted(boolean muted) {
        if (segments != null && segments.size() > 0) {
            for (BaseSegment seg : segments) {
                if (seg instanceof VideoSegment) {
                    ((VideoSegment) seg).setMuted(muted);
                }
            }
        }
    }

    /**
     * Only the segments and the mask get bounds here.
     */
    public void setLayout(int screenWidth, int screenHeight, int viewportWidth, int viewportHeight) {
        List<BaseSegment> animations = getSegments();
        for (BaseSegment anim : animations) {
            anim.setBounds(screenWidth, screenHeight, viewportWidth, viewportHeight);
        }
        if (maskLayer != null) {
            maskLayer.setBounds(screenWidth, screenHeight, viewportWidth, viewportHeight);
        }
    }

    public void setVisible(boolean visible) {
        for (BaseSegment anim : segments) {
            anim.setLooping(visible);
        }
        if (foregroundLayer != null) foregroundLayer.setLooping(visible);
        if (backgroundLayer != null) backgroundLayer.setLooping(visible);
    }

    /**
     * Also used by the constructor; call it again after segment durations change so lookups use
     * the new total.
     */
    public int computeTotalDuration() {
        int duration = 0;
        for (BaseSegment s : segments) {
            s.setPlayer(this);
            duration += s.getDuration();
        }
        totalDuration = duration;
        return duration;
    }

    /**
     * Segments are notified first, then reset handles the overlays, and cached bitmaps are
     * recycled last.
     */
    public void release() {
        for (BaseSegment seg : segments) {
            if (seg != null) seg.notifyRelease();
        }
        reset();
        if (this.frameLoader != null) {
            this.frameLoader.recycleAll();
        }
    }

    /**
     * Stores the time, then draws layers from back to front so the foreground covers the segment
     * and the mask.
     */
    public void renderFrame(RenderContext context, int time) {
        currentTime = time;
        BaseSegment segment = updateCurrentSegment(time);
        if (segment != null) {
            float progressR = getSegmentProgress(segment, time);

            // templateConfig is non-null whenever an overlay exists, because overlays are only
            // created from it.
            if (backgroundLayer != null && time >= templateConfig.bg.start && time <= templateConfig.bg.end) {
                float bgP = computeProgress(backgroundLayer, templateConfig.bg.start, time);
                backgroundLayer.render(context, bgP, true);
            }

            segment.render(context, progressR, true);

            // The mask uses the segment's progress rather than its own window.
            if (maskLayer != null && time >= templateConfig.mask.start && time <= templateConfig.mask.end) {
                maskLayer.render(context, progressR, true);
            }

            if (foregroundLayer != null && time >= templateConfig.fg.start && time <= templateConfig.fg.end) {
                float fgP = computeProgress(foregroundLayer, templateConfig.fg.start, time);
                foregroundLayer.render(context, fgP, true);
            }

            // At 98% progress, a segment marked by the constructor gets ensureFrame called before
            // the next segment takes over.
            if (segment.ensureFrameAtEnd && progressR >= 0.98) {
                segment.ensureFrame();
            }
        }
    }

    /**
     * Progress of an overlay inside its window. Example: start 1000, duration 3000, time 2500
     * gives 0.5.
     */
    private float computeProgress(BaseSegment seg, long localStart, long time) {
        float p = 0f;
        if (seg != null) {
            p = (float) (time - localStart) / seg.getDuration();
            p = p > 1 ? 1f : p;
        }
        // Values above 1 are cut to 1; negatives and NaN (0 / 0 on a zero duration) become 0.
        return (p >= 0f && p <= 1f) ? p : 0f;
    }

    private void initOverlays() {
        if (templateConfig != null) {
            if (templateConfig.mask != null && FileUtils.isFileExists(templateConfig.mask.path)) {
                maskLayer = new BitmapSegment(templateConfig.mask.path);
            }
            if (templateConfig.fg != null && FileUtils.isFileExists(templateConfig.fg.path)) {
                // Overlay length is end minus start of its window; an overlay is only built when
                // its file exists on disk.
                foregroundLayer = new VideoSegment(templateConfig.fg.end - templateConfig.fg.start, 4, templateConfig.fg.path, templateConfig.fg.type, templateConfig.fg.sfactor, templateConfig.fg.dfactor);
            }
            if (templateConfig.bg != null && FileUtils.isFileExists(templateConfig.bg.path)) {
                backgroundLayer = new VideoSegment(templateConfig.bg.end - templateConfig.bg.start, 5, templateConfig.bg.path, templateConfig.bg.type, templateConfig.bg.sfactor, templateConfig.bg.dfactor);
            }
        }
    }

    /**
     * Called every frame; each overlay is released once when time passes its window end, and its
     * flag is re-armed when time returns inside the window.
     */
    private void checkOverlayEnd(int time) {
        if (foregroundLayer != null && templateConfig != null && templateConfig.configVersion >= 3) {
            if (time >= templateConfig.fg.start && time <= templateConfig.fg.end) {
                foregroundFinished = false;
            } else if (!foregroundFinished && time > templateConfig.fg.end) {
                foregroundFinished = true;
                foregroundLayer.release();
            }
        }
        if (backgroundLayer != null && templateConfig != null && templateConfig.configVersion >= 3) {
            if (time >= templateConfig.bg.start && time <= templateConfig.bg.end) {
                backgroundFinished = false;
            } else if (!backgroundFinished && time > templateConfig.bg.end) {
                backgroundFinished = true;
                backgroundLayer.release();
            }
        }
    }

    /**
     * Restores the mask to active, notifies both video overlays and lets prepare run again.
     */
    private void reset() {
        if (maskLayer != null) {
            maskLayer.setActive(true);
            maskLayer.refresh();
        }
        if (foregroundLayer != null) foregroundLayer.notifyRelease();
        if (backgroundLayer != null) backgroundLayer.notifyRelease();
        prepared = false;
    }

    /** Return the total duration of the scene set */
    public int getTotalDuration() {
        return totalDuration;
    }

    /** The photo ratio code the timeline was built with. */
    public int getImageRatio() {
        return imageRatio;
    }

    public BaseSegment getLastSegment() {
        // Throws IndexOutOfBoundsException on an empty list.
        return segments.get(segments.size() - 1);
    }

    public List<BaseSegment> getSegments() {
        return segments;
    }

    /**
     * Returns the segment after the one covering elapsedTime, wrapping to the first. Example:
     * durations 3000 and 2000 give the second segment for 1000 and the first for 4000 or anything
     * past the total.
     */
    public BaseSegment getNextSegment(int elapsedTime) {
        int duration = getTotalDuration();
        int size = segments.size();

        if (elapsedTime >= duration) {
            return segments.get(0);
        }

        long timeCount = 0;
        for (int i = 0; i < size; i++) {
            BaseSegment segment = segments.get(i);
            long segmentTime = segment.getDuration();

            if (elapsedTime >= timeCount && elapsedTime < timeCount + segmentTime) {
                if (i < size - 1) {
                    return segments.get(i + 1);
                } else {
                    return segments.get(0);
                }
            }
            timeCount += segmentTime;
        }
        Logger.debug(TAG, "getNextSegment error, elapsedTime:" + elapsedTime + ", return first segment");
        // Reached only for negative elapsedTime, which no segment range covers.
        return segments.get(0);
    }

    public BitmapCache getFrameLoader() {
        return frameLoader;
    }

    /**
     * Null for the first segment or one not in the list, since indexOf then returns 0 or -1.
     */
    public BaseSegment getPreviousSegment(BaseSegment segment) {
        BaseSegment pre = null;
        int currentIndex = segments.indexOf(segment);
        if (currentIndex > 0) {
            pre = segments.get(currentIndex - 1);
        }
        return (pre != null && pre != segment) ? pre : null;
    }

    /**
     * Time at or past the total maps to the last segment; negative time falls through the loop to
     * the first.
     */
    public BaseSegment getCurrentSegment(long elapsedTime) {
        int duration = getTotalDuration();
        if (duration <= 0) {
            throw new RuntimeException("Segment duration must >0!");
        }

        if (elapsedTime >= duration) {
            return segments.get(segments.size() - 1);
        }

        long timeCount = 0;
        for (BaseSegment segment : segments) {
            long segmentTime = segment.getDuration();
            if (elapsedTime >= timeCount && elapsedTime < timeCount + segmentTime) {
                return segment;
            }
            timeCount += segmentTime;
        }
        Logger.debug(TAG, "getCurrentSegment error, elapsedTime:" + elapsedTime + ", return first segment");
        return segments.get(0);
    }

    /**
     * Sum of durations before the segment; returns the full total if the segment is not in the
     * list.
     */
    private int getSegmentOffset(BaseSegment segment) {
        int offset = 0;
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            BaseSegment s = segments.get(i);
            if (s.equals(segment)) {
                break;
            }
            offset += s.getDuration();
        }
        return offset;
    }

    /**
     * Example: durations 3000 and 2000, second segment, time 4000 gives (4000 - 3000) / 2000 =
     * 0.5. Returns 0 for a segment not in the list or when the result is negative or NaN.
     */
    public float getSegmentProgress(BaseSegment segment, int timeOnComposition) {
        float progressR = 0f;
        int offset = 0;
        for (BaseSegment e : segments) {
            if (e.equals(segment)) {
                progressR = (float) (timeOnComposition - offset) / e.getDuration();
                progressR = progressR > 1 ? 1f : progressR;
                break;
            }
            offset += e.getDuration();
        }

        return (progressR >= 0f && progressR <= 1f) ? progressR : 0f;
    }

    public TemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    private void flushOverlays() {
        if (foregroundLayer != null) foregroundLayer.notifyStart();
        if (backgroundLayer != null) backgroundLayer.notifyStart();
    }

    private void refreshOverlays() {
        // Only overlays whose window contains currentTime are notified.
        if (foregroundLayer != null && templateConfig != null && templateConfig.configVersion >= 3) {
            if (currentTime >= templateConfig.fg.start && currentTime <= templateConfig.fg.end) foregroundLayer.notifyEnd();
        }
        if (backgroundLayer != null && templateConfig != null && templateConfig.configVersion >= 3) {
            if (currentTime >= templateConfig.bg.start && currentTime <= templateConfig.bg.end) backgroundLayer.notifyEnd();
        }
    }

    public int getRatio() {
        return ratio;
    }

    public boolean isEmpty() {
        List<BaseSegment> segments = getSegments();
        if (segments == null || segments.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Every supported segment and both video overlays get notifyStart.
     */
    public void pauseAll() {
        for (BaseSegment anim : segments) {
            if (anim != null && ModeUtils.isSupportedMode(anim.getSegmentCount())) {
                anim.notifyStart();
            }
        }
        flushOverlays();
    }

    public BaseSegment updateCurrentSegment(int time) {
        if (segments == null || segments.size() == 0) {
            return null;
        }
        // Time 0 starts a new pass, so the cached segments are cleared and the last segment is
        // released and refreshed, provided it is not also the first.
        if (time == 0) {
            currentSegment = null;
            nextSegment = null;
            BaseSegment last = getLastSegment();
            if (segments.size() > 1 && last != null) {
                last.release();
                last.refresh();
            }
        }
        checkOverlayEnd(time);
        BaseSegment currentSeg = getCurrentSegment(time);
        if (currentSeg != currentSegment) {
            // The segment being left is released only when the new one reports no mode.
            if (currentSegment != null && (currentSeg == null || !currentSeg.hasMode())) {
                currentSegment.release();
                currentSegment.refresh();
                if (currentSegment == getLastSegment()) {
                    // Leaving the last segment checks overlays at a time 10000 later, so any
                    // overlay whose window ends before that is marked finished and released, and
                    // currentTime goes back to 0.
                    checkOverlayEnd(time + 10000);
                    currentTime = 0;
                }
            }
            currentSegment = currentSeg;
            if (currentSegment != null && !currentSegment.isStarted()) {
                currentSegment.update();
            }
        }

        BaseSegment nextSeg = getNextSegment(time);
        if (nextSeg != nextSegment) {
            // The next segment is started early unless it is the first segment, which happens when
            // the current one is last and the timeline wraps.
            if (nextSeg != null && !nextSeg.isStarted() && nextSeg != getCurrentSegment(0)) {
                nextSeg.update();
            }
            nextSegment = nextSeg;
        }
        return currentSeg;
    }

    public void prepareStart() {
        setSpeed(1);
        // Uses the segment playing now, or the one at time 0 if playback has not run yet.
        BaseSegment segment = currentSegment != null ? currentSegment : getCurrentSegment(0);

        // update all segments to initial frame
        for (BaseSegment anim : segments) {
            if (anim != null && ModeUtils.isSupportedMode(anim.getSegmentCount())) {
                if (anim.equals(segment)) {
                    // The current segment gets notifyEnd while every other supported segment is
                    // moved to time 0.
                    anim.notifyEnd();
                } else {
                    anim.notifyTime(0, null);
                }
            }
        }
        refreshOverlays();
    }

    public void preloadFrames() {
        BitmapCache loader = this.getFrameLoader();
        if (loader != null) {
            // Every label is decoded before any is loaded with loadBitmapSafe, so the loading pass
            // runs after all labels are decoded.
            loader.preload();
            List<BaseSegment> segments = this.getSegments();
            for (BaseSegment anim : segments) {
                if (anim.getLabelCount() > 0) {
                    BaseSegment seg = anim;
                    List<String> labels = seg.labels;
                    for (int i = 0; i < labels.size(); i++) {
                        String label = labels.get(i);
                        loader.decodeBitmap(label);
                    }
                    for (int i = 0; i < labels.size(); i++) {
                        String label = labels.get(i);
                        loader.loadBitmapSafe(label);
                    }
                }
                if (anim.hasPageMap()) {
                    HashMap<Integer,Integer> pageMap = anim.getPageMap();
                    for (Integer key : pageMap.keySet()) {
                        Integer id = pageMap.get(key);
                        if (id != null) {
                            // Each page-map entry is loaded through its key and id, and the bitmap
                            // is stored on the segment under that id when loading returns one.
                            Bitmap bitmap = loader.loadResourceBitmap(key, id);
                            if (bitmap != null) anim.putBitmap(id, bitmap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the mask and both overlays once; call reset to allow it to run again.
     */
    public void prepare() {
        if (prepared) return;
        if (maskLayer != null) maskLayer.update();
        if (foregroundLayer != null) foregroundLayer.update();
        if (backgroundLayer != null) backgroundLayer.update();
        prepared = true;
    }
}
