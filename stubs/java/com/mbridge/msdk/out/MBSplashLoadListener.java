// Stand-in for the Mintegral SDK (not served here): only the members the Mintegral adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int requestType);

    void onLoadFailed(MBridgeIds ids, String message, int requestType);

    void isSupportZoomOut(MBridgeIds ids, boolean supported);
}
