/*
 * Value pair holding a video click's type and URL, both of which must be non-null.
 */
package com.draratix.android.vast.model;

import kotlin.jvm.internal.Intrinsics;

public final class VideoClick {
    public final String type;
    public final String url;

    public VideoClick() {
        this(null, null, 3);
    }

    public VideoClick(String type, String url) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(url, "url");
        this.type = type;
        this.url = url;
    }

    public VideoClick(String type, String url, int mask) {
        // Mask bit 1 blanks type and bit 2 blanks url. The no-argument constructor passes 3, which
        // gives two empty strings.
        this((mask & 1) != 0 ? "" : type, (mask & 2) != 0 ? "" : url);
    }
}
