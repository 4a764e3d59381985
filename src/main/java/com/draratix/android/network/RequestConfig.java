/*
 * Immutable holder for per-request HTTP options: whether to follow redirects, read and connection
 * timeouts, and extra headers.
 */
package com.draratix.android.network;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RequestConfig {
    public final Map<String, String> headers;
    public final boolean followRedirect;
    public final int readTimeout;
    public final int connectionTimeout;

    public RequestConfig(boolean followRedirect, int readTimeout, int connectionTimeout, Map<String, String> additionalHeaders) {
        Intrinsics.checkNotNullParameter(additionalHeaders, "additionalHeaders");
        this.followRedirect = followRedirect;
        this.readTimeout = readTimeout;
        this.connectionTimeout = connectionTimeout;
        // The header map is kept by reference, so later changes the caller makes to it show
        // through here.
        this.headers = additionalHeaders;
    }

    /**
     * Mask bits replace arguments with defaults: 1 turns redirect on, 2 and 4 set the read and
     * connection timeouts to 30000, and 8 supplies a new empty HashMap. Mask 15 gives a fully
     * default config.
     */
    public RequestConfig(boolean followRedirect, int readTimeout, int connectionTimeout, Map additionalHeaders, int mask) {
        this((mask & 1) != 0 ? true : followRedirect, (mask & 2) != 0 ? 30000 : readTimeout, (mask & 4) != 0 ? 30000 : connectionTimeout, (mask & 8) != 0 ? new HashMap() : additionalHeaders);
    }
}
