/*
 * Pre-caches the resources a VAST page loads: each valid URL seen in onLoadResource is downloaded
 * once into the "AdSdk/cache/<placementId>" folder under a hashed name and recorded with its local
 * path. URLs seen before onPageFinished set how many downloads must succeed. Download callbacks
 * count completions and report to the CacheCallback at most once: success when every counted
 * resource succeeded, failure otherwise. On success the result carries the URL-to-path map and the
 * URL and path lists as compact strings.
 */
package com.talvirio.sdk.ads.offline;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvirio.sdk.ads.cache.FileCache;
import com.talvirio.sdk.ads.cache.PairListener;
import com.talvirio.sdk.ads.web.CacheCallback;
import com.talvirio.sdk.ads.web.WebCacheResult;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.util.HashUtils;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.utils.StringListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VastCacheWebViewClient extends WebViewClient {

    private CacheCallback callback;
    private String placementId;
    private boolean cacheDone = false;

    /**
     * URLs seen before the page finished; its size is the number of downloads the outcome waits
     * for.
     */
    private Map<String, Boolean> resourceStatus = new HashMap<String, Boolean>();
    //<source url, cache path>
    private Map<String, String> urlToPath = new HashMap<String, String>();
    /**
     * Unique URLs in download order; localPaths holds the matching local path at the same index.
     */
    private List<String> loadedUrls = new ArrayList<String>();
    private List<String> localPaths = new ArrayList<String>();

    private boolean pageLoaded = false;
    /**
     * Completed downloads, reset when a new page starts; successCount is not reset.
     */
    private int completedCount = 0;
    private int successCount = 0;
    /**
     * Set once the callback has been told, so later download results don't report again.
     */
    private boolean allDone = false;

    public VastCacheWebViewClient(String pid, CacheCallback callback) {
        this.placementId = pid;
        this.callback = callback;
    }

    private void notifySuccess(CacheCallback callback) {
        AdLogger.log("[MyWebViewClient]Wow vast cache success");
        if (callback != null) {
            WebCacheResult ret = new WebCacheResult();
            ret.setHeaders(this.urlToPath);
            ret.setUrl(StringListUtils.toCompactString(loadedUrls));
            ret.setContent(StringListUtils.toCompactString(localPaths));
            ret.setCached(true);
            callback.onCachedSuccess(ret);
        }
    }

    /**
     * Text after the last dot, or the whole URL if there is none, with slashes replaced by
     * underscores; it names the downloaded file.
     */
    private static String fileSuffix(String url) {
        String suffix = url.substring(url.lastIndexOf(".") + 1);
        return suffix.replace('/', '_').replace('\\', '_');
    }

    private void notifyFailure(CacheCallback callback) {
        AdLogger.log("[MyWebViewClient]Wow vast cache failed");
        if (callback != null) {
            callback.onCachedFailed();
        }
    }

    /**
     * A URL already in loadedUrls still refreshes its path entry but isn't downloaded again. When
     * the URL ends in a dot, the suffix is empty and the file is saved under the bare hash.
     */
    @Override
    public void onLoadResource(WebView webView, String url) {
        AdLogger.log("[MyWebViewClient]onLoadResource url:" + url);
        if (!URLUtil.isValidUrl(url)) {
            return;
        }
        if (!pageLoaded) {
            resourceStatus.put(url, false);
        }
        //缓存资源
        try {
            //后缀名
            String suffix = fileSuffix(url);
            String localPath = FileCache.getInstance(webView.getContext()).getCacheDir() + "AdSdk/cache/" + this.placementId + File.separator + HashUtils.hash(url) + "." + suffix;
            this.urlToPath.put(url, localPath);
            if (this.loadedUrls.contains(url)) {
                return;
            }
            this.loadedUrls.add(url);
            this.localPaths.add(localPath);
            String saveName = !TextUtils.isEmpty(suffix) ? HashUtils.hash(url) + "."
                    + suffix : HashUtils.hash(url);
            NetworkManager.getInstance().downloadFile(webView.getContext(), url, saveName, "AdSdk/cache/" + placementId, "offline", new PairListener() {
                @Override
                public void onResult(String key, String reason) {
                    AdLogger.log("[MyWebViewClient]downloadFile result:" + key);
                    // A key of "-1" marks a failed download. Success needs both completions and
                    // successes to reach the counted total: with 3 counted URLs, three successes
                    // report success at the third result, while one early failure followed by two
                    // successes reports failure at the third. A failure reports as soon as
                    // completions reach the total minus one, so with 3 counted, a failing second
                    // result ends it with failure.
                    completedCount++;
                    if (!"-1".equals(key)) {
                        successCount++;
                        if (completedCount >= resourceStatus.size() && !allDone) {
                            allDone = true;
                            if (successCount >= resourceStatus.size()) {
                                notifySuccess(callback);
                            } else {
                                //failed
                                notifyFailure(callback);
                            }
                        }
                    } else {
                        if (completedCount >= resourceStatus.size() - 1 && !allDone) {
                            allDone = true;
                            //failed
                            notifyFailure(callback);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Resources loaded after this are still downloaded but no longer add to the count the
        // outcome waits for.
        pageLoaded = true;
        AdLogger.log("[MyWebViewClient]onPageFinished url:" + url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        AdLogger.log("[MyWebViewClient]onPageStarted url:" + url);
        // Resets only the completion count; successCount, resourceStatus and allDone carry over to
        // a reloaded page.
        this.pageLoaded = false;
        this.completedCount = 0;
    }
}
