// Stand-in for the AppLovin MAX SDK (not served here): only the members the MAX adapter calls. It loads
// no ads: every load reports a failure (no fill) on the main thread.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final String VERSION = "11.4.4-standin";
    private static AppLovinSdk instance;
    private final Settings settings = new Settings();
    private boolean enabled;
    private String mediationProvider;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public static void initializeSdk(Context context) {
        getInstance(context).enabled = true;
    }

    public void setMediationProvider(String provider) {
        this.mediationProvider = provider;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Settings getSettings() {
        return settings;
    }

    public void showMediationDebugger() {
    }

    public static class Settings {
        private boolean muted;
        private boolean verboseLogging;

        public void setMuted(boolean muted) {
            this.muted = muted;
        }

        public void setVerboseLogging(boolean verboseLogging) {
            this.verboseLogging = verboseLogging;
        }
    }
}
