// Stand-in for the Mintegral SDK (not served here): only the members the Mintegral adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.mbridge.msdk.out;

public class BannerSize {
    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
