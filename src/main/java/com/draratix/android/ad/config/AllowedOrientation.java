package com.draratix.android.ad.config;

public enum AllowedOrientation {

    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    /**
     * The fallback for any orientation string other than the two above.
     */
    ANY("");

    // The key is not stored; parsing compares the raw strings.
    AllowedOrientation(String key) {}

}
