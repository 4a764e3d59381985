/*
 * Read-only tracking data of a video ad: a click-through target, a single click tracker plus a
 * list of them, and lists of impression points and impression trackers, each getter returning the
 * stored field itself.
 */
package com.talvirio.sdk.ads.entity;

import java.util.ArrayList;

public class VideoAdEntity {
    private String clickThrough;
    private String clickTracking;
    private ArrayList<String> clickTrackings;
    private ArrayList<String> impressionPoint;
    private ArrayList<String> imptrackers;

    public String getClickThrough() {
        return clickThrough;
    }

    public String getClickTracking() {
        return clickTracking;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }

    public ArrayList<String> getImpressionPoint() {
        return impressionPoint;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }
}
