/*
 * Accumulates elapsed milliseconds across one or more start/stop intervals, reading time from an
 * injected clock function. Starting while already running, or stopping while already stopped, does
 * nothing.
 */
package com.draratix.android.timer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class Stopwatch implements Timer {
    public long elapsedMillis;
    public final Function0<Long> elapsedRealtimeSource;
    public boolean running;
    public long startTime;

    public Stopwatch(Function0<Long> elapsedRealTime) {
        Intrinsics.checkNotNullParameter(elapsedRealTime, "elapsedRealTime");
        this.elapsedRealtimeSource = elapsedRealTime;
    }

    @Override // com.draratix.android.timer.Timer
    public void stop() {
        if (this.running) {
            this.running = false;
            // running is cleared first so that getElapsedTime returns only the stored total; e.g.
            // 200 ms stored, started at 1000 and stopped at 1500 gives 700.
            this.elapsedMillis = (this.elapsedRealtimeSource.invoke().longValue() - this.startTime) + getElapsedTime();
        }
    }

    @Override // com.draratix.android.timer.Timer
    public void start() {
        if (!this.running) {
            this.running = true;
            this.startTime = this.elapsedRealtimeSource.invoke().longValue();
        }
    }

    @Override // com.draratix.android.timer.Timer
    public long getElapsedTime() {
        // While running, adds the open interval without storing it, so reading the time never
        // changes state.
        return !this.running ? this.elapsedMillis : this.elapsedMillis + (this.elapsedRealtimeSource.invoke().longValue() - this.startTime);
    }

    /**
     * Bit 1 of defaultsMask selects the shared elapsed-realtime clock. Without it the given source
     * is used.
     */
    public Stopwatch(Function0 elapsedRealTime, int defaultsMask) {
        this((defaultsMask & 1) != 0 ? ElapsedRealtimeSource.instance : elapsedRealTime);
    }
}
