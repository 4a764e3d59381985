package com.talvirio.sdk.agreement.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import k.a0;
import k.c0;
import k.e0;
import k.f0;
import k.f_2;
import k.g0;
import k.g_2;
import k.v;

public class SimpleNetwork {
    /**
     * Passed with TimeUnit.SECONDS to all four timeout builder calls in init.
     */
    private static final int TIME_OUT_SEC = 10;
    private static SimpleNetwork instance;
    private c0 client;
    private Handler mainHandler;

    public SimpleNetwork() {
        init();
    }

    /**
     * Builds the query from the Bundle in key-set order. The first key gets "?" and the rest "&",
     * so {a=1, b=2} appends ?a=1&b=2. A null Bundle leaves the URL unchanged. Returns null for a
     * rejected URL.
     */
    private e0 getGetRequestBody(String url, Bundle param) {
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
        e0.a postBuilder = new e0.a();
        postBuilder.p(getUrl);
        postBuilder.g();
        return postBuilder.b();
    }

    /**
     * Created on the first call. The constructor is public, so any other instance builds its own
     * client.
     */
    public static SimpleNetwork getInstance() {
        if (null == instance) {
            instance = new SimpleNetwork();
        }

        return instance;
    }

    /**
     * param must be non-null. Every value is cast to String, so a non-String value throws
     * ClassCastException.
     */
    private e0 getPostRequestBodyByForm(String url, Bundle param) {
        if (!isNetworkUrl(url)) {
            return null;
        }
        v.a formBuilder = new v.a();
        Iterator<String> it = param.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            formBuilder.a(key, (String) param.get(key));
        }
        e0.a requestBuilder = new e0.a();
        requestBuilder.l(formBuilder.c());
        requestBuilder.p(url);

        return requestBuilder.b();
    }

    private e0 getPostRequestBodyByJson(String url, String json) {
        if(!isNetworkUrl(url)){
            return null;
        }
        e0.a requestBuilder = new e0.a();
        requestBuilder.l(f0.create(a0.g("application/json; charset=utf-8"), json));
        requestBuilder.p(url);
        return requestBuilder.b();
    }

    private void init() {
        c0.a clientBuilder = new c0.a();
        clientBuilder.f(TIME_OUT_SEC, TimeUnit.SECONDS);
        clientBuilder.e(TIME_OUT_SEC, TimeUnit.SECONDS);
        clientBuilder.P(TIME_OUT_SEC, TimeUnit.SECONDS);
        clientBuilder.R(TIME_OUT_SEC, TimeUnit.SECONDS);
        client = clientBuilder.c();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    private boolean isNetworkUrl(String url) {
        // Null and empty URLs are rejected, and so is anything not starting with "http".
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * Every outcome is posted to mainHandler, so callbacks always run on the main thread. This
     * includes a rejected request.
     */
    private void request(final e0 request, final RequestCallback callback) {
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

        f_2 call = client.a(request);

        call.g(new g_2() {
            @Override
            public void onFailure(f_2 call, final IOException e) {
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
            public void onResponse(f_2 call, final g0 response) throws IOException {
                if (response.isSuccessful()) {
                    // The body is read before posting, so the main-thread runnable only receives
                    // the finished String.
                    final String result = response.t().string();


                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.onSuccess(response, result);
                            }
                        }
                    });
                } else {
                    // An unsuccessful status is reported through onFailed with a null exception.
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

    public void Get(String url, RequestCallback callback) {
        Get(url, null, callback);
    }

    public void Get(String url, Bundle params, RequestCallback callback) {
        e0 request = getGetRequestBody(url, params);
        request(request, callback);
    }

    public void Post(String url, String json, RequestCallback callback) {
        e0 request = getPostRequestBodyByJson(url, json);
        request(request, callback);
    }

    public void Post(String url, Bundle params, RequestCallback callback) {
        e0 request = getPostRequestBodyByForm(url, params);
        request(request, callback);
    }

    public static class POST_TYPE {
        public static final String JSON = "Json";
        public static final String FORM = "Form";
    }
}
