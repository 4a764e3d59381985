/*
 * Singleton entry point for network calls. request and requestWithParser turn an entity into a
 * query string and send it as GET or POST through CommonOkHttpClient. downloadFile skips the
 * download when a cached file matches the size stored for its type.
 */
package com.talvirio.sdk.common.http;

import android.content.Context;

import com.talvirio.sdk.ads.cache.FileCache;
import com.talvirio.sdk.ads.cache.PairListener;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.entity.KSBaseEntity;
import com.talvirio.sdk.utils.EntityUtil;
import com.talvirio.sdk.utils.PrefsHelper;

import java.io.File;

import okhttp3.Request;

public class NetworkManager {
    private volatile static NetworkManager instance;

    public static NetworkManager getInstance() {
        // Double-checked locking: volatile on instance makes the fully built object visible to
        // every thread that reads it.
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public int getResponseCode(String url) {
        return CommonOkHttpClient.getResponseCode(url);
    }

    public void downloadFile(Context context, String url, String fileName, String dirName,
                             String type, PairListener listener) {
        File tempFile = FileCache.getInstance(context).findFile(fileName, dirName);
        // -2 means "no cached file" and differs from the -1 default read from preferences, so a
        // missing file never matches a missing size entry. For example, no file and no stored size
        // give -2 against -1, and the download goes ahead.
        long tempSize = -2;
        if (tempFile != null) {
            tempSize = tempFile.length();
        }

        if (type.equals("dsp")) {
            // A cached file is reused only when it exists and its length equals the content length
            // saved after its last download.
            if (FileCache.instance.existsIn(fileName, dirName)
                    && PrefsHelper.getLongFromPrefs(context, "dsp_file_size_sp", fileName, -1) == tempSize) {
                listener.onResult("0", dirName);
                return;
            }
        } else if (type.equals("offline")) {
            if (FileCache.instance.existsIn(fileName, dirName)
                    && PrefsHelper.getLongFromPrefs(context, "offline_file_size_sp", fileName, -1) == tempSize) {
                listener.onResult("0", dirName);
                return;
            }
        }
        // Types other than "dsp" and "offline" skip the cache check and always download.
        Request request = RequestBuilder.buildGetRequest(url, null);
        CommonOkHttpClient.download(request, context, dirName, fileName, type, listener);
    }

    public void request(String urlAndData, KSBaseEntity data, Class responseClass, final ResponseCallback callback) {
        requestWithParser(urlAndData, data, responseClass, null, callback);
    }

    public void requestWithParser(String urlAndData, KSBaseEntity data,
                                  Class responseClass, ResponseParser parser, final ResponseCallback callback) {
        Request request;
        // The "GET:" or "POST:" prefix picks the method and is stripped. Any other prefix returns
        // without sending a request or calling the callback.
        if (urlAndData.startsWith("GET:")) {
            String content = EntityUtil.toQueryString(data);
            request = RequestBuilder.buildGetRequest(urlAndData.substring(4), content);
        } else if (urlAndData.startsWith("POST:")) {
            String content = EntityUtil.toQueryString(data);
            request = RequestBuilder.buildPostRequest(urlAndData.substring(5), content);
        } else {
            return;
        }
        CommonOkHttpClient.enqueue(request, responseClass, parser, callback);
    }
}
