/*
 * Lazily created singleton that forwards a BiddingInfo to the event log context registered under
 * "aiad_event_log_context". If that context or the info is null, the event is dropped without any
 * log line.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.ads.bidding.info.BiddingInfo;
import com.talvirio.sdk.core.proxy.ContextProxy;

/** Reports bid events (win, impression, click) to the ad server's event log. */
public class BidEventLogger {
    /**
     * volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile BidEventLogger instance;

    public static BidEventLogger getInstance() {
        if (instance == null) {
            synchronized (BidEventLogger.class) {
                if (instance == null) {
                    instance = new BidEventLogger();
                }
            }
        }
        return instance;
    }

    public void logBidEvent(BiddingInfo info) {
        EventLogContext context = (EventLogContext) ContextProxy.getNoxContext("aiad_event_log_context");
        if (context != null && info != null) {
            context.reportEvent(info);
        }
    }
}
