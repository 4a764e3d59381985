// Stand-in for the ByteDance VE SDK (proprietary, not served): display ratio, background and rotation of the preview.
package com.ss.android.vesdk;

public class VEDisplaySettings {
    float displayRatio = 1f;
    long backgroundColor;
    int rotation;

    public float getDisplayRatio() {
        return displayRatio;
    }

    public static class Builder {
        private final VEDisplaySettings s = new VEDisplaySettings();

        public Builder setDisplayRatio(float ratio) {
            s.displayRatio = ratio;
            return this;
        }

        public Builder setBackgroundColor(long color) {
            s.backgroundColor = color;
            return this;
        }

        public Builder setRotation(int rotation) {
            s.rotation = rotation;
            return this;
        }

        public VEDisplaySettings build() {
            return s;
        }
    }
}
