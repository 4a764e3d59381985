// Stand-in for the Mintegral SDK (not served here): only the members the Mintegral adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

/** Posts a load's "no fill" answer to the main thread, as the SDK answers there. */
final class NoFill {
    static final String MESSAGE = "no fill";

    private NoFill() {
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
