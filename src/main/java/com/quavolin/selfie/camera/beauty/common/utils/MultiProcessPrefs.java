/*
 * Reads and writes ints and longs in the MMKV store with id "multi_process", which kv() opens in
 * multi-process mode on each call. The object keeps no values itself, and a missing key returns
 * the caller's default.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import com.tencent.mmkv.MMKV;

/**
 * Settings shared by the main and the ":ads" process (an MMKV store in multi-process mode).
 */
public class MultiProcessPrefs {

    private static volatile MultiProcessPrefs instance;

    private static MMKV kv() {
        // Multi-process mode lets a value written by one process be read by the other.
        return MMKV.mmkvWithID("multi_process", MMKV.MULTI_PROCESS_MODE);
    }

    public static MultiProcessPrefs getInstance() {
        if (instance == null) {
            synchronized (MultiProcessPrefs.class) {
                if (instance == null) {
                    instance = new MultiProcessPrefs();
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return kv().getInt(key, def);
    }

    public void putInt(String key, int value) {
        kv().putInt(key, value);
    }

    public long getLong(String key, long def) {
        return kv().getLong(key, def);
    }

    public void putLong(String key, long value) {
        kv().putLong(key, value);
    }
}
