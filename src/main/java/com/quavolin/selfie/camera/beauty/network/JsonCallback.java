/*
 * Turns OkHttp's raw callback into typed results. The body is read and parsed with Gson on
 * OkHttp's thread, and then exactly one of onSuccess or onError is posted to the main looper for
 * each call. Subclasses implement both and may use the kept context.
 */
package com.quavolin.selfie.camera.beauty.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.quavolin.selfie.camera.beauty.common.bean.BaseNetModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses a JSON reply into the given class and reports it on the main thread: onSuccess with the
 * parsed object, onError on a network failure, a non-2xx reply (with the reply's code and message
 * when it has them) or a body that does not parse.
 */
public abstract class JsonCallback<T> implements Callback {

    /**
     * One handler on the main looper, shared by every instance, is what lets subclasses update
     * views from onSuccess and onError.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    private final Class<T> clazz;

    public JsonCallback(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(BaseNetModel model, Call call, Exception e);

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        MAIN.post(() -> onError(null, call, e));
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        String body;
        try (ResponseBody responseBody = response.body()) {
            // A missing body counts as empty text, and for a 2xx reply Gson turns "" into null, so
            // onSuccess then receives null.
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            MAIN.post(() -> onError(null, call, e));
            return;
        }
        Gson gson = new Gson();
        if (!response.isSuccessful()) {
            BaseNetModel model;
            // An error reply may carry the server's own code and message as JSON; a body that is
            // empty or fails to parse falls back to the HTTP status below.
            try {
                model = gson.fromJson(body, BaseNetModel.class);
            } catch (RuntimeException e) {
                model = null;
            }
            if (model == null) {
                model = new BaseNetModel();
                model.code = response.code();
                model.msg = response.message();
            }
            final BaseNetModel error = model;
            // The exception names the status, e.g. "HTTP 404", and the model passed on this path
            // is never null.
            MAIN.post(() -> onError(error, call, new IOException("HTTP " + response.code())));
            return;
        }
        final T result;
        try {
            result = gson.fromJson(body, clazz);
        } catch (RuntimeException e) {
            MAIN.post(() -> onError(null, call, e));
            return;
        }
        MAIN.post(() -> onSuccess(result));
    }
}
