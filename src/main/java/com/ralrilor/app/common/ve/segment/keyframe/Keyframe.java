/*
 * Holds one keyframe: an id, a start and end time, four values, an easing, flags and a list of
 * SegmentCurveConfig entries. TimelineParser.parseKeyframe builds it with the four-argument
 * constructor and then the fluent setters, each of which returns this so calls chain. getValue
 * turns a time into progress between start and end, shaped by the easing. hasForwardEnd and
 * hasReverseEnd scan the segment list on first call and keep their answers.
 */
package com.ralrilor.app.common.ve.segment.keyframe;

import com.ralrilor.app.common.ve.curve.Easing;

import java.util.ArrayList;
import java.util.List;

public class Keyframe {

    /**
     * The four-argument constructor replaces this list with whatever it is given, null included;
     * the deprecated constructor leaves it as this empty list.
     */
    private List<SegmentCurveConfig> segments = new ArrayList<>();

    /**
     * Stored as given by setValues or setColor, not copied; null until one of them is called.
     */
    private float[] values;

    /**
     * Read by getValue; when null the progress stays linear.
     */
    public Easing curve;
    public int id;
    /**
     * 关键帧起始时间
     */
    public float start;
    /**
     * 关键帧结束时间
     */
    public float end;
    public boolean reversed = false;
    public boolean mirrored = false;
    /**
     * 关键帧序位
     */
    private int index = -1;
    /**
     * TimelineParser sets this only for project version 21 and up; otherwise it stays 0.
     */
    private float offset = 0;

    /**
     * Null means not yet computed; hasForwardEnd fills it on its first call.
     */
    private Boolean cachedHasForwardEnd = null;

    private Boolean cachedHasReverseEnd = null;

    @Deprecated
    public Keyframe(int id, float start, float end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    /**
     * True when some segment of type 9 is disabled. The answer is kept after the first call, so
     * later calls return it without walking the segments again.
     */
    public boolean hasForwardEnd() {
        if (cachedHasForwardEnd == null) {
            if (segments != null && segments.size() > 0) {
                for (SegmentCurveConfig segment : segments) {
                    if (segment.getType() == 9) {
                        if (!segment.isEnabled()) {
                            cachedHasForwardEnd = Boolean.TRUE;
                            return cachedHasForwardEnd;
                        }
                    }
                }
            }
            cachedHasForwardEnd = Boolean.FALSE;
        }
        return cachedHasForwardEnd;
    }

    /**
     * Counterpart of hasForwardEnd: true when some type-9 segment is enabled. A list holding one
     * enabled and one disabled type-9 segment makes both methods true.
     */
    public boolean hasReverseEnd() {
        if (cachedHasReverseEnd == null) {
            if (segments != null && segments.size() > 0) {
                for (SegmentCurveConfig segment : segments) {
                    if (segment.getType() == 9) {
                        if (segment.isEnabled()) {
                            cachedHasReverseEnd = Boolean.TRUE;
                            return cachedHasReverseEnd;
                        }
                    }
                }
            }
            cachedHasReverseEnd = Boolean.FALSE;
        }
        return cachedHasReverseEnd;
    }


    public List<SegmentCurveConfig> getSegments() {
        return segments;
    }

    public float[] getValues() {
        return values;
    }

    public int getIndex() {
        return index;
    }

    public int getId() {
        return id;
    }

    public float getValue(float time) {
        return interpolate(time, curve);
    }

    /**
     * Linear progress from start to end, then passed through the given easing if there is one.
     * Example: start 2, end 4, time 3 gives 0.5 before easing. Times outside the range are not
     * clamped, so time 5 gives 1.5.
     */
    public float interpolate(float time, Easing curve) {
        float ratio = (time - start) / (end - start);
        if (curve != null) {
            ratio = curve.getInterpolation(ratio);
        }
        return ratio;
    }

    public float getOffset() {
        return offset;
    }

    public Keyframe setValues(float[] values) {
        this.values = values;
        return this;
    }

    public Keyframe setIndex(int index) {
        this.index = index;
        return this;
    }

    public Keyframe setCurve(Easing curve) {
        this.curve = curve;
        return this;
    }

    public Keyframe setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }

    public Keyframe setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
        return this;
    }

    public Keyframe setOffset(float offset) {
        this.offset = offset;
        return this;
    }

    /**
     * Keeps the given list itself; a null list is handled by hasForwardEnd and hasReverseEnd,
     * which then return false.
     */
    public Keyframe(int id, float start, float end, List<SegmentCurveConfig> segments) {
        this.id = id;
        this.start = start;
        this.end = end;
        this.segments = segments;
    }

    // The older keyframe API's names, on this engine.

    private boolean relative = false;
    /**
     * Separate from the enabled flag on each SegmentCurveConfig; hasForwardEnd and hasReverseEnd
     * read those, not this field.
     */
    private boolean enabled = false;
    private int mode = 0;

    /** The clear colour (RGBA) drawn behind the keyframe: the four values the filters take. */
    public Keyframe setColor(float[] color) {
        // Only forwards to setValues, so the colour and the values are the same array.
        return setValues(color);
    }

    /** The easing of the keyframe's progress. */
    public Keyframe setEasing(Easing easing) {
        return setCurve(easing);
    }

    /**
     * Another name for setCurve, like setEasing; whichever of the three is called last decides the
     * curve.
     */
    public Keyframe setRemap(Easing easing) {
        return setCurve(easing);
    }

    /** Kept with the keyframe; the current filters do not read it. */
    public Keyframe setRelative(boolean relative) {
        this.relative = relative;
        return this;
    }

    public boolean isRelative() {
        return relative;
    }

    /** Kept with the keyframe; the current filters do not read it. */
    public Keyframe setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Kept with the keyframe; the current filters do not read it. */
    public Keyframe setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return mode;
    }
}
