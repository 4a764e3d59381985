/*
 * Keeps beauty strengths in the MMKV store with id "beauty_prefs", apart from the default store.
 * Each call reopens that store by id through kv() and forwards to MMKV with the caller's default.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import com.tencent.mmkv.MMKV;

/**
 * The user's beauty, reshape and makeup strengths, in their own MMKV store so they can be cleared
 * together.
 */
public class BeautyPrefs {

    private static volatile BeautyPrefs instance;

    private static MMKV kv() {
        return MMKV.mmkvWithID("beauty_prefs");
    }

    public static BeautyPrefs getInstance() {
        if (instance == null) {
            synchronized (BeautyPrefs.class) {
                if (instance == null) {
                    instance = new BeautyPrefs();
                }
            }
        }
        return instance;
    }

    public float getFloat(String key, float def) {
        return kv().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        kv().putFloat(key, value);
    }

    public int getInt(String key, int def) {
        return kv().getInt(key, def);
    }

    public void putInt(String key, int value) {
        kv().putInt(key, value);
    }

    /**
     * Empties the whole beauty_prefs store and leaves the AppPrefs default store untouched.
     */
    public void clear() {
        kv().clearAll();
    }
}
