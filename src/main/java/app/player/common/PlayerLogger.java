package app.player.common;

import android.util.Log;

import app.util.LogUtil;

/**
 * The player library's log: debug lines go out only while LogUtil.enabled is set; errors always.
 */
public class PlayerLogger {
    public static void log(String tag, String msg) {
        if (LogUtil.enabled) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
