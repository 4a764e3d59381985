/*
 * Mutable result of one request: result code, message, HTTP status and source request type.
 */
package com.dravavo.http;

import java.io.Serializable;

public class HttpResponse implements Serializable {
    public int code;
    public String message;
    public int httpCode;
    public int source;

    public boolean isSuccess() {
        // -101 marks a successful response
        return code == -101;
    }
}
