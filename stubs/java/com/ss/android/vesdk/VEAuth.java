// Stand-in for the ByteDance VE SDK licence check (proprietary, not served): the licence is never granted.
package com.ss.android.vesdk;

public class VEAuth {
    /** Always refuses: returns a non-zero error whatever licence file is given. */
    public static int init(String licensePath) {
        return -1;
    }
}
