package com.draratix.android.sdk.utility;

/**
 * The kinds of error the SDK reports; the name is sent as the error's label.
 */
public enum ErrorType {
    HYPRErrorAdDisplay,
    HYPRErrorInvalidEndpoint,
    HYPRErrorTypeJSONParsingFailure,
    HYPRErrorTypePostOfferQuestionsNotSupported,
    HYPRErrorTypeSDKInternalError
}
