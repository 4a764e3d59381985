package com.talvirio.sdk.common.util;

public class CallerUtils {
    /**
     * Get the caller name
     * @return the caller name
     */
    public static String getCallerMethodName() {
        // Index 1 is the method that called getCallerMethodName, because index 0 is this method
        // itself.
        return new Throwable().fillInStackTrace().getStackTrace()[1].getMethodName();
    }

}
