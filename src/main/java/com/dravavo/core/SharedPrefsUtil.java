/*
 * Reads and writes string values in one private preferences file, treating a null Context as an
 * empty read and a skipped write.
 */
package com.dravavo.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作类
 */
public class SharedPrefsUtil {
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ALX-AD", Context.MODE_PRIVATE);
    }


    /**
     * 获取String
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(key, "");
    }

    /**
     * 保存String值
     */
    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // commit writes synchronously on the calling thread, and its success result is ignored.
        getPrefs(context).edit().putString(key, value).commit();
    }
}
