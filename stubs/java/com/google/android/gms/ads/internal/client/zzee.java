// Stand-in for Google Mobile Ads internals (play-services-ads, not served here): the client the ad
// adapter base pokes; it holds nothing.
package com.google.android.gms.ads.internal.client;

public class zzee {
    private static final zzee INSTANCE = new zzee();

    public static zzee zzf() {
        return INSTANCE;
    }

    private void zzlock(android.content.Context context) {
    }
}
