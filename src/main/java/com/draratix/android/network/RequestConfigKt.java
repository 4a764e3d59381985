/*
 * Converts between JSON and request settings. parseRequestConfig reads a RequestConfig from a JSON
 * string. putHeaders writes a multi-valued header map into a JSONObject, storing one joined string
 * per header name.
 */
package com.draratix.android.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestConfigKt {
    /**
     * All four keys are required. A missing key, or one that cannot be read as the needed type,
     * throws JSONException before any RequestConfig is built.
     */
    public static final RequestConfig parseRequestConfig(String json) throws JSONException {
        Intrinsics.checkNotNullParameter(json, "<this>");
        JSONObject jsonObject = new JSONObject(json);
        boolean followRedirect = jsonObject.getBoolean("followRedirect");
        int readTimeout = jsonObject.getInt("readTimeout");
        int connectionTimeout = jsonObject.getInt("connectionTimeout");
        JSONObject headers = jsonObject.getJSONObject("headers");
        // Built fresh on each call; an empty headers object gives an empty map rather than null.
        Map<String, String> headerMap = new HashMap<>();
        Iterator<String> keys = headers.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "headers.keys()");
        while (keys.hasNext()) {
            String name = keys.next();
            Intrinsics.checkNotNullExpressionValue(name, "it");
            // Each header value is read as text, so the map ends up with exactly one entry per
            // JSON key.
            String value = headers.getString(name);
            Intrinsics.checkNotNullExpressionValue(value, "headers.getString(it)");
            headerMap.put(name, value);
        }
        return new RequestConfig(followRedirect, readTimeout, connectionTimeout, headerMap);
    }

    public static final void putHeaders(JSONObject jsonObject, String key, Map<String, ? extends List<String>> map) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "<this>");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(map, "map");
        JSONObject headers = new JSONObject();
        for (Map.Entry<String, ? extends List<String>> entry : map.entrySet()) {
            String name = entry.getKey();
            // A null header name is stored under the empty string, since JSONObject does not
            // accept null names.
            if (name == null) {
                name = "";
            }
            // Values are joined with a comma and a space, with no prefix, suffix or truncation, so
            // the list [gzip, br] becomes "gzip, br".
            headers.put(name, CollectionsKt.joinToString(entry.getValue(), ", ", "", "", -1, "...", null));
        }
        // Replaces any value already stored under key.
        jsonObject.put(key, headers);
    }
}
