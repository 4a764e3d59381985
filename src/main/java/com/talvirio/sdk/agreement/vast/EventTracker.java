/*
 * Fires the tracking URLs stored on a VastEntity by sending a GET for each one through the shared
 * SimpleNetwork instance. One lazily created EventTracker serves all callers. It keeps no state of
 * its own, so each call reads the entity's click, impression or per-event URL list afresh. Every
 * method returns quietly when the entity, the list, or the requested map entry is null or empty,
 * and it skips blank URLs, so a partly filled entity never throws here.
 */
package com.talvirio.sdk.agreement.vast;

import android.text.TextUtils;

import com.talvirio.sdk.agreement.network.SimpleNetwork;

import java.util.ArrayList;
import java.util.HashMap;

public class EventTracker {

    private static EventTracker instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static EventTracker getInstance() {
        if (instance == null)
            instance = new EventTracker();
        return instance;
    }

    /**
     * Key strings for trackTrackingEvent. The HashMap lookup is exact, so a key that differs only
     * in case, such as "midPoint" instead of "midpoint", finds no URLs and nothing is sent.
     */
    public static class Event {
        public static final String ACCEPT_INVITATION = "acceptInvitation";
        public static final String CLOSE = "close";
        public static final String COLLAPSE = "collapse";
        public static final String COMPLETE = "complete";
        public static final String CREATIVE_VIEW = "creativeView";
        public static final String ENGAGED_VIEW = "engagedView";
        public static final String EXPAND = "expand";
        public static final String FIRST_QUARTILE = "firstQuartile";
        public static final String FULLSCREEN = "fullscreen";
        public static final String MID_POINT = "midpoint";
        public static final String MUTE = "mute";
        public static final String PAUSE = "pause";
        public static final String RESUME = "resume";
        public static final String REWIND = "rewind";
        public static final String SKIP = "skip";
        public static final String START = "start";
        public static final String THIRD_QUARTILE = "thirdQuartile";
        public static final String UNMUTE = "unmute";
    }

    /**
     * Sends only the clickTrackings list; the entity's single clickTracking string is not read
     * here.
     */
    public void trackClickTracking(VastEntity vastEntity) {
        if (vastEntity == null) {
            return;
        }
        ArrayList<String> clickTrackings = vastEntity.getClickTrackings();

        if (clickTrackings == null || clickTrackings.size() == 0) {
            return;
        }
        for (String clickTracking : clickTrackings) {
            if (!TextUtils.isEmpty(clickTracking)) {
                SimpleNetwork.getInstance().Get(clickTracking, null);
            }
        }
    }

    /**
     * Uses the imptrackers list, not the entity's single impression string.
     */
    public void trackImpTracking(VastEntity vastEntity) {
        if (vastEntity == null) {
            return;
        }
        ArrayList<String> imptrackers = vastEntity.getImptrackers();
        if (imptrackers == null || imptrackers.size() == 0)
            return;
        for (String imptracker : imptrackers) {
            if (!TextUtils.isEmpty(imptracker)) {
                SimpleNetwork.getInstance().Get(imptracker, null);
            }
        }
    }

    public void trackTrackingEvent(String event, VastEntity vastEntity) {
        if (vastEntity == null) {
            return;
        }
        HashMap<String, ArrayList<String>> trackingEvents = vastEntity.getTrackingEvents();
        if (trackingEvents == null || trackingEvents.size() == 0)
            return;
        // Only the list under this exact event key is fired. For example, "start" mapped to two
        // non-empty URLs yields two GETs, while an absent key returns without any call.
        ArrayList<String> eventArray = trackingEvents.get(event);
        if (eventArray == null || eventArray.size() == 0)
            return;

        for (String url : eventArray) {
            if (!TextUtils.isEmpty(url)) {
                SimpleNetwork.getInstance().Get(url, null);
            }
        }

    }


}
