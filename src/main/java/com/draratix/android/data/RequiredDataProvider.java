/*
 * Builds a new JSON object from the string map on every toJson call. The map is kept as passed, so
 * entries added to it later show up in later results.
 */
package com.draratix.android.data;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class RequiredDataProvider implements JsonProvider {
    public final Map<String, String> requiredDataMap;

    public RequiredDataProvider(Map<String, String> requiredDataMap) {
        Intrinsics.checkNotNullParameter(requiredDataMap, "requiredDataMap");
        this.requiredDataMap = requiredDataMap;
    }

    @Override 
    public Object toJson(Continuation<? super JSONObject> continuation) {
        return new JSONObject(this.requiredDataMap);
    }
}
