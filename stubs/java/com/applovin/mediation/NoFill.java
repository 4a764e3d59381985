// Stand-in for the AppLovin MAX SDK (not served here): only the members the MAX adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's answer to every load: error 204, no fill, posted to the main thread. */
public final class NoFill implements MaxError {
    public static final NoFill INSTANCE = new NoFill();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    @Override
    public int getCode() {
        return 204;
    }

    @Override
    public String getMessage() {
        return "No fill";
    }
}
