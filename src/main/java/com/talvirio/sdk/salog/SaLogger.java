/*
 * Counts shows and clicks per placement in one process-wide singleton. Each track call increments
 * one counter and logs the running total.
 */
package com.talvirio.sdk.salog;

import com.talvirio.sdk.log.AdLogger;

/** Counts shows and clicks per placement and logs them. */
public class SaLogger {
    private static volatile SaLogger instance;
    /**
     * Each placement maps to a two-slot array: index 0 counts shows and index 1 counts clicks.
     */
    private final java.util.Map<String, int[]> counts = new java.util.concurrent.ConcurrentHashMap<>();

    public static SaLogger getInstance() {
        if (instance == null) {
            synchronized (SaLogger.class) {
                if (instance == null) {
                    instance = new SaLogger();
                }
            }
        }
        return instance;
    }

    private int[] of(String placementId) {
        // computeIfAbsent creates the zeroed pair once per placement. A null id throws
        // NullPointerException, because ConcurrentHashMap rejects null keys.
        return counts.computeIfAbsent(placementId, k -> new int[2]);
    }

    public void trackShow(String placementId) {
        int[] placementCounts = of(placementId);
        // The array starts at 0, so the first show of a placement logs #1.
        placementCounts[0]++;
        AdLogger.log("[SaLogger] show " + placementId + " #" + placementCounts[0]);
    }

    public void trackClick(String placementId) {
        int[] placementCounts = of(placementId);
        placementCounts[1]++;
        AdLogger.log("[SaLogger] click " + placementId + " #" + placementCounts[1]);
    }
}
