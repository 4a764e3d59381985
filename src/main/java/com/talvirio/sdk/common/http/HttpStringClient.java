/*
 * Blocking HTTP client on HttpURLConnection that returns the whole response body as one string.
 * request chooses GET or POST from a "GET:" or "POST:" prefix. doRequest sends the data as a query
 * string for GET or as a text/plain body for POST, makes one extra request when the final URL
 * holds "isauth?ticket", and joins the lines of the reply.
 */
package com.talvirio.sdk.common.http;

import com.talvirio.sdk.common.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpStringClient {
    /**
     * Configuration，set keep-alive closed
     */
    static {
        // A System property applies to the whole process, so this setting reaches every
        // HttpURLConnection, not only this class's.
        System.setProperty("http.keepAlive", "false");
    }

    public static String request(String methodAndUrl, String data, String cookie) throws IOException {
        String result;
        // The prefix is stripped by length: "GET:" is 4 characters and "POST:" is 5, so "POST:x"
        // posts to "x". Any other prefix returns "" without making a request.
        if (methodAndUrl.startsWith("GET:")) {
            result = get(methodAndUrl.substring(4), data, cookie);
        } else if (methodAndUrl.startsWith("POST:")) {
            result = post(methodAndUrl.substring(5), data, cookie);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * http request
     */
    public static String doRequest(final String method, final String url, final String data, final String cookie) throws IOException {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        InputStream is = null;
        String result = "";

        try {
            // Null or empty data sends a bare request with the given method and no body or query.
            if (data == null || "".equals(data)) {
                conn = openConnection(new URL(url), cookie);
                conn.setRequestMethod(method);
                conn.setDoInput(true);
                conn.connect();
            } else {
                if ("GET".equals(method)) {
                    // Data is appended after "?" as it is, with no encoding added, so callers must
                    // pass it already encoded.
                    conn = openConnection(new URL(url + "?" + data), cookie);
                    conn.setRequestMethod(method);
                    conn.setDoInput(true);
                } else if ("POST".equals(method)) {
                    conn = openConnection(new URL(url), cookie);
                    conn.setRequestMethod(method);
                    conn.setRequestProperty("content-type", "text/plain");
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    PrintWriter out = null;
                    try {
                        out = new PrintWriter(conn.getOutputStream());
                        out.write(data);
                        out.flush();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }
            }
            if (conn != null) {
                is = conn.getInputStream();
            } else {
                is = null;
            }
            if (is != null) {
                URL finalUrl = conn.getURL();
                // After redirects are followed, a final URL containing "isauth?ticket" after its
                // first character is requested again with the same method and cookie but no body.
                // Its stream replaces the first one.
                if (finalUrl.toString().indexOf("isauth?ticket") > 0) {
                    conn = openConnection(finalUrl, cookie);
                    conn.setRequestMethod(method);
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                }
                reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuffer strBuffer = new StringBuffer();
                String line = null;
                // readLine drops line breaks, so a multi-line body comes back joined into one
                // line.
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line);
                }
                result = strBuffer.toString();
            }
        } finally {
            try {
                // Errors while closing are printed and swallowed, so they never replace the result
                // or an exception already on its way out.
                is.close();
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 开启连接
     */
    private static HttpURLConnection openConnection(final URL url, final String cookie) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 10 seconds, caches are off and redirects are
        // followed. A Cookie header is added only for a non-empty cookie.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setUseCaches(false);

        conn.setInstanceFollowRedirects(true);
        if (cookie != null && cookie.length() > 0) {
            LogUtils.verbose("NoxHttpClient", "SET:Cookie");
            conn.setRequestProperty("Cookie", cookie);
        }

        return conn;
    }

    public static String post(String url, String data, String cookie) throws IOException {
        return doRequest("POST", url, data, cookie);
    }

    public static String get(String url, String data, String cookie) throws IOException {
        return doRequest("GET", url, data, cookie);
    }

}
