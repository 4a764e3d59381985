/*
 * Serializes any object through one shared Gson instance, either to JSON text or to key=value
 * pairs built from its top-level fields. A null entity gives an empty string from both methods.
 */
package com.talvirio.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Entities as request content: toJson as a JSON text, toQueryString as key=value pairs joined by
 * '&' (values URL-encoded; nested objects as their JSON text).
 */
public class EntityUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object entity) {
        return entity == null ? "" : GSON.toJson(entity);
    }

    public static String toQueryString(Object entity) {
        if (entity == null) {
            return "";
        }
        // getAsJsonObject throws when the entity serializes to something other than a JSON object,
        // such as a bare string or a list.
        JsonObject json = GSON.toJsonTree(entity).getAsJsonObject();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            JsonElement value = entry.getValue();
            // Null fields are skipped, so they add neither a pair nor a separator.
            if (value == null || value.isJsonNull()) {
                continue;
            }
            // A primitive gives its bare text, so a name of "a b" becomes name=a+b. Arrays and
            // objects give compact JSON text, which is then URL-encoded.
            String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
            if (sb.length() > 0) {
                // The '&' is added only after the first pair, so the result never starts with a
                // separator.
                sb.append('&');
            }
            try {
                sb.append(entry.getKey()).append('=').append(URLEncoder.encode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getKey()).append('=').append(text);
            }
        }
        return sb.toString();
    }
}
