// Stand-in for the ByteDance VE SDK (proprietary, not served): a width/height pair.
package com.ss.android.vesdk;

public class VESize {
    public int width;
    public int height;

    public VESize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
