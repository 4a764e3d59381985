// Stand-in for the ByteDance camera settings (TTVE camera, proprietary, not served): only the members the code calls.
package com.ss.android.ttvecamera;

public class TECameraSettings {
    public static class ExposureCompensationInfo {
        public int min;
        public int max;
        public float step;

        public ExposureCompensationInfo(int min, int max, float step) {
            this.min = min;
            this.max = max;
            this.step = step;
        }
    }
}
