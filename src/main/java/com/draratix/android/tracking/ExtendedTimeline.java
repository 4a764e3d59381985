/*
 * Extends EventTimeline with a way to merge in another timeline and to report playback position
 * against total duration.
 */
package com.draratix.android.tracking;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ExtendedTimeline extends EventTimeline {
    Object mergeTimeline(EventTimeline eventTimeline, Continuation<? super Unit> continuation);

    Object trackDuration(long position, long duration, Continuation<? super Unit> continuation);
}
