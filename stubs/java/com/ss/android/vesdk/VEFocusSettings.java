// Stand-in for the ByteDance VE SDK (proprietary, not served): a focus point on the preview.
package com.ss.android.vesdk;

public class VEFocusSettings {
    public final int width;
    public final int height;
    public final int x;
    public final int y;
    public final float density;

    VEFocusSettings(int width, int height, int x, int y, float density) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.density = density;
    }

    public static class Builder {
        private final VEFocusSettings s;

        public Builder(int width, int height, int x, int y, float density) {
            s = new VEFocusSettings(width, height, x, y, density);
        }

        public VEFocusSettings build() {
            return s;
        }
    }
}
