// Stand-in for iQIYI xHook (a native PLT hook library, not served and not loadable here): init
// reports that the native library is absent, so nothing is hooked; the other calls do nothing.
package com.qiyi.xhook;

import android.content.Context;

public class XHook {
    private static final XHook INSTANCE = new XHook();

    private XHook() {
    }

    public static XHook getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(Context ctx) {
        return false;
    }

    public synchronized void enableDebug(boolean flag) {
    }

    public synchronized void refresh(boolean async) {
    }
}
