// Stand-in for Cronet (org.chromium.net): the response line and headers of a request.
package org.chromium.net;

import java.util.List;
import java.util.Map;

public class UrlResponseInfo {
    private final int httpStatusCode;
    private final Map<String, List<String>> headers;

    UrlResponseInfo(int httpStatusCode, Map<String, List<String>> headers) {
        this.httpStatusCode = httpStatusCode;
        this.headers = headers;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /** Header names compare without regard to case. */
    public Map<String, List<String>> getAllHeaders() {
        return headers;
    }
}
