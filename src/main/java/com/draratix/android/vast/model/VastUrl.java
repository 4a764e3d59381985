/*
 * Wraps one URL string and rejects null at construction.
 */
package com.draratix.android.vast.model;

import kotlin.jvm.internal.Intrinsics;

public final class VastUrl {
    public final String url;

    public VastUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
    }
}
