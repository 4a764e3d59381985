/*
 * Runs HTTP requests built as HttpRequest2 objects through HttpRequestTask, either on the caller's
 * thread or on a shared pool of six worker threads. Asynchronous results go back through an
 * HttpStatusListener, posted to the Android main thread, so listener code runs on the UI thread.
 * The class is one lazily created instance held in a nested holder class.
 */
package com.dravavo.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpManager {

    private ExecutorService executor;
    private Handler mainHandler;

    /**
     * The JVM initializes this holder on the first getInstance call, and class initialization runs
     * once, so a single instance exists without explicit locking.
     */
    private static class SingletonHolder {
        private static HttpManager instance = new HttpManager();
    }

    private HttpManager() {
        executor = Executors.newFixedThreadPool(6);
        mainHandler = new Handler(Looper.getMainLooper());
    }
    public static HttpManager getInstance() {
        return SingletonHolder.instance;
    }

    private void postCallbackWithCode(int code, int httpCode, String message, HttpStatusListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, httpCode, message);
                }
            }
        });
    }

    private void postCallback(int code, String message, HttpStatusListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatusFailure(code, message);
                }
            }
        });
    }

    /**
     * Sends a GET with a form-encoded content type on the calling thread and blocks until
     * HttpRequestTask returns its response.
     */
    public HttpResponse get(String url) {
        HttpRequest2.Builder builder = new HttpRequest2.Builder(url);
        builder.setContentType(false);
        builder.setMethod(HttpMethod.GET);
        HttpRequest2 request = builder.build();
        HttpResponse response = new HttpRequestTask(request).execute();
        return  response;
    }

    /**
     * Asynchronous execution
     */
    public void execute(HttpRequest2 request) {
        // Passing no listener means the request still runs on the pool but its outcome is
        // discarded.
        executeAsync(request , null);
    }

    public void executeAsync(HttpRequest2 request, final HttpStatusListener listener) {
        if (request == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // On success, onResult gets the request's own requestCode plus the HTTP status and
                // message. A failed response reports its own error code through onStatusFailure. A
                // missing response object reports code 1002.
                int requestCode = request.requestCode;
                HttpResponse response = new HttpRequestTask(request).execute();
                if (listener != null) {
                    if (response == null) {
                        postCallback(1002, "返回对象为空，可能是请求地址为空", listener);
                    } else {
                        if (response.isSuccess()) {
                            postCallbackWithCode(requestCode, response.httpCode, response.message, listener);
                        } else {
                            postCallback(response.code, response.message, listener);
                        }

                    }
                }

            }
        });
    }

    public HttpResponse executeSync(HttpRequest2 request) {
        if (request == null) {
            return null;
        }
        return new HttpRequestTask(request).execute();
    }


}
