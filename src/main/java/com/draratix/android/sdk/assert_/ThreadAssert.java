package com.draratix.android.sdk.assert_;

import android.os.Looper;
import com.draratix.android.sdk.utility.DraraTixLog;

/**
 * Checks the thread a call runs on; a breach is logged as an error.
 */
public class ThreadAssert {
    public void runningOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            DraraTixLog.e("Expected the main thread, running on " + Thread.currentThread().getName());
        }
    }
}
