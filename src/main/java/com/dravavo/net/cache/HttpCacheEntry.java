/*
 * Holds one cached HttpResponse, a tag, and a public lock object.
 */
package com.dravavo.net.cache;

import com.dravavo.http.HttpResponse;

import java.io.Serializable;

public class HttpCacheEntry implements Serializable {

    public final Object lock = new Object[0];
    public HttpResponse response = null;
    public String tag;
}
