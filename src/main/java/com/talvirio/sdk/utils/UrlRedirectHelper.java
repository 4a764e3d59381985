/*
 * Resolves an ad click URL by following HTTP redirects one hop at a time and reports the final
 * target through RedirectCallback. followRedirect screens the input, then followRedirectWithRetry
 * calls requestLocation once per hop. requestLocation makes a single GET with automatic redirects
 * off and reads the Location header. The chain stops when a hop yields a store, non-http or empty
 * URL, returns the same URL, fails, or runs out of hops. Each step also reports to FirebaseLog
 * with status -1 on start, 1 on success and 0 on failure.
 */
package com.talvirio.sdk.utils;

import android.text.TextUtils;

import com.talvirio.sdk.other.FirebaseLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class UrlRedirectHelper {

    /**
     * Built on first use in requestLocation and reused for every later request, so its timeouts
     * and redirect setting apply to all calls.
     */
    static OkHttpClient httpClient;

    /**
     * remainTimes is the number of extra hops allowed after the first request: with 2, up to three
     * GETs run before "over times" is reported. An empty location fails with "url is null", and a
     * store or non-http URL succeeds as is with no request.
     */
    public static void followRedirect(final String location, final String placement, final String adType, final boolean needFirebaseStatistics, int remainTimes, final RedirectCallback callback) {
        // Status -1 marks the start. A second event with 0 or 1 follows from the early returns
        // below or from followRedirectWithRetry.
        FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, -1, location, location, "http", "");
        if (TextUtils.isEmpty(location)) {
            if (callback != null) {
                callback.onFailure(location, -1, "url is null");
            }
            FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, 0, location, location, "http", "url is null");
            return;
        }
        if (isEmptyOrNative(location)) {
            if (callback != null) {
                callback.onSuccess(location);
            }
            FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, 1, location, location, "http", "deeplink");
            return;
        }
        followRedirectWithRetry(remainTimes, placement, adType, needFirebaseStatistics, location, callback);
    }

    /**
     * Resolves one hop. The callback gets the Location header value, made absolute when it begins
     * with "/", or the requested URL when that header is absent or the status is neither a
     * redirect nor 200. A URL not beginning with "http" fails with "url error" before any request,
     * and no end event is tracked.
     */
    public static void requestLocation(final boolean needFirebaseStatistics, final String adType, final String placement, final String location, final RedirectCallback callback) {
        final long startTime = System.currentTimeMillis();
        FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, -1, location, "", "http", "", 0L);
        Request.Builder builder = new Request.Builder();
        builder.header("accept", "*/*");
        builder.header("connection", "Keep-Alive");
        if (!location.startsWith("http") && !location.startsWith("https")) {
            if (callback != null) {
                callback.onFailure(location, -1, "url error");
            }
            return;
        }
        builder.url(location);
        builder.get();
        final Request request = builder.build();
        if (httpClient == null) {
            // followRedirects(false) makes OkHttp hand back each redirect response instead of
            // following it, so each hop's Location can be read and counted. Connect, write, read
            // and the whole call are each capped at 10 seconds.
            httpClient = new OkHttpClient().newBuilder().followRedirects(false).connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
                    .callTimeout(10, TimeUnit.SECONDS).build();
        }
        httpClient.dispatcher();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // Milliseconds since the request started, sent with every end event.
                long finishTime = System.currentTimeMillis() - startTime;
                // Both timeout types go to onTimeout. Any other IOException goes to onFailure with
                // code -1 and the exception text.
                if (exception instanceof ConnectTimeoutException) {
                    FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 0, location, "", "http", "connect timeout", finishTime);
                    if (callback == null) {
                        return;
                    }
                    callback.onTimeout(location);
                    return;
                }
                if (exception instanceof SocketTimeoutException) {
                    FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 0, location, "", "http", "socket timeout", finishTime);
                    if (callback == null) {
                        return;
                    }
                    callback.onTimeout(location);
                    return;
                }
                FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 0, location, "", "http", exception.toString(), finishTime);
                if (callback == null) {
                    return;
                }
                callback.onFailure(location, -1, "exception:" + exception.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws MalformedURLException {
                long finishTime = System.currentTimeMillis() - startTime;
                int statusCode = response.code();
                // The body is never read. Closing it first frees the connection, while the status
                // and headers stay readable on the Response.
                response.close();
                // Redirect statuses and 200 are checked for a Location header.
                if (response.isRedirect() || statusCode == HttpURLConnection.HTTP_OK) {
                    String redirectLocation = response.headers().get("Location");
                    if (TextUtils.isEmpty(redirectLocation)) {
                        FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 1, location, redirectLocation, "http", "", finishTime);
                        if (callback != null) {
                            callback.onSuccess(location);
                            return;
                        }
                        return;
                    } else if (redirectLocation.startsWith("/")) {
                        // relative redirect: prefix it with the scheme, host and port of the requested url
                        URL urlObj = new URL(location);
                        // Only the scheme, host and port of the requested URL are kept. getPort
                        // gives -1 when no port is written, and that and 80 are left out. Example:
                        // https, host h, port 8443 and Location "/p" give the scheme, "://h:8443"
                        // and then "/p".
                        String schema = urlObj.getProtocol();
                        int port = urlObj.getPort();
                        String urlLocation = schema + "://" + urlObj.getHost();
                        if (port > 0 && port != 80) {
                            urlLocation = urlLocation + ":" + port;
                        }
                        String absoluteLocation = urlLocation + redirectLocation;
                        FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 1, location, absoluteLocation, "http", "add prefix", finishTime);
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(absoluteLocation);
                        return;
                    } else if (isMarketUrl(redirectLocation)) {
                        // Store links go back as success so followRedirectWithRetry ends the chain
                        // on them.
                        FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 1, location, redirectLocation, "http", "market", finishTime);
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(redirectLocation);
                        return;
                    } else {
                        // Any other absolute value also goes back as success, and
                        // followRedirectWithRetry decides whether to request it next.
                        FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 1, location, redirectLocation, "http", "unexpected location", finishTime);
                        if (callback == null) {
                            return;
                        }
                        callback.onSuccess(redirectLocation);
                        return;
                    }
                }
                // Any other status counts as success with the requested url; it is tracked with
                // status 0 and the status code.
                if (callback != null) {
                    callback.onSuccess(location);
                }
                FirebaseLog.getInstance().trackUrlRedirectRequestStatus(needFirebaseStatistics, adType, placement, 0, location, "", "http", statusCode + "", finishTime);
            }
        });
    }

    public static boolean isMarketOrNonHttp(String str) {
        if (!TextUtils.isEmpty(str) && (str.startsWith("https://play.google.com/store/apps") || (!str.startsWith("http") && !str.startsWith("https")))) {
            return true;
        }
        return false;
    }

    /**
     * Recursive hop loop: each successful hop either ends the chain or calls this again with the
     * new URL and time reduced by one. The location in its tracking events is the URL of the
     * current hop, not the one first passed to followRedirect.
     */
    private static void followRedirectWithRetry(final int time, final String placement, final String adType, final boolean needFirebaseStatistics, final String location, final RedirectCallback callback) {
        requestLocation(needFirebaseStatistics, adType, placement, location, new RedirectCallback() {
            @Override
            public void onSuccess(String redirectUrl) {
                // A store, non-http or empty result ends the chain as success.
                if (isEmptyOrNative(redirectUrl)) {
                    if (callback != null) {
                        callback.onSuccess(redirectUrl);
                    }
                    FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, 1, location, redirectUrl, "http", "maybe deeplink:" + redirectUrl);
                } else if (!location.equals(redirectUrl)) {
                    if (time > 0) {
                        followRedirectWithRetry(time - 1, placement, adType, needFirebaseStatistics, redirectUrl, callback);
                        return;
                    }
                    if (callback != null) {
                        callback.onFailure(redirectUrl, -1, "over times");
                    }
                    FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, 0, location, redirectUrl, "http", "over times");
                } else {
                    // Getting the same URL back means the server redirected no further, so it is
                    // final and is tracked as "unknown".
                    String desc;
                    if (callback != null) {
                        callback.onSuccess(redirectUrl);
                        desc = "unknown";
                    } else {
                        desc = "unknown";
                    }
                    FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, 1, location, redirectUrl, "http", desc);
                }
            }

            @Override
            public void onFailure(String redirectUrl, int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(redirectUrl, errorCode, errorMessage);
                }
                // Code and message are joined with no separator: -1 and "url error" become "-1url
                // error".
                FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, 0, location, redirectUrl, "http", errorCode + errorMessage);
            }

            @Override
            public void onTimeout(String redirectUrl) {
                if (callback != null) {
                    // Timeouts reach the outer callback as onFailure with code -1; its onTimeout
                    // is not called on this path.
                    callback.onFailure(redirectUrl, -1, "time out");
                }
                FirebaseLog.getInstance().trackUrlRedirectStatus(needFirebaseStatistics, adType, placement, 0, location, redirectUrl, "http", "timeout");
            }
        });
    }

    public static boolean isIntentUrl(String location) {
        if (TextUtils.isEmpty(location) || !location.startsWith("intent://")) {
            return false;
        }
        return true;
    }

    public static boolean isMarketUrl(final String location) {
        if (!TextUtils.isEmpty(location) && (location.startsWith("https://play.google.com/store/apps") || location.startsWith("market://"))) {
            return true;
        }
        return false;
    }

    private static boolean isEmptyOrNative(final String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return isMarketOrNonHttp(url);
    }

    /**
     * Methods may run on the caller's thread for the early exits, or on an OkHttp worker thread
     * once a request has been sent.
     */
    public interface RedirectCallback {
        void onSuccess(String location);

        void onFailure(String location, int errorCode, String errorMessage);

        void onTimeout(String location);
    }

}
