package com.draratix.android.analytics;

import com.draratix.android.sdk.utility.ErrorType;

/**
 * Reports an SDK error (type, message, severity) to the error-capture endpoint.
 */
public interface ErrorCaptureController {
    void reportError(ErrorType errorType, String errorMessage, int severityLevel);
}
