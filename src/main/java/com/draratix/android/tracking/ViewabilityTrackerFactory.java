/*
 * Creates one viewability tracker for a given URL to track.
 */
package com.draratix.android.tracking;

public interface ViewabilityTrackerFactory {
    ViewabilityTracker createTracker(String urlToTrack);
}
