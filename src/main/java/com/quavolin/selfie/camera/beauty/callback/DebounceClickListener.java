package com.quavolin.selfie.camera.beauty.callback;

import android.view.View;

/**
 * A click listener that drops clicks coming sooner than the interval after the last accepted one.
 * The last click time is shared by all instances, so two buttons cannot both fire in one burst.
 */
public abstract class DebounceClickListener implements View.OnClickListener {

    private static final long DEFAULT_INTERVAL_MS = 500;

    private static long lastClickTime;

    private final long intervalMs;

    public DebounceClickListener() {
        this(DEFAULT_INTERVAL_MS);
    }

    public DebounceClickListener(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /** True, and the click recorded, when at least intervalMs passed since the last accepted click. */
    public static synchronized boolean acceptClick(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalMs && now >= lastClickTime) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /** Lets the next click through at once. */
    public static synchronized void resetClickTime() {
        lastClickTime = 0;
    }

    @Override
    public final void onClick(View v) {
        if (acceptClick(intervalMs)) {
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
