/*
 * Contract for types that build a JSONObject through a Kotlin continuation-style call.
 */
package com.draratix.android.data;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface JsonProvider {
    Object toJson(Continuation<? super JSONObject> continuation) throws org.json.JSONException;
}
