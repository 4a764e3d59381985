// Stand-in for Cronet (org.chromium.net): one HTTP request over HttpURLConnection. start() connects
// and reports onResponseStarted; each read() fills the buffer and reports onReadCompleted, or
// onSucceeded at the end; cancel() disconnects and reports onCanceled. Redirects are followed by
// the connection itself.
package org.chromium.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class UrlRequest {
    private final String url;
    private final Callback callback;
    private final Executor executor;
    private final String method;
    private final Map<String, String> requestHeaders;
    private volatile HttpURLConnection connection;
    private volatile InputStream input;
    private volatile UrlResponseInfo info;
    private volatile boolean canceled;

    private UrlRequest(Builder builder) {
        this.url = builder.url;
        this.callback = builder.callback;
        this.executor = builder.executor;
        this.method = builder.method;
        this.requestHeaders = builder.headers;
    }

    /**
     * Each call here opens a new connection, with no check against a second start, unlike Cronet,
     * which throws IllegalStateException. Redirects are left to HttpURLConnection, which does not
     * follow one that changes protocol (such as http to https), so onRedirectReceived is never
     * called.
     */
    public void start() {
        executor.execute(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                connection = conn;
                int code = conn.getResponseCode();
                Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                    if (h.getKey() != null) {
                        headers.put(h.getKey(), new ArrayList<>(h.getValue()));
                    }
                }
                info = new UrlResponseInfo(code, headers);
                if (!"HEAD".equals(method)) {
                    input = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                }
                if (!canceled) {
                    callback.onResponseStarted(this, info);
                }
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    public void followRedirect() {
        // the connection has followed the redirect already
    }

    public void read(final ByteBuffer buffer) {
        executor.execute(() -> {
            if (canceled) {
                return;
            }
            try {
                int n = -1;
                if (input != null) {
                    byte[] chunk = new byte[buffer.remaining()];
                    n = input.read(chunk);
                    if (n > 0) {
                        buffer.put(chunk, 0, n);
                    }
                }
                if (n < 0) {
                    close();
                    callback.onSucceeded(this, info);
                } else {
                    callback.onReadCompleted(this, info, buffer);
                }
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    /**
     * In this stub, onCanceled is queued on every call, even before start or after onSucceeded or
     * onFailed, unlike Cronet, where cancelling a finished request has no effect and onCanceled
     * comes at most once.
     */
    public void cancel() {
        canceled = true;
        close();
        executor.execute(() -> callback.onCanceled(this, info));
    }

    private void fail(Exception e) {
        close();
        if (!canceled) {
            callback.onFailed(this, info, new CronetException(e.getMessage(), e));
        }
    }

    private void close() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public static class Builder {
        private final String url;
        private final Callback callback;
        private final Executor executor;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();

        Builder(String url, Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setHttpMethod(String method) {
            this.method = method;
            return this;
        }

        /** HttpURLConnection caches nothing here, so there is no cache to skip. */
        public Builder disableCache() {
            return this;
        }

        public UrlRequest build() {
            return new UrlRequest(this);
        }
    }

    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception;

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception;

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception;

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);

        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        }
    }
}
