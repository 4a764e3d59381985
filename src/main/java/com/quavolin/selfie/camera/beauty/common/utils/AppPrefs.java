/*
 * Wraps MMKV's default store behind one shared object: every getter and setter fetches the store
 * again through kv() and passes the call straight to MMKV, so the object holds no values of its
 * own. The store must be set up before the first call. Getters without a default return false, 0,
 * 0L, 0f or null for a missing key.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import com.tencent.mmkv.MMKV;

/**
 * The app's key-value settings, kept in MMKV's default store (initialised by NoxApplication).
 */
public class AppPrefs {

    /**
     * Volatile so that a thread which sees it non-null outside the lock also sees the finished
     * object.
     */
    private static volatile AppPrefs instance;

    private AppPrefs() {
    }

    /** The default store of the MMKV root set up last (the application's). */
    private static MMKV kv() {
        return MMKV.defaultMMKV();
    }

    /**
     * Double-checked: the second null test inside the lock stops two threads that both saw null
     * from each making an instance.
     */
    public static AppPrefs getDefault() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    public static AppPrefs getInstance() {
        return getDefault();
    }

    /** The same store: the app keeps one, and every caller passes false. */
    public static AppPrefs getInstance(boolean multiProcess) {
        return getDefault();
    }

    public boolean getBoolean(String key) {
        return kv().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return kv().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        kv().putBoolean(key, value);
    }

    public int getInt(String key) {
        return kv().getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return kv().getInt(key, def);
    }

    public void putInt(String key, int value) {
        kv().putInt(key, value);
    }

    public long getLong(String key) {
        return kv().getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return kv().getLong(key, def);
    }

    public void putLong(String key, long value) {
        kv().putLong(key, value);
    }

    public float getFloat(String key) {
        return kv().getFloat(key, 0f);
    }

    public float getFloat(String key, float def) {
        return kv().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        kv().putFloat(key, value);
    }

    public String getString(String key) {
        return kv().getString(key, null);
    }

    public String getString(String key, String def) {
        return kv().getString(key, def);
    }

    public void putString(String key, String value) {
        kv().putString(key, value);
    }

    /**
     * Takes any number of keys and removes all of them from the same default store in a single
     * MMKV call.
     */
    public void remove(String... keys) {
        kv().removeValuesForKeys(keys);
    }
}
