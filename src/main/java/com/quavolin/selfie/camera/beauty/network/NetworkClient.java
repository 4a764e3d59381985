/*
 * Shares one OkHttpClient across the app, with 30-second connect, read and write timeouts. Each
 * request is enqueued, so its callback runs on OkHttp's worker threads. POST bodies are the params
 * map serialized as JSON by Gson.
 */
package com.quavolin.selfie.camera.beauty.network;


import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's HTTP client: GETs with a raw OkHttp callback, JSON POSTs, multipart uploads.
 */
public class NetworkClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * volatile so that the double-checked getInstance publishes a fully built client.
     */
    private static volatile NetworkClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static NetworkClient getInstance() {
        if (instance == null) {
            synchronized (NetworkClient.class) {
                if (instance == null) {
                    instance = new NetworkClient();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public void getAsync(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }

    /**
     * A JsonCallback is itself an OkHttp Callback, so the typed form only forwards to postJsonRaw.
     */
    public <T> void postJson(String url, Map<String, ?> params, JsonCallback<T> callback) {
        postJsonRaw(url, params, callback);
    }

    public void postJsonRaw(String url, Map<String, ?> params, Callback callback) {
        // e.g. a map holding "id" to 3 becomes the body {"id":3}, sent with the JSON media type.
        RequestBody body = RequestBody.create(new Gson().toJson(params), JSON);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(callback);
    }
}
