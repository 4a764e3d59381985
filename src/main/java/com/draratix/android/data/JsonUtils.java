/*
 * Copies each top-level key of one JSON object into another and overwrites any keys they share; a
 * null or empty source changes nothing.
 */
package com.draratix.android.data;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class JsonUtils {

    public static final void mergeJson(JSONObject target, JSONObject jsonToAdd) throws org.json.JSONException {
        Intrinsics.checkNotNullParameter(target, "<this>");
        if (jsonToAdd != null && jsonToAdd.length() > 0) {
            Iterator<String> keys = jsonToAdd.keys();
            Intrinsics.checkNotNullExpressionValue(keys, "jsonToAdd.keys()");
            while (keys.hasNext()) {
                String next = keys.next();
                // A nested object under a shared key replaces the old one whole and is not merged.
                target.put(next, jsonToAdd.get(next));
            }
        }
    }
}
