// Stand-in for Cronet (org.chromium.net; the Chromium network stack is not served on Maven Central):
// the failure a request reports.
package org.chromium.net;

import java.io.IOException;

public class CronetException extends IOException {
    public CronetException(String message, Throwable cause) {
        super(message, cause);
    }
}
