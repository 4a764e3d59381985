/*
 * Downloads one url in the background and reports the result code as a string to a StringCallback.
 * A non-empty constructor url switches on base mode. In that mode the relative url given to
 * execute is joined to the base and fetched with downloadFromBase. Otherwise the url is passed
 * unchanged to downloadFromSource. execute must receive a Context, a String and a StringCallback,
 * in that order.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.sdk.common.util.LogUtils;

public class CacheDownloadTask extends AsyncTask {

    private StringCallback callback;

    private boolean useBaseUrl = false;

    private String baseUrl = null;

    public CacheDownloadTask() {
        this(null);
    }

    public CacheDownloadTask(String url) {
        if (TextUtils.isEmpty(url)) {
            useBaseUrl = false;
        } else {
            Uri uri = Uri.parse(url);
            baseUrl = uri.getScheme() + "://" + uri.getAuthority() + "/";
            useBaseUrl = true;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Context context = (Context) params[0];
        String url = (String) params[1];

        // Stored so that onPostExecute can deliver the result on the main thread.
        callback = (StringCallback) params[2];
        int downloadResult;
        if (useBaseUrl) {
            // The relative url is joined as base + ssp/Telnono/ + url.
            url = baseUrl + "ssp/Telnono/" + url;
            LogUtils.warn("CacheDownloadTask", "Controller download--->url:" + url);
            downloadResult = FileDownloadManager.getInstance().downloadFromBase(context, url);
        } else {
            downloadResult = FileDownloadManager.getInstance().downloadFromSource(context, url);
        }
        return downloadResult;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // With no callback the code is discarded; otherwise it arrives as text such as "0".
        if (callback != null) {
            callback.onResult(String.valueOf(result));
        }
    }
}
