/*
 * Indexes keyframes by id in a HashMap and finds the one whose time range covers a given time.
 * TimelineParser fills it through putKeyframe; add and the one-argument addKeyframe only forward
 * to it.
 */
package com.ralrilor.app.common.ve.segment.keyframe;

import com.ralrilor.app.common.ve.curve.Easing;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.HashMap;

public class KeyframeMap {

    private HashMap<Integer, Keyframe> keyframes = new HashMap<>();

    @Deprecated
    public KeyframeMap addKeyframe(int keyframeId, float timeStart, float timeEnd, Easing curve) {
        keyframes.put(keyframeId, new Keyframe(keyframeId, timeStart, timeEnd).setCurve(curve));
        return this;
    }

    public KeyframeMap putKeyframe(@NonNull Keyframe keyframe) {
        // A keyframe whose id is already present replaces the earlier one.
        keyframes.put(keyframe.id, keyframe);
        return this;
    }

    /**
     * Returns the first keyframe whose inclusive range start..end holds the time, in HashMap
     * iteration order, so where ranges overlap or touch (one ending at 2, the next starting at 2)
     * insertion order does not decide which comes back. Null when none covers the time.
     */
    public Keyframe findKeyframe(float time) {
        if (keyframes != null && keyframes.size() > 0) {
            for (int childKeyframeID : keyframes.keySet()) {
                Keyframe keyframe = keyframes.get(childKeyframeID);
                if (keyframe != null && time <= keyframe.end && time >= keyframe.start) {
                    return keyframe;
                }
            }
        }
        return null;
    }

    public Collection<Keyframe> getKeyframes() {
        // A live view of the map's values, not a copy.
        return keyframes.values();
    }

    /** The older API's names for putKeyframe. */
    public KeyframeMap add(@NonNull Keyframe keyframe) {
        return putKeyframe(keyframe);
    }

    public KeyframeMap addKeyframe(@NonNull Keyframe keyframe) {
        return putKeyframe(keyframe);
    }
}
