/*
 * Describes one script resource by its URL, its API framework name and an optional flag; neither
 * string may be null.
 */
package com.draratix.android.vast.model;

import kotlin.jvm.internal.Intrinsics;

public final class JavaScriptResource {
    public final String apiFramework;
    public final boolean optional;
    public final String url;

    public JavaScriptResource() {
        this(null, null, false, 7);
    }

    public JavaScriptResource(String url, String apiFramework, boolean optional) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(apiFramework, "apiFramework");
        this.url = url;
        this.apiFramework = apiFramework;
        this.optional = optional;
    }

    public JavaScriptResource(String url, String apiFramework, boolean optional, int mask) {
        // Mask bits 1, 2 and 4 set url, apiFramework and optional to an empty string, an empty
        // string and false. The no-argument constructor's mask 7 defaults all three.
        this((mask & 1) != 0 ? "" : url, (mask & 2) != 0 ? "" : apiFramework, (mask & 4) != 0 ? false : optional);
    }
}
