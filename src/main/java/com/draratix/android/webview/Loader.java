/*
 * Loads a URL with an optional user agent. LoaderDefaults.load ignores its mask, marker and agent
 * and loads with a null agent.
 */
package com.draratix.android.webview;

public interface Loader {

    public static final class LoaderDefaults {
        public static void load(Loader loader, String url, String userAgent, int defaultsMask, Object marker) {
            loader.load(url, null);
        }
    }

    void load(String url, String userAgent);
}
