package com.talvirio.sdk.agreement.utils;

/** Thrown when a link redirects more times than allowed. */
public class MaxRedirectException extends Exception {
    public MaxRedirectException(String message) {
        super(message);
    }
}
