/*
 * Downloads one placement video on a background thread and reports back on the main thread.
 * execute takes the Context, the URL and a PairListener, in that order. onPostExecute passes the
 * download result as text, plus a cache path built from the cache dir, the placement id and a hash
 * of the URL.
 */
package com.talvirio.sdk.ads.cache2;

import android.content.Context;
import android.os.AsyncTask;

import com.talvirio.sdk.ads.cache.FileCache;
import com.talvirio.sdk.ads.cache.FileDownloadManager;
import com.talvirio.sdk.ads.cache.PairListener;
import com.talvirio.sdk.common.util.HashUtils;

public class VideoCacheTask extends AsyncTask {

    private String cachePath = null;

    private PairListener callback;

    private String placementId;

    public VideoCacheTask(String placementId) {
        this.placementId = placementId;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are cast by position, so their order must be context, url, listener.
        Context context = (Context) params[0];
        String url = (String) params[1];
        callback = (PairListener) params[2];
        // The path comes from the URL and placement alone, whatever downloadVideo returns.
        cachePath = FileCache.getInstance(context).getCacheDir()
                + "Acmeads/cache/video/" + placementId + "/" + HashUtils.hash(url) + ".mp4";
        return FileDownloadManager.getInstance().downloadVideo(context, placementId, url);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (callback != null){
            callback.onResult(String.valueOf(o), cachePath);
        }
    }
}
