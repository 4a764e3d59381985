/*
 * Holds a URL, body, optional tag and callback for one request; setTag returns this for chaining,
 * and send passes the object to the singleton dispatcher.
 */
package com.dravavo.http;

public class HttpRequest {

    private String url;
    private String body;
    private String tag;
    private HttpCallback callback;

    public HttpRequest(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public HttpRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Passes this object itself to the dispatcher.
     */
    public void send() {
        HttpDispatcher.getInstance().submit(this);
    }

    /**
     * Set it before send(); send() submits the request.
     */
    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public HttpCallback getCallback() {
        return callback;
    }

    public String getBody() {
        return body;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }
}
