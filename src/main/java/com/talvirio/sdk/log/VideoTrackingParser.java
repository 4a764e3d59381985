/*
 * Copies a video ad's tracker URL lists from a map keyed by event name onto the matching setters
 * of a VideoAdEntity. Keys without a case are skipped, and fields whose key is absent keep their
 * current value.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.ads.entity.VideoAdEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VideoTrackingParser {
    /**
     * Keys are visited in the map's own iteration order. The order does not matter, because each
     * key writes a different field. A key mapped to null sets that field to null, replacing any
     * list it held.
     */
    public static void applyTrackingPoints(VideoAdEntity target,
            Map<String,ArrayList<String>> trackingPoints) {
        // A null or empty map leaves target untouched. target is only used when a known key is
        // found, so a null target paired with a map of unknown keys does not throw.
        if (trackingPoints != null && trackingPoints.size() != 0) {
            Set<String> keys = trackingPoints.keySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                // A null key, which a HashMap allows, throws NullPointerException at the string
                // switch below.
                String key = (String) it.next();

                //按照key进行分发
                switch (key) {
                    // Keys are matched exactly and case-sensitively, e.g. "Start" or
                    // "firstquartile" match no case and are ignored.
                    case "engagedView": {
                        target.setEngagedViewPoint(trackingPoints.get(key));
                        break;
                    }
                    //创意开始展示的追踪点
                    case "creativeView": {
                        target.setCreativeViewPoint(trackingPoints.get(key));
                        break;
                    }

                    //播放开始及进度追踪点
                    case "start": {
                        target.setStartPoint(trackingPoints.get(key));
                        break;
                    }

                    case "midpoint": {
                        target.setMidPoint(trackingPoints.get(key));
                        break;
                    }

                    case "firstQuartile": {
                        target.setFirstQuartilePoint(trackingPoints.get(key));
                        break;
                    }
                    case "thirdQuartile": {
                        target.setThirdQuartilePoint(trackingPoints.get(key));
                        break;
                    }

                    case "complete": {
                        target.setCompletePoint(trackingPoints.get(key));
                        break;
                    }

                    case "mute": {
                        target.setMutePoint(trackingPoints.get(key));
                        break;
                    }

                    case "unmute": {
                        target.setUnmutePoint(trackingPoints.get(key));
                        break;
                    }
                    case "pause": {
                        target.setPausePoint(trackingPoints.get(key));
                        break;
                    }
                    case "rewind": {
                        target.setRewindPoint(trackingPoints.get(key));
                        break;
                    }
                    case "resume": {
                        target.setResumePoint(trackingPoints.get(key));
                        break;
                    }
                    case "fullscreen": {
                        target.setFullscreenPoint(trackingPoints.get(key));
                        break;
                    }
                    case "expand": {
                        target.setExpandPoint(trackingPoints.get(key));
                        break;
                    }
                    case "collapse": {
                        target.setCollapsePoint(trackingPoints.get(key));
                        break;
                    }
                    case "acceptInvitation": {
                        target.setAcceptInvitationPoint(trackingPoints.get(key));
                        break;
                    }
                    case "close": {
                        target.setClosePoint(trackingPoints.get(key));
                        break;
                    }

                    // There is no default branch, so keys outside this list are skipped without
                    // any error or log.
                    case "skip": {
                        target.setSkipPoint(trackingPoints.get(key));
                        break;
                    }
                }
            }
        }
    }
}
