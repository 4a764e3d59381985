/*
 * Wraps one OkHttpClient behind GET, JSON POST and form POST helpers. Each public method builds a
 * Request, or null when the URL does not start with http, and passes it to request. request
 * enqueues the call and posts every outcome through the main-looper Handler, so RequestCallback
 * methods run on the main thread. A null request is reported as a failure without any network
 * access.
 */
package com.talvirio.sdk.agreement.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;
import okhttp3.FormBody;

public class SimpleNetwork {
    /**
     * Seconds; used for connect, read, write and the whole-call limit.
     */
    private static final int TIME_OUT_SEC = 10;
    private static SimpleNetwork instance;
    private OkHttpClient client;
    private Handler mainHandler;

    public SimpleNetwork() {
        init();
    }

    /**
     * The query is built by plain concatenation in the Bundle's key order: keys a=1 and b=x give
     * url?a=1&b=x. A null Bundle leaves the URL unchanged.
     */
    private Request getGetRequestBody(String url, Bundle param) {
        if (!isNetworkUrl(url)) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();

        int i = 0;
        if (null != param) {
            Iterator<String> it = param.keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();

                if (i++ == 0) {
                    stringBuilder.append("?");
                } else {
                    stringBuilder.append("&");
                }

                stringBuilder.append(key).append("=").append(param.get(key));
            }
        }

        String getUrl = url + stringBuilder.toString();
        Request.Builder postBuilder = new Request.Builder();
        postBuilder.url(getUrl);
        postBuilder.get();
        return postBuilder.build();
    }

    /**
     * Lazily creates one shared instance without locking; the public constructor can still create
     * separate clients.
     */
    public static SimpleNetwork getInstance() {
        if (null == instance) {
            instance = new SimpleNetwork();
        }

        return instance;
    }

    /**
     * param must be non-null and every value a String, since each is cast before being added to
     * the form.
     */
    private Request getPostRequestBodyByForm(String url, Bundle param) {
        if (!isNetworkUrl(url)) {
            return null;
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        Iterator<String> it = param.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            formBuilder.add(key, (String) param.get(key));
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(formBuilder.build());
        requestBuilder.url(url);

        return requestBuilder.build();
    }

    private Request getPostRequestBodyByJson(String url, String json) {
        if(!isNetworkUrl(url)){
            return null;
        }
        Request.Builder requestBuilder = new Request.Builder();
        // Sends the JSON string unchanged with a UTF-8 JSON content type.
        requestBuilder.post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), json));
        requestBuilder.url(url);
        return requestBuilder.build();
    }

    private void init() {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
        clientBuilder.callTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
        clientBuilder.readTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(TIME_OUT_SEC, TimeUnit.SECONDS);
        client = clientBuilder.build();

        // Bound to the main looper so posted callbacks run on the main thread whatever thread
        // OkHttp answers on.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Any non-empty string starting with http passes, which includes https.
     */
    private boolean isNetworkUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    private void request(final Request request, final RequestCallback callback) {
        // The failure is still posted rather than called directly, so callers get the same
        // main-thread delivery as for real requests.
        if (null == request) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFailed(null, new IOException("invalid request url"));
                    }
                }
            });
            return;
        }

        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onFailed(request, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read here on OkHttp's worker thread, because string() blocks on
                    // the network; only the finished text is posted.
                    final String result = response.body().string();


                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onSuccess(response, result);
                            }
                        }
                    });
                } else {
                    // Non-2xx responses reach onFailed with a null exception, so callbacks cannot
                    // assume e is set.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onFailed(request, null);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Sends the bare URL with no query string.
     */
    public void Get(String url, RequestCallback callback) {
        Get(url, null, callback);
    }

    public void Get(String url, Bundle params, RequestCallback callback) {
        Request request = getGetRequestBody(url, params);
        request(request, callback);
    }

    public void Post(String url, String json, RequestCallback callback) {
        Request request = getPostRequestBodyByJson(url, json);
        request(request, callback);
    }

    public void Post(String url, Bundle params, RequestCallback callback) {
        Request request = getPostRequestBodyByForm(url, params);
        request(request, callback);
    }

    /**
     * String tags for the two POST body forms; the Post overloads choose by argument type, not by
     * these.
     */
    public static class POST_TYPE {
        public static final String JSON = "Json";
        public static final String FORM = "Form";
    }
}
