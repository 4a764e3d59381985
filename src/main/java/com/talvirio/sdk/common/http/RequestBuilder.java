package com.talvirio.sdk.common.http;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import k.a0;
import k.e0;
import k.f0;
import k.x;

public class RequestBuilder {
    private final static a0 OCTET_STREAM = a0.g("application/octet-stream");

    public static e0 buildPostRequest(String url, String content) {
        return buildPostRequestWithHeaders(url, content, null);
    }

    public static e0 buildPostRequestWithHeaders(String url, String content, Map<String, String> headers) {
        // Null content becomes an empty string, so a body is always attached.
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        // The content string is used as the body exactly as given.
        f0 body = f0.create(a0.g("applicaton/json; charset=utf-8"), content);
        x headers_ = buildHeaders(headers);

        e0.a req = new e0.a();
        req.p(url);
        req.l(body);
        req.j(headers_);

        return req.b();
    }

    private static x buildHeaders(Map<String, String> headers) {
        // Create HeaderBuilder from headers
        x.a headerBuilder = new x.a();
        // A null map gives an empty header set.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                headerBuilder.a(entry.getKey(), entry.getValue());
            }
        }
        return headerBuilder.e();
    }

    public static e0 buildGetRequest(String url, String content) {
        return buildGetRequestWithHeaders(url, content, null);
    }

    public static e0 buildGetRequestWithHeaders(String url, String content, Map<String, String> headers) {
        StringBuilder sb = new StringBuilder(url);
        // The query is appended only for non-empty content other than the literal "null". It is
        // appended as given, with no encoding.
        if (!TextUtils.isEmpty(content) && !content.equals("") && !content.equals("null")) {
            sb.append("?").append(content);
        }

        URL realUnl = null;
        {
            try {
                realUnl = new URL(sb.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        x headers_ = buildHeaders(headers);

        e0.a req = new e0.a();
        req.q(realUnl);
        req.j(headers_);
        req.g();

        return req.b();
    }

}
