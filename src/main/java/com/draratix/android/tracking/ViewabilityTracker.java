/*
 * Declares the controls for a viewability tracking session: start, pause, visibility, viewability
 * and mute changes, and then completion with a result.
 */
package com.draratix.android.tracking;

public interface ViewabilityTracker {
    void complete(TrackingResult trackingResult);

    void pause();

    void setMuted(boolean muted);

    void setVisible(boolean visible);

    void setViewable(boolean viewable);

    void start();

    public enum TrackingResult {
        LOADED("loaded"),
        TIMED_OUT("timed_out");

        public final String value;

        TrackingResult(String value) {
            this.value = value;
        }
    }
}
