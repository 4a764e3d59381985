// Stand-in for the ByteDance VE SDK (proprietary, not served): recorder preview settings (render size is used).
package com.ss.android.vesdk;

public class VEPreviewSettings {
    VESize renderSize = new VESize(720, 1280);

    public VESize getRenderSize() {
        return renderSize;
    }

    public static class Builder {
        private final VEPreviewSettings s = new VEPreviewSettings();

        public Builder setRenderSize(VESize size) {
            s.renderSize = size;
            return this;
        }

        public Builder setAsyncDetection(boolean b) {
            return this;
        }

        public Builder disableEffectInternalSetting(boolean b) {
            return this;
        }

        public Builder enable3buffer(boolean b) {
            return this;
        }

        public Builder enableEffectRT(boolean b) {
            return this;
        }

        public Builder enableCheckStatusWhenStopPreview(boolean b) {
            return this;
        }

        public Builder blockRenderExit(boolean b) {
            return this;
        }

        public VEPreviewSettings build() {
            return s;
        }
    }
}
