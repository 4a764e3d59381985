// Stand-in for the ByteDance VE SDK (proprietary, not served): rotation steps.
package com.ss.android.vesdk;

public enum ROTATE_DEGREE {
    ROTATE_NONE, ROTATE_90, ROTATE_180, ROTATE_270
}
