/*
 * Parses with one shared Gson; fromJson catches any parse or type mismatch, prints it and returns
 * null, so callers must check for null.
 */
package com.ralrilor.authorize.internal;

import com.google.gson.Gson;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    /**
     * Null when the text does not parse.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
