/*
 * Runs one blocking HTTP or HTTPS request over HttpURLConnection and turns every outcome into an
 * HttpResponse instead of throwing. request opens the connection and applies timeouts, headers and
 * an optional POST body. It then follows redirects by calling itself, passes a 200 body to the
 * subclass's parseBody, and maps failures to numeric codes and the onError hook. Subclasses supply
 * requestType, config and parseBody, and readStream and logResponse are helpers for them. The
 * redirect counter and the timeouts are instance fields, so successive calls on one instance share
 * them.
 */
package com.dravavo.http;

import com.dravavo.log.LogCategory;
import com.dravavo.core.AlxLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class HttpClientBase {

    /**
     * Only incremented, never reset here, so on a fresh instance at most four redirects are
     * followed: the fifth raises it to 5 and the response gets code 1007.
     */
    private int redirectCount = 0;
    protected int requestType;
    protected HttpRequestConfig config;
    /**
     * Milliseconds; request replaces any value under 3000 with 10000 before connecting.
     */
    protected int connectTimeout = 10 * 1000, readTimeout = 10 * 1000;

    /**
     * If SslUtils returns null or anything throws, the exception is printed and the connection
     * keeps its default socket factory.
     */
    private void applySslFactory(HttpsURLConnection conn) {
        try {
            SSLSocketFactory factory = SslUtils.getDefaultSocketFactory();
            if (factory != null) {
                conn.setSSLSocketFactory(factory);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result codes: -101 for a 200 parsed by parseBody, 1003 for a malformed URL, 1004 for an I/O
     * failure before any status, 1006 for 500 to 600, 1005 for other exceptions, and 1007 for
     * other statuses, too many redirects or I/O after a status.
     */
    protected HttpResponse request(String url) {
        HttpResponse response = new HttpResponse();
        response.source = requestType;
        HttpURLConnection conn = null;
        OutputStreamWriter writer = null;
        InputStream stream = null;
        // stays -2 until a response code has been received
        int httpCode = -2;
        try {
            URL url1 = new URL(url);
            if (url.toLowerCase().startsWith("https")) {
                HttpsURLConnection sslConn = (HttpsURLConnection) url1.openConnection();
                conn = sslConn;
                applySslFactory(sslConn);
            } else {
                conn = (HttpURLConnection) url1.openConnection();
            }

            // These assignments overwrite the fields, so a readTimeout of 2000 becomes 10000 for
            // this call and for every later call on this instance.
            if (connectTimeout < 3000) {
                connectTimeout = 10 * 1000;
            }
            if (readTimeout < 3000) {
                readTimeout = 10 * 1000;
            }
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(config.method);
            conn.setDoInput(true);
            // addRequestProperty appends rather than replaces, and the Content-Type set just below
            // replaces any Content-Type given in headers.
            Map<String, String> headers = config.headers;
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (!HttpUtils.isEmpty(config.contentType)) {
                conn.setRequestProperty("Content-Type", config.contentType);
            }

            // This compares the method the connection accepted; setRequestMethod rejects lowercase
            // "post" with a ProtocolException, an IOException, so that request ends with code
            // 1004.
            if ("POST".equals(conn.getRequestMethod())) {
                conn.setDoOutput(true);
                if (!HttpUtils.isEmpty(config.body)) {
                    writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(config.body);
                    writer.flush();
                }
            }
            httpCode = conn.getResponseCode();// --> start connection
            response.httpCode = httpCode;
            // On a redirect the current connection is dropped and the recursive result for
            // Location is returned unchanged; this call's finally block still runs afterwards.
            if (HttpUtils.isRedirect(httpCode)) {
                String location = conn.getHeaderField("Location");
                if (++redirectCount < 5) {
                    conn.disconnect();
                    return request(location);
                } else {
                    response.code = 1007;
                    response.message = "Too many (> 5) redirects!";
                }
            } else if (httpCode == HttpURLConnection.HTTP_OK) {
                stream = conn.getInputStream();
                response.message = parseBody(url, stream, conn, response);
                response.code = -101;
            } else {
                // For example a 404 yields "404:Not Found".
                String errorMsg = httpCode + ":" + conn.getResponseMessage();
                if (HttpUtils.isEmpty(errorMsg)) {
                    errorMsg = "error code is:" + conn.getResponseCode();
                }
                // 503 maps to 1006 and 404 to 1007.
                if (httpCode >= 500 && httpCode < 601) {
                    response.code = 1006;
                } else {
                    response.code = 1007;
                }
                response.message = errorMsg;
                onError(response.code, errorMsg);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            response.message = e.getMessage();
            response.code = 1003;
            onError(response.code, e.getMessage());
        } catch (IOException ie) {
            ie.printStackTrace();
            // A failure while reading the body of a 200, including one thrown by parseBody,
            // already has a status code and so is reported as 1007.
            if (httpCode == -2) { // no response
                response.code = 1004;
            } else {
                response.code = 1007;
            }
            response.message = ie.getMessage();
            onError(response.code, ie.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            response.message = e.getMessage();
            response.code = 1005;
            onError(response.code, e.getMessage());
        } finally {
            HttpUtils.closeQuietly(writer);
            HttpUtils.closeQuietly(stream);
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Only a GBK charset from contentType is kept; any other, missing or empty charset decodes as
     * UTF-8. The whole body is buffered in memory in 1 KB reads, and the caller closes the stream.
     */
    protected String readStream(InputStream inputStream, String contentType) throws IOException {
        String charset = HttpUtils.extractCharset(contentType);
        if (!"gbk".equalsIgnoreCase(charset)) { // include Null/Empty
            charset = "UTF-8";
        }
        byte[] bytes = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = -1;
        while ((len = inputStream.read(bytes)) != -1) {
            out.write(bytes, 0, len);
        }
        return out.toString(charset);
    }

    /**
     * No-op hook for subclasses; request calls it for each failure except the too-many-redirects
     * case.
     */
    public void onError(int errorCode, String msg) {

    }

    /**
     * Called only for a 200 response; its return value becomes response.message and it may also
     * fill other fields of response.
     */
    abstract String parseBody(String url, InputStream is, HttpURLConnection urlConnection, HttpResponse response) throws IOException;

    /**
     * Logs the message at info level on success and at error level with an "Error: " prefix
     * otherwise; a null response is ignored.
     */
    protected void logResponse(HttpResponse response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            AlxLogger.info(LogCategory.DATA, "AlxHttp-response", response.message);
        } else {
            AlxLogger.error(LogCategory.DATA, "AlxHttp-response", "Error: " + response.message);
        }
    }

}
