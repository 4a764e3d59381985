/*
 * Implements the event timeline for a viewing session in which only elapsed-time reports do any
 * work. A positive elapsed value is sampled at random and, when chosen, is submitted with the
 * viewing token and id through the client network service. Every other callback returns Unit at
 * once without suspending.
 */
package com.draratix.android.vast;

import com.draratix.android.analytics.ClientNetworkService;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.tracking.EventTimeline;

import java.util.Random;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ViewingEventTimeline implements EventTimeline {
    public final ClientNetworkService eventController;
    public final ThreadAssert threadAssert;
    /**
     * There is one generator per timeline, and each sampled trackElapsed call draws one float in
     * [0, 1) from it.
     */
    public final Random random = new Random();
    /**
     * Compared against a draw in [0, 1): a rate of 0 or below never samples, 1 or above always
     * samples, and -1 takes the default branch.
     */
    public final float sampleRate;
    public final String viewingId;
    public final String viewingToken;

    public ViewingEventTimeline(ClientNetworkService eventController, float sampleRate, String viewingToken, String viewingId, ThreadAssert threadAssert) {
        Intrinsics.checkNotNullParameter(eventController, "eventController");
        Intrinsics.checkNotNullParameter(viewingToken, "viewingToken");
        Intrinsics.checkNotNullParameter(viewingId, "viewingId");
        Intrinsics.checkNotNullParameter(threadAssert, "assert");
        this.eventController = eventController;
        this.sampleRate = sampleRate;
        this.viewingToken = viewingToken;
        this.viewingId = viewingId;
        this.threadAssert = threadAssert;
    }

    /**
     * The lifecycle callbacks here record nothing and complete without suspending.
     */
    @Override // com.draratix.android.tracking.EventTimeline
    public Object startTracking(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object stopTracking(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object trackImpression(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object trackViewable(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object trackClick(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object trackElapsed(long elapsed, Continuation<? super Unit> continuation) {
        boolean sampled;
        // Zero or negative elapsed values return before sampling, so they use no random draw.
        if (elapsed <= 0) {
            return Unit.INSTANCE;
        }
        // Reached only for positive values, so the main-thread assertion runs before any random
        // draw or network call.
        this.threadAssert.runningOnMainThread();
        float rate = this.sampleRate;
        // skip starts true and is cleared only when the draw is sampled.
        boolean skip = true;
        // A rate of -1 means none was configured; fall back to sampling 20%.
        if (rate == -1.0f) {
            // The default accepts draws up to and including 0.2, while a configured rate must
            // exceed the draw; e.g. a draw of 0.35 is sent with rate 0.5 but skipped under the
            // default.
            sampled = this.random.nextFloat() <= 0.2f;
        } else {
            sampled = this.random.nextFloat() < rate;
        }
        if (sampled) {
            skip = false;
        }
        if (skip) {
            return Unit.INSTANCE;
        }
        // Elapsed is sent as its decimal string, e.g. 1500 becomes "1500". The call takes the
        // caller's continuation, so it may suspend.
        Object result = this.eventController.submitRewardToken(this.viewingToken, this.viewingId, String.valueOf(elapsed), continuation);
        // Passing the suspended marker back lets the coroutine resume this call later; any
        // immediate result is replaced by Unit.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onFirstFrame(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onTimeout(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onEnded(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onPaused(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onResumed(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onMuted(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onClosed(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onError(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override // com.draratix.android.tracking.EventTimeline
    public Object onComplete(Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }
}
