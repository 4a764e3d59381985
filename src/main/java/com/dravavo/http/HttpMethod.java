/*
 * Enumerates the GET, POST and PUT request methods, each holding its uppercase name.
 */
package com.dravavo.http;

public enum HttpMethod {

    GET("GET"), POST("POST"), PUT("PUT");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
