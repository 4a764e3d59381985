/*
 * Wraps SystemClock.elapsedRealtime as a Kotlin no-argument function, giving Stopwatch a shared
 * clock that counts from boot, including time spent in deep sleep.
 */
package com.draratix.android.timer;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ElapsedRealtimeSource extends Lambda<Long> implements Function0<Long> {
    public static final ElapsedRealtimeSource instance = new ElapsedRealtimeSource();

    public ElapsedRealtimeSource() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public Long invoke() {
        return Long.valueOf(SystemClock.elapsedRealtime());
    }
}
