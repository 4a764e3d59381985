/*
 * Takes a media file's URL, type, width and height, and requires the two strings to be non-null.
 */
package com.draratix.android.vast.model;

import kotlin.jvm.internal.Intrinsics;

public final class MediaFile {
    public MediaFile(String url, String type, long width, long height) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(type, "type");
    }

    public MediaFile(String url, String type, long width, long height, int mask) {
        // Mask bits 1, 2, 4 and 8 default url and type to empty strings and width and height to 0;
        // mask 15 defaults all four.
        this((mask & 1) != 0 ? "" : url, (mask & 2) != 0 ? "" : type, (mask & 4) != 0 ? 0L : width, (mask & 8) != 0 ? 0L : height);
    }

}
