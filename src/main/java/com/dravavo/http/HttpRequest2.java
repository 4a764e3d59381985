/*
 * Describes one HTTP request as package-visible fields that the http package's request code reads,
 * assembled through a fluent Builder. The no-argument constructor defaults the method to GET, and
 * logging stays on unless the builder turns it off.
 */
package com.dravavo.http;

import java.util.Map;

public class HttpRequest2 {
    String url;
    String body;
    Map<String, String> headers; //请求头
    String method;
    int requestCode;
    String contentType;
    boolean logEnabled = true;
    String referer;

    public HttpRequest2() {
        method = HttpMethod.GET.getValue();
    }

    public static class Builder{
        private String url;
        private String body;
        private int requestCode;
        private String contentType;
        private HttpMethod method;
        private Map<String, String> headers;
        /**
         * Boxed so build can tell an unset value (null) from an explicit false; null keeps the
         * request's default of true.
         */
        private Boolean logEnabled;
        private String referer;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * true selects a JSON body, false a form-encoded one; both declare UTF-8. If this is never
         * called, the request's contentType stays null.
         */
        public Builder setContentType(boolean isJSON) {
            if (isJSON) {
                contentType = "application/json; charset=UTF-8";
            } else {
                contentType = "application/x-www-form-urlencoded; charset=UTF-8";
            }
            return this;
        }

        public Builder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * Copies every collected value. requestCode has no setter here, so it keeps its int
         * default of 0, and a null method leaves the constructor's GET in place.
         */
        public HttpRequest2 build() {
            HttpRequest2 request = new HttpRequest2();
            request.url = this.url;
            request.body = this.body;
            request.requestCode = this.requestCode;
            request.contentType = this.contentType;
            request.headers = this.headers;
            request.referer = this.referer;
            if (logEnabled != null) {
                request.logEnabled = this.logEnabled;
            }
            if (method != null) {
                request.method = method.getValue();
            }
            return request;
        }


    }
}
