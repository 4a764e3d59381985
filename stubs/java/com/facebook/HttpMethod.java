// Stand-in for the Facebook SDK's HttpMethod (Facebook sign-in).
package com.facebook;

public enum HttpMethod {
    GET
}
