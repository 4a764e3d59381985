/*
 * Checks that an HttpRequest2 exists and has a method and URL, then sends it with the inherited
 * request logic and returns the HttpResponse. When logging is enabled it also logs the URL, the
 * body and the response.
 */
package com.dravavo.http;

import com.dravavo.log.LogCategory;
import com.dravavo.core.AlxLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpRequestTask extends HttpClientBase {

    public HttpRequestTask(HttpRequest2 request) {
        config = request;
        if (config != null) {
            this.requestType = config.requestCode;
        }
    }

    /**
     * Returns the first problem found, or null when the request can be sent; a whitespace-only
     * method or URL counts as empty.
     */
    private String validateRequest() {
        if (config == null) {
            return "request obj is empty";
        }
        if (HttpUtils.isEmpty(config.method)) {
            return "request method is empty";
        }
        if (HttpUtils.isEmpty(config.url)) {
            return "url is empty";
        }
        return null;
    }

    /**
     * Returns the body text produced by readStream, which is given the connection's Content-Type
     * header.
     */
    @Override
    String parseBody(String url, InputStream inputStream, HttpURLConnection conn, HttpResponse response) throws IOException {
        return readStream(inputStream, conn.getContentType());
    }

    public HttpResponse execute() {

        String errMsg = validateRequest();
        // An invalid request never touches the network: it returns code 1003 with the validation
        // message and the request code as source.
        if (!HttpUtils.isEmpty(errMsg)) {
            HttpResponse response = new HttpResponse();
            response.code = 1003;
            response.message = errMsg;
            response.source = requestType;
            return response;
        }
        if (config.logEnabled) {
            AlxLogger.log(LogCategory.DATA, "AlxHttp-url", config.url);
            AlxLogger.log(LogCategory.DATA, "AlxHttp-params", config.body);
        }
        final HttpResponse response = request(config.url);
        if (config.logEnabled) {
            logResponse(response);
        }
        return response;
    }
}
