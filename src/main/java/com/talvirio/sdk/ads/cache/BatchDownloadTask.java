/*
 * Downloads a list of urls off the main thread and hands the result code, as a string, to a
 * StringCallback. The constructor picks the mode. Given a url, it keeps that url's scheme and
 * authority as a base and fetches one joined url through downloadFromBase. Without a url, it
 * passes each url in turn to downloadFromSource and stops at the first -1. execute must receive a
 * Context, a List<String> and a StringCallback, in that order.
 */
package com.talvirio.sdk.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

public class BatchDownloadTask extends AsyncTask {

    private StringCallback callback;

    private boolean useBaseUrl = false;

    private String baseUrl = null;

    public BatchDownloadTask() {
        this(null);
    }

    public BatchDownloadTask(String url) {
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


        // A wrong type at index 0, 1 or 2 fails these casts with ClassCastException.
        Context context = (Context) params[0];
        List<String> urls = (List<String>) params[1];

        // Kept in a field so that onPostExecute, which runs later on the main thread, can reach
        // it.
        callback = (StringCallback) params[2];

        // Only the first url is fetched, joined as base + Telnono/ + url. An empty list throws
        // here.
        if (useBaseUrl) {
            String firstUrl = urls.get(0);
            firstUrl = baseUrl + "Telnono/" + firstUrl;
            return FileDownloadManager.getInstance().downloadFromBase(context, firstUrl);
        } else {
            // Starts at -1, so an empty list reports -1 without any download.
            int downloadResult = -1;
            for (int index = 0; index < urls.size(); index++) {
                String url = urls.get(index);
                downloadResult = FileDownloadManager.getInstance().downloadFromSource(context, url);
                // The returned value is the code of the last url tried.
                if (downloadResult == -1) {
                    break;
                }
            }
            return downloadResult;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The result is an Integer, so the callback gets text such as "-1"; with no callback it is
        // dropped.
        if (callback != null) {
            callback.onResult(String.valueOf(result));
        }
    }
}
