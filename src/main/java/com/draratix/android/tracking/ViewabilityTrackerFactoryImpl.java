/*
 * Builds viewability trackers as PageTrackingSession objects. Each session shares the factory's
 * event controller and coroutine scope but gets its own stopwatches.
 */
package com.draratix.android.tracking;

import com.draratix.android.analytics.ClientNetworkService;
import com.draratix.android.timer.Stopwatch;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class ViewabilityTrackerFactoryImpl implements ViewabilityTrackerFactory {
    public final CoroutineScope coroutineScope;
    public final ClientNetworkService eventController;

    public ViewabilityTrackerFactoryImpl(ClientNetworkService eventController, CoroutineScope coroutineScope) {
        Intrinsics.checkNotNullParameter(eventController, "eventController");
        Intrinsics.checkNotNullParameter(coroutineScope, "coroutineScope");
        this.eventController = eventController;
        this.coroutineScope = coroutineScope;
    }

    @Override
    public ViewabilityTracker createTracker(String urlToTrack) {
        Intrinsics.checkNotNullParameter(urlToTrack, "urlToTrack");
        // Passing null with mask 1 makes each Stopwatch use ElapsedRealtimeSource.instance. The
        // four stopwatches are separate objects, so their times never mix.
        return new PageTrackingSession(urlToTrack, new Stopwatch(null, 1), new Stopwatch(null, 1), new Stopwatch(null, 1), new Stopwatch(null, 1), this.eventController, this.coroutineScope);
    }
}
