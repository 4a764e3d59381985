/*
 * Lazily created singleton whose methods each fix an event name and pass their arguments, in
 * order, to track. init sets the analytics handle that all of them share. Until then, or if init
 * only ever gets null, events go to AdLogger and are not sent later. isFirebaseEnable reports
 * whether init has succeeded at least once.
 */
package com.talvirio.sdk.other;

import android.content.Context;
import android.os.Bundle;

import com.talvirio.sdk.ads.bidding.info.BiddingInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvirio.sdk.log.AdLogger;

import java.util.Arrays;

/**
 * The SDK's analytics events (bidding, VAST, app-open, redirects, Remote Config), sent to
 * Firebase Analytics with their parameters as p0, p1, ... (to the log before init).
 */
public class FirebaseLog {
    private static volatile FirebaseLog instance;
    /**
     * Becomes true on the first init with a non-null context and never goes back to false. Only
     * isFirebaseEnable reads it; track checks analytics instead.
     */
    private boolean enable;
    private FirebaseAnalytics analytics;

    /**
     * Double-checked locking on the volatile field creates a single FirebaseLog even when first
     * calls run at the same time.
     */
    public static FirebaseLog getInstance() {
        if (instance == null) {
            synchronized (FirebaseLog.class) {
                if (instance == null) {
                    instance = new FirebaseLog();
                }
            }
        }
        return instance;
    }

    /**
     * A null context leaves both fields unchanged, so an earlier init stays in effect; a repeated
     * init replaces the handle.
     */
    public void init(Context context) {
        if (context != null) {
            analytics = FirebaseAnalytics.getInstance(context);
            enable = true;
        }
    }

    public boolean isFirebaseEnable() {
        return enable;
    }

    /**
     * Example: track("x", 3, true, null) puts p0 "3", p1 "true" and p2 "null" into the bundle.
     * Parameter names follow argument order, so callers must keep positions stable for the same
     * meaning to land in the same parameter.
     */
    private void track(String event, Object... params) {
        if (analytics == null) {
            AdLogger.log("[FirebaseLog] " + event + " " + Arrays.toString(params));
            return;
        }
        Bundle bundle = new Bundle();
        for (int i = 0; i < params.length; i++) {
            // String.valueOf turns every value, null and numbers included, into text, so ints,
            // longs and booleans all reach analytics as strings.
            bundle.putString("p" + i, String.valueOf(params[i]));
        }
        analytics.logEvent(event, bundle);
    }

    /** A user property (name, value) set for a placement's Remote Config branch. */
    public void setUserProperty(String placementId, String name, String value) {
        // Once analytics is ready, placementId is dropped and only name and value become the user
        // property. Before init, the call goes through track and is logged with placementId
        // included.
        if (analytics != null) {
            analytics.setUserProperty(name, value);
        } else {
            track("setUserProperty", placementId, name, value);
        }
    }

    public void adjustTrackClick() {
        track("adjustTrackClick");
    }

    /**
     * A null info records nothing, not even a log line.
     */
    public void trackBidEvent(BiddingInfo info) {
        if (info != null) {
            track("trackBidEvent", info.getName(), info.getType(), info.getAdUnitId());
        }
    }

    public void trackAppOpenAdsChance(String p0, boolean p1) {
        track("trackAppOpenAdsChance", p0, p1);
    }

    public void trackAppOpenAdsChanceMaybe(String p0) {
        track("trackAppOpenAdsChanceMaybe", p0);
    }

    public void trackAppOpenAdsChanceProblem(String p0, String p1) {
        track("trackAppOpenAdsChanceProblem", p0, p1);
    }

    /**
     * Uses the same event name as the two-argument form, so this event may arrive with or without
     * p2.
     */
    public void trackAppOpenAdsChanceProblem(String p0, String p1, String p2) {
        track("trackAppOpenAdsChanceProblem", p0, p1, p2);
    }

    public void trackAppOpenAdsShow(String p0) {
        track("trackAppOpenAdsShow", p0);
    }

    public void trackBiddingClick(String p0, String p1) {
        track("trackBiddingClick", p0, p1);
    }

    public void trackBiddingRequest(int p0, String p1, String p2, String p3) {
        track("trackBiddingRequest", p0, p1, p2, p3);
    }

    public void trackBiddingShow(String p0, String p1) {
        track("trackBiddingShow", p0, p1);
    }

    public void trackBiddingShowActivityCreate(String p0) {
        track("trackBiddingShowActivityCreate", p0);
    }

    public void trackBiddingShowError(String p0, String p1, String p2) {
        track("trackBiddingShowError", p0, p1, p2);
    }

    public void trackBiddingVastImpression(String p0, String p1) {
        track("trackBiddingVastImpression", p0, p1);
    }

    public void trackBiddingVastShowStart(String p0, String p1) {
        track("trackBiddingVastShowStart", p0, p1);
    }

    public void trackBiddingWebViewError(String p0, String p1, boolean p2) {
        track("trackBiddingWebViewError", p0, p1, p2);
    }

    public void trackDspResourcePreLoad(String p0, String p1, boolean p2, boolean p3, String p4, String p5, String p6) {
        track("trackDspResourcePreLoad", p0, p1, p2, p3, p4, p5, p6);
    }

    public void trackDspShowNetState(String p0, String p1, boolean p2, boolean p3, String p4, boolean p5) {
        track("trackDspShowNetState", p0, p1, p2, p3, p4, p5);
    }

    public void trackGPOpenStatus(boolean p0, String p1, String p2, int p3, String p4, String p5, String p6, String p7, long p8) {
        track("trackGPOpenStatus", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void trackRCResult(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10) {
        track("trackRCResult", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10);
    }

    public void trackRCState(String p0, int p1) {
        track("trackRCState", p0, p1);
    }

    public void trackReportStatus(String p0, int p1, int p2, String p3, String p4) {
        track("trackReportStatus", p0, p1, p2, p3, p4);
    }

    public void trackSDKConfigRequest(String p0, int p1, long p2, long p3) {
        track("trackSDKConfigRequest", p0, p1, p2, p3);
    }

    public void trackUrlOpenStatus(boolean p0, String p1, String p2, int p3, String p4, String p5, String p6) {
        track("trackUrlOpenStatus", p0, p1, p2, p3, p4, p5, p6);
    }

    public void trackUrlRedirectRequestStatus(boolean p0, String p1, String p2, int p3, String p4, String p5, String p6, String p7, long p8) {
        track("trackUrlRedirectRequestStatus", p0, p1, p2, p3, p4, p5, p6, p7, p8);
    }

    public void trackUrlRedirectStatus(boolean p0, String p1, String p2, int p3, String p4, String p5, String p6, String p7) {
        track("trackUrlRedirectStatus", p0, p1, p2, p3, p4, p5, p6, p7);
    }

    public void trackVastClick(String p0, String p1, String p2) {
        track("trackVastClick", p0, p1, p2);
    }

    public void trackVastEndCardShow(String p0, String p1) {
        track("trackVastEndCardShow", p0, p1);
    }

    public void trackVastMediaFinish(String p0, String p1) {
        track("trackVastMediaFinish", p0, p1);
    }

    public void trackWebViewException(String p0, int p1, String p2) {
        track("trackWebViewException", p0, p1, p2);
    }

    public void trackSDKRequestNew(String p0, String p1, String p2, String p3, int p4, String p5) {
        track("trackSDKRequestNew", p0, p1, p2, p3, p4, p5);
    }

    /**
     * Ten positional values, p0 to p9; the ints and the long become text in track.
     */
    public void trackSDKWaterfallRequest(String p0, String p1, String p2, int p3, String p4, int p5, int p6, int p7, int p8, long p9) {
        track("trackSDKWaterfallRequest", p0, p1, p2, p3, p4, p5, p6, p7, p8, p9);
    }
}
