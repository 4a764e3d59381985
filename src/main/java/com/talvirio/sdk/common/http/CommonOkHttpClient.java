/*
 * Static HTTP layer on OkHttp with two clients: a 10-second one for API calls and status checks,
 * and a 20-second one for file downloads. API replies are turned into DataResultModel by a
 * ResponseTranslator and handed to the callback on the main thread through mainHandler. Downloads
 * are written through FileCache, their reported content length is saved in preferences by type,
 * and network failures are retried through retryDownload under the shared retryCount.
 */
package com.talvirio.sdk.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.talvirio.sdk.ads.cache.FileCache;
import com.talvirio.sdk.ads.cache.PairListener;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.utils.PrefsHelper;

import org.apache.http.conn.ConnectTimeoutException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Callback;

public class CommonOkHttpClient {
    private static OkHttpClient shortClient;
    private static OkHttpClient longClient;
    /**
     * Listener and callback work is posted here so that it runs on the Android main thread, not on
     * OkHttp's worker threads.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One counter is shared by every download in the process, and nothing in this class lowers it.
     * Once it reaches 10, each later failure reports "-1" without retrying.
     */
    static int retryCount = 0;
    private static boolean downloadFlag = false;

    static {
        /*
         *keep-alive Configuration, set keep-alive closed
         */
        System.setProperty("http.keepAlive", "false");
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(10, TimeUnit.SECONDS);
        client.writeTimeout(10, TimeUnit.SECONDS);
        client.readTimeout(10, TimeUnit.SECONDS);
        // callTimeout caps the whole call, including reading the body, at 10 seconds, while the
        // other three limits bound each phase on its own.
        client.callTimeout(10, TimeUnit.SECONDS);
        shortClient = client.build();

        OkHttpClient.Builder clientLong = new OkHttpClient.Builder();
        clientLong.connectTimeout(20, TimeUnit.SECONDS);
        clientLong.writeTimeout(20, TimeUnit.SECONDS);
        clientLong.readTimeout(20, TimeUnit.SECONDS);
        clientLong.callTimeout(20, TimeUnit.SECONDS);
        longClient = clientLong.build();
    }

    public static int getResponseCode(String url) {
        // Create Request
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(url);
        reqBuilder.get();
        Request request = reqBuilder.build();
        //new call
        Call call = shortClient.newCall(request);
        Response response = null;
        // 400 is returned when execute throws an IOException, so callers get a client-error code
        // instead of an exception. Only the status code is read, not the body.
        int responseCode = 400;
        try {
            response = call.execute();
            responseCode = response.code();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseCode;
    }

    /**
     * Runs the request asynchronously on the short client and returns the Call so callers can
     * cancel it. Both outcomes are translated by a ResponseTranslator built from clazz and parser,
     * then posted to the main thread.
     */
    public static Call enqueue(Request request, final Class clazz, ResponseParser parser, final ResponseCallback callback) {
        Call call = shortClient.newCall(request);
        call.enqueue(new Callback() {
            // resultCode is a field of the anonymous callback, shared by onFailure and onResponse,
            // and each of them sets it before using it.
            int resultCode;
            ResponseTranslator wrapper = new ResponseTranslator<>(clazz, parser);

            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A ConnectTimeoutException maps to 1002 and any other IOException maps to
                        // 1. In both cases the translator receives an empty body.
                        resultCode = (e instanceof ConnectTimeoutException) ? 1002 : 1;
                        DataResultModel resultModel = wrapper.translate(resultCode, "");
                        callback.onFailure(resultModel);
                    }
                });

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The body is read here on the OkHttp thread, so no network I/O runs on the main
                // thread.
                final String json = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any HTTP response, error statuses included, counts as success with code
                        // 0. The translator sees only the body text, not the status.
                        resultCode = 0;
                        DataResultModel resultModel = wrapper.translate(resultCode, json);
                        callback.onSuccess(resultModel);
                    }
                });
            }
        });
        return call;
    }

    /**
     * 下载文件
     */
    public static void download(Request request, final Context context, final String dirName,
                                final String fileName, final String type, final PairListener listener) {
        // Downloads use the 20-second client. Results reach the listener on the main thread: "0"
        // and the directory name on success, "-1" otherwise.
        longClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with retryCount at 9 the retry runs and the count becomes
                        // 10. The next failure of any download then calls onResult("-1", null),
                        // which is the only path that passes a null directory.
                        if (CommonOkHttpClient.retryCount < 10) {
                            // retryDownload starts nothing while the network is down, and then the
                            // listener gets "-1" from this attempt.
                            CommonOkHttpClient.retryDownload(request, context, dirName, fileName, type, listener);
                            CommonOkHttpClient.retryCount += 1;
                        } else {
                            listener.onResult("-1", null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                AdLogger.debug("CommonOkHttpClient"," File DownLoad success");

                FileCache cache = FileCache.getInstance(context);
                // Asks FileCache for the directory when it does not exist yet, before anything is
                // written into it.
                boolean fileExist = cache.fileExists(dirName);
                if (!fileExist) {
                    cache.getDirectory(dirName);
                }
                if (response != null && response.isSuccessful()) {
                    // The content length is stored in a per-type preference file keyed by
                    // fileName. NetworkManager.downloadFile later compares it with the cached
                    // file's size to skip a repeat download.
                    if (type.equals("dsp")) {
                        PrefsHelper.putLongInPrefs(context, "dsp_file_size_sp", fileName, response.body().contentLength());
                    } else if (type.equals("offline")) {
                        PrefsHelper.putLongInPrefs(context, "offline_file_size_sp", fileName, response.body().contentLength());
                    } else {
                        return;
                    }

                    InputStream inputStream = response.body().byteStream();
                    File writtenFile = FileCache.getInstance(context).writeStream(fileName, dirName, inputStream);
                    inputStream.close();
                    if (writtenFile != null) {
                        // Success needs the written length to equal the reported content length.
                        // For example, 5000 bytes expected with 4096 written falls through to
                        // "-1". A body of unknown length reports -1, so it can never match.
                        if (response.body().contentLength() == writtenFile.length()) {
                            //The download is successful
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult("0", dirName);
                                }
                            });

                            return;
                        }
                    }
                }
                // Reached for a null or unsuccessful response, a failed write, or a size mismatch.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult("-1", dirName);

                    }
                });

            }
        });
    }

    static void retryDownload(final Request request, final Context context, final String dirName,
                              final String fileName, final String type, final PairListener listener) {
        // Re-issues the download only when the network is connected; otherwise reports "-1".
        downloadFlag = true;
        // The retry goes back through download, so a further failure returns to onFailure and to
        // the counter check.
        if (NetworkUtils.isNetworkConnected(context)) {
            download(request, context, dirName, fileName, type, listener);
        } else {
            listener.onResult("-1", dirName);
        }
    }
}
