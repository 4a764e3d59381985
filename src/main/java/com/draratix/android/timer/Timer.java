package com.draratix.android.timer;

/**
 * A timer that adds up the time between start and stop.
 */
public interface Timer {
    void start();

    void stop();

    long getElapsedTime();
}
