/*
 * Keeps strings in memory, keyed by string, in one shared HashMap inside a lazily created single
 * instance. A null or empty key is never stored or looked up, and a null or empty content is never
 * stored.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class StringCache {
    private HashMap<String, String> cache;
    private static StringCache instance;
    private StringCache() {
        cache = new HashMap<>();
    }

    public static StringCache getInstance() {
        if (instance == null) {
           synchronized (StringCache.class) {
               if (instance == null) {
                   instance = new StringCache();
               }
           }
        }
        return instance;
    }

    /**
     * Returns null both for an empty key and for a key that was never stored.
     */
    public String getValue(String key) {
        String result = null;
        if (!TextUtils.isEmpty(key)) {
            result = cache.get(key);
        }
        return result;
    }

    /**
     * A blank content is dropped silently and does not replace an existing entry, so the old value
     * stays.
     */
    public void put(String key, String content) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(content)) {
            cache.put(key, content);
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            cache.remove(key);
        }
    }
}
