/*
 * Declares Kotlin suspend-style callbacks for playback events (first frame, pause, resume, mute,
 * end, error, timeout) and for tracking impressions, viewability, clicks and elapsed time. Each
 * one returns either a result or the coroutine-suspended marker, as ViewingEventTimeline does when
 * its network submission suspends.
 */
package com.draratix.android.tracking;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EventTimeline {
    Object onClosed(Continuation<? super Unit> continuation);

    Object onComplete(Continuation<? super Unit> continuation);

    Object onEnded(Continuation<? super Unit> continuation);

    Object onError(Continuation<? super Unit> continuation);

    Object onFirstFrame(Continuation<? super Unit> continuation);

    Object onMuted(Continuation<? super Unit> continuation);

    Object onPaused(Continuation<? super Unit> continuation);

    Object onResumed(Continuation<? super Unit> continuation);

    Object onTimeout(Continuation<? super Unit> continuation);

    Object startTracking(Continuation<? super Unit> continuation);

    Object stopTracking(Continuation<? super Unit> continuation);

    Object trackClick(Continuation<? super Unit> continuation);

    /**
     * ViewingEventTimeline ignores an elapsed value of zero or less.
     */
    Object trackElapsed(long elapsed, Continuation<? super Unit> continuation);

    Object trackImpression(Continuation<? super Unit> continuation);

    Object trackViewable(Continuation<? super Unit> continuation);
}
