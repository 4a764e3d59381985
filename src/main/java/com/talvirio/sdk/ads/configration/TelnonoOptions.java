/*
 * Immutable option set made through its Builder: build copies the builder's values into final
 * fields, so later builder changes do not affect options already built.
 */
package com.talvirio.sdk.ads.configration;

/**
 * Options the app hands to the SDK (Telnono.setTelnonoOptions); read by the SDK through
 * Telnono.getTelnonoOptions(). Flags the app does not set keep their defaults.
 */
public class TelnonoOptions {
    private final int nativeCacheSize;
    private final boolean muted;
    private final boolean debug;
    private final boolean testMode;
    private final boolean bannerAutoRefresh;
    private final boolean thirdBannerAutoRefresh;
    private final boolean loadingDialogSupport;

    private TelnonoOptions(Builder builder) {
        this.nativeCacheSize = builder.nativeCacheSize;
        this.muted = builder.muted;
        this.debug = builder.debug;
        this.testMode = builder.testMode;
        this.bannerAutoRefresh = builder.bannerAutoRefresh;
        this.thirdBannerAutoRefresh = builder.thirdBannerAutoRefresh;
        this.loadingDialogSupport = builder.loadingDialogSupport;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isBannerAutoRefresh() {
        return bannerAutoRefresh;
    }

    public boolean isThirdBannerAutoRefresh() {
        return thirdBannerAutoRefresh;
    }

    public boolean isLoadingDialogSupport() {
        return loadingDialogSupport;
    }

    /**
     * Only nativeCacheSize and muted can be set, so every built object has debug, testMode and
     * loadingDialogSupport off and both auto-refresh flags on.
     */
    public static class Builder {
        /**
         * Defaults: one cached native ad, auto refresh on for both banner kinds, and every other
         * flag off.
         */
        private int nativeCacheSize = 1;
        private boolean muted;
        private boolean debug;
        private boolean testMode;
        private boolean bannerAutoRefresh = true;
        private boolean thirdBannerAutoRefresh = true;
        private boolean loadingDialogSupport;

        /**
         * The value is taken as given, with no range check, so 0 or negative values are stored
         * too.
         */
        public Builder setNativeCacheSize(int nativeCacheSize) {
            this.nativeCacheSize = nativeCacheSize;
            return this;
        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        /**
         * Each call returns a new object, so the builder can be used again.
         */
        public TelnonoOptions build() {
            return new TelnonoOptions(this);
        }
    }
}
