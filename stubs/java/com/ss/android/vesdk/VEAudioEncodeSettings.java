// Stand-in for the ByteDance VE SDK (proprietary, not served): audio encode settings.
package com.ss.android.vesdk;

public class VEAudioEncodeSettings {
    public enum ENCODE_STANDARD { ENCODE_STANDARD_AAC }

    ENCODE_STANDARD codec = ENCODE_STANDARD.ENCODE_STANDARD_AAC;

    public static class Builder {
        private final VEAudioEncodeSettings s = new VEAudioEncodeSettings();

        public Builder setCodec(ENCODE_STANDARD codec) {
            s.codec = codec;
            return this;
        }

        public VEAudioEncodeSettings Build() {
            return s;
        }
    }
}
