/*
 * Completion states with their status strings; INPROGRESS maps to IN_PROGRESS, and the rest match
 * their names.
 */
package com.draratix.android.analytics;

public enum CompletionStatus {
    COMPLETED("COMPLETED"),
    PAYOUT_COMPLETE("PAYOUT_COMPLETE"),
    BACKGROUNDED("BACKGROUNDED"),
    INPROGRESS("IN_PROGRESS");

    public final String statusName;

    CompletionStatus(String name) {
        this.statusName = name;
    }
}
