package com.draratix.android.sdk.utility;

import org.json.JSONObject;

/**
 * JSON helpers for web view messages.
 */
public final class WebViewUtils {
    private WebViewUtils() {
    }

    /**
     * The string under key, or null when the key is absent or JSON null.
     */
    public static String getStringOrNull(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
