// Stand-in for the ByteDance VE SDK (proprietary, not served): video encode settings.
package com.ss.android.vesdk;

public class VEVideoEncodeSettings {
    int usage;
    int width;
    int height;
    int bps;
    int fps = 30;
    int resizeMode;
    boolean hwEnc;
    boolean remux;

    public int getBps() {
        return bps;
    }

    public VESize getVideoRes() {
        return new VESize(width, height);
    }

    public static class Builder {
        private final VEVideoEncodeSettings s = new VEVideoEncodeSettings();

        public Builder(int usage) {
            s.usage = usage;
        }

        public Builder(int usage, VEVideoEncodeSettings from) {
            s.usage = usage;
            if (from != null) {
                s.width = from.width;
                s.height = from.height;
                s.bps = from.bps;
                s.fps = from.fps;
                s.resizeMode = from.resizeMode;
                s.hwEnc = from.hwEnc;
                s.remux = from.remux;
            }
        }

        public Builder setVideoRes(int width, int height) {
            s.width = width;
            s.height = height;
            return this;
        }

        public Builder setSupportHwEnc(boolean hw) {
            s.hwEnc = hw;
            return this;
        }

        public Builder setBps(int bps) {
            s.bps = bps;
            return this;
        }

        public Builder setResizeMode(int mode) {
            s.resizeMode = mode;
            return this;
        }

        public Builder setFps(int fps) {
            s.fps = fps;
            return this;
        }

        public Builder setEnableRemuxVideo(boolean enable, boolean force) {
            s.remux = enable;
            return this;
        }

        public VEVideoEncodeSettings build() {
            return s;
        }
    }
}
