/*
 * Logging helpers: the two-argument e joins name and message with a space and hands the result to
 * the one-argument e, which discards it.
 */
package androidx.lifecycle;

public class MultiUtils {
    private static boolean isDebug = false;
    private static final String TAG = "MultiLifecycle";

    public static void e(String msg) {
        // The message is not written anywhere.
    }

    public static void setDebug(boolean on) {
        isDebug = on;
    }

    public static void e(String name,String msg) {
        e(name + " " +msg);
    }
}
