/*
 * Static helpers that build OkHttp requests: POST carries the content as its body, GET carries it
 * as a query string, and both accept optional headers from a map.
 */
package com.talvirio.sdk.common.http;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Headers;

public class RequestBuilder {
    private final static MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    public static Request buildPostRequest(String url, String content) {
        return buildPostRequestWithHeaders(url, content, null);
    }

    public static Request buildPostRequestWithHeaders(String url, String content, Map<String, String> headers) {
        // Null or empty content becomes an empty body, so a POST always carries one.
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        RequestBody body = RequestBody.create(MediaType.get("applicaton/json; charset=utf-8"), content);
        Headers requestHeaders = buildHeaders(headers);

        Request.Builder req = new Request.Builder();
        req.url(url);
        req.post(body);
        req.headers(requestHeaders);

        return req.build();
    }

    private static Headers buildHeaders(Map<String, String> headers) {
        // Create HeaderBuilder from headers
        Headers.Builder headerBuilder = new Headers.Builder();
        // A null map gives an empty header set. Otherwise each entry is added as one header.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return headerBuilder.build();
    }

    public static Request buildGetRequest(String url, String content) {
        return buildGetRequestWithHeaders(url, content, null);
    }

    public static Request buildGetRequestWithHeaders(String url, String content, Map<String, String> headers) {
        StringBuilder sb = new StringBuilder(url);
        // The query is appended only for content that is non-empty and not the literal "null". For
        // example, "a=1" turns "u" into "u?a=1", while "" or "null" leave the URL unchanged. The
        // given url must not already hold a query.
        if (!TextUtils.isEmpty(content) && !content.equals("") && !content.equals("null")) {
            sb.append("?").append(content);
        }

        URL requestUrl = null;
        {
            try {
                // A malformed URL is printed and leaves requestUrl null.
                requestUrl = new URL(sb.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        Headers requestHeaders = buildHeaders(headers);

        Request.Builder req = new Request.Builder();
        req.url(requestUrl);
        req.headers(requestHeaders);
        // GET is set last and is also OkHttp's default method.
        req.get();

        return req.build();
    }

}
