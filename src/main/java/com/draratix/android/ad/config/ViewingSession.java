/*
 * Reads a viewing session from JSON: ids, a token, a URL list, an optional page-load script block,
 * timings, a reward token and a duration update probability. Most keys are optional and default to
 * empty strings, zero or -1. Malformed JSON, a page_load_js that is not an object, or a
 * page_load_js without a map object throws JSONException to the caller.
 */
package com.draratix.android.ad.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ViewingSession {
    public final String viewingId;
    public final String token;
    public final List<String> urls;
    public final String rewardToken;
    /**
     * Holds -1 when probability_of_duration_update is absent or not numeric.
     */
    public final float durationUpdateProbability;

    /**
     * Parser for Viewing Session
     */
    public static final ViewingSessionParser INSTANCE = new ViewingSessionParser();

    public static final class ViewingSessionParser {
        public ViewingSession parse(String jsonString) throws org.json.JSONException {
            JSONObject jsonObject = new JSONObject(jsonString);
            String viewingId = jsonObject.optString("viewing_id");
            String token = jsonObject.optString("token");
            // Each urls element is added through optString, so the list keeps the array's order
            // and length.
            ArrayList urls = new ArrayList();
            JSONArray jsonArray = jsonObject.optJSONArray("urls");
            int index;
            if (jsonArray != null) {
                int length = jsonArray.length();
                if (length > 0) {
                    index = 0;
                    do {
                        urls.add(jsonArray.optString(index));
                        ++index;
                    } while(index < length);
                }
            }
            ViewingSession.PageLoadJs pageJs;
            String pageLoadJsJsonString = jsonObject.optString("page_load_js");
            // optString gives an empty string when page_load_js is absent, which selects empty
            // scripts and an empty map. Otherwise the value's text is parsed again as an object.
            if ((pageLoadJsJsonString.length() == 0)) {
                pageJs = new ViewingSession.PageLoadJs(new ArrayList(), new HashMap());
            } else {
                JSONObject pageLoadJsJson = new JSONObject(pageLoadJsJsonString);
                ArrayList scripts = new ArrayList();
                JSONArray pageLoadJsArray = pageLoadJsJson.optJSONArray("js");
                if (pageLoadJsArray != null) {
                    int length = pageLoadJsArray.length();
                    if (length > 0) {
                        index = 0;
                        do {
                            scripts.add(pageLoadJsArray.optString(index));
                            ++index;
                        } while(index < length);
                    }

                }

                // Unlike the js array, map is required: without it getJSONObject throws
                // JSONException.
                JSONObject mapJson = pageLoadJsJson.getJSONObject("map");
                HashMap<Integer, Integer> map = new HashMap<Integer,Integer>();
                Iterator<String> keyIterator = mapJson.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    Integer value = mapJson.getInt(key);
                    // String keys become integers, so {"0":3} yields the entry 0 to 3. A
                    // non-numeric key raises an unchecked NumberFormatException that escapes
                    // parse.
                    map.put(Integer.valueOf(key), value);
                }

                pageJs = new PageLoadJs(scripts, map);
            }
            
            // An absent visit_length or maximum_page_load_wait_time_in_seconds becomes 0, and an
            // absent reward_token becomes an empty string.
            int visitLength = jsonObject.optInt("visit_length");
            int maxWaitTime = jsonObject.optInt("maximum_page_load_wait_time_in_seconds");
            String rewardToken =  jsonObject.optString("reward_token");
            float probabilityOfDurationUpdate = (float)jsonObject.optDouble("probability_of_duration_update", -1.0D);

            return new ViewingSession(viewingId, token, urls, pageJs, visitLength, maxWaitTime, rewardToken, probabilityOfDurationUpdate);
        }
    }

    public static final class PageLoadJs {
        public PageLoadJs(List<String> js, Map<Integer, Integer> map) {
        }
    }

    public ViewingSession(String viewingId, String token, List<String> urls, PageLoadJs pageLoadJS, int visitLength, int maximumPageLoadWaitTime, String rewardToken, float durationUpdateProbability) {
        this.viewingId = viewingId;
        this.token = token;
        this.urls = urls;
        this.rewardToken = rewardToken;
        this.durationUpdateProbability = durationUpdateProbability;
    }
}
