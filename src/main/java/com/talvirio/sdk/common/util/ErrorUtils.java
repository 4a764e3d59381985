/*
 * Three ways to handle an SDK error message: throwException raises it as an
 * IllegalArgumentException, while ignore and logException return normally.
 */
package com.talvirio.sdk.common.util;

import android.util.Log;


/**
 * 处理SDK中的一些错误信息
 */
public class ErrorUtils {

    public static void ignore(String msg) {
    }

    public static void throwException(String msg) {
        throw new IllegalArgumentException(msg);
    }

    public static void logException(String msg) {
        try {
            throw new Exception(msg);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}
