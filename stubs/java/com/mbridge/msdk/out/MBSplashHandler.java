// Stand-in for the Mintegral SDK (not served here): only the members the Mintegral adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.mbridge.msdk.out;

import android.view.ViewGroup;

public class MBSplashHandler {
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void setLoadTimeOut(long seconds) {
    }

    public void preLoad() {
        final MBSplashLoadListener l = loadListener;
        if (l != null) {
            NoFill.post(() -> l.onLoadFailed(ids, NoFill.MESSAGE, 1));
        }
    }

    /** Nothing was loaded, so nothing is ready to show. */
    public boolean isReady() {
        return false;
    }

    public void show(ViewGroup container) {
        if (showListener != null) {
            showListener.onShowFailed(ids, "not ready");
        }
    }
}
