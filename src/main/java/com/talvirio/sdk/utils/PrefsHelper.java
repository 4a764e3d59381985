/*
 * Wraps SharedPreferences reads and writes. Most methods share one cached handle to the
 * "appConfig" file, opened from the context passed to whichever method first finds the cache
 * empty; contexts passed later are ignored. Reads and putFloat run on the caller's thread, while
 * the put...Async methods queue a commit on the SDK thread pool and return at once, so a read made
 * right after may still see the old value. clearPrefs, putLongInPrefs and getLongFromPrefs open
 * the file named by their argument on every call and never touch the cache.
 */
package com.talvirio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvirio.sdk.common.util.ThreadPools;

public class PrefsHelper {

    /**
     * Cached handle for the file named by prefsName, null until the first call of a method that
     * uses the cache.
     */
    private static SharedPreferences preferences;
    /**
     * Default file for the cached handle; the prefsName parameters of clearPrefs, putLongInPrefs
     * and getLongFromPrefs shadow it.
     */
    private static String prefsName = "appConfig";

    public static void clearPrefs(Context context, String prefsName) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes on the calling thread and returns only after the write, so the file is
        // empty when this method returns.
        editor.commit();
    }

    public static void putFloat(Context context, final String key, final float value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        // Unlike the other setters on the shared file, this one commits on the calling thread and
        // blocks until the write is done.
        preferences.edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, final String key, float defaultVal) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences.getFloat(key, defaultVal);
    }

    public static void putStringAsync(Context context, final String key, final String value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The edit is made inside the task, so it lands whenever the pool runs it; the
                // order of several async writes to one key depends on the pool's scheduling.
                preferences.edit().putString(key, value).commit();
            }
        };
        // The Future from submit is dropped, so an exception thrown by the commit never reaches
        // the caller.
        ThreadPools.getThreadPoolExecutor().submit(runnable);


    }

    public static void putIntAsync(Context context, final String key, final int value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                preferences.edit().putInt(key, value).commit();
            }
        };
        ThreadPools.getThreadPoolExecutor().submit(runnable);
    }

    public static int getInt(Context context, final String key, int defaultVal) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences.getInt(key, defaultVal);
    }

    public static void putLongAsync(Context context, final String key, final long value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                preferences.edit().putLong(key, value).commit();
            }
        };
        ThreadPools.getThreadPoolExecutor().submit(runnable);
    }

    public static void putLongInPrefs(Context context, String prefsName, final String key, final long value) {
        // The handle is opened on the calling thread and captured as final for the task; only the
        // commit runs on the pool.
        final SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                preferences.edit().putLong(key, value).commit();
            }
        };
        ThreadPools.getThreadPoolExecutor().submit(runnable);
    }

    public static long getLong(Context context, final String key, long defaultVal) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences.getLong(key, defaultVal);
    }

    /**
     * Opens the named file on each call; a missing key gives defaultVal.
     */
    public static long getLongFromPrefs(Context context, String prefsName, final String key, long defaultVal) {
        SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultVal);
    }


    /**
     * Returns defaultVal when the key is absent; SharedPreferences throws ClassCastException if
     * the key holds a value of another type.
     */
    public static String getString(Context context, final String key, String defaultVal) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences.getString(key, defaultVal);
    }

    public static void putBooleanAsync(Context context, final String key, final boolean value) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                preferences.edit().putBoolean(key, value).commit();
            }
        };
        ThreadPools.getThreadPoolExecutor().submit(runnable);
    }

    public static boolean getBoolean(Context context, final String key, boolean defaultVal) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return preferences.getBoolean(key, defaultVal);
    }

}
