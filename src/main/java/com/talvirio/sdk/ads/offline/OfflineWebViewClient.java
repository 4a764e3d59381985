/*
 * Serves an ad page in a WebView from files cached on disk, and reports load, resource-replacement
 * and click events. Both shouldInterceptRequest overloads map a request URL to a hashed file name
 * in a per-placement cache folder chosen by cacheType. They answer from that file only when its
 * length equals the size stored in preferences; otherwise the WebView fetches the URL itself.
 * loadedCount counts files served this way and is compared with expectedCount, read lazily from
 * the hosting OfflineShowActivity, to report replace_finish and to label the impression local or
 * network in onPageFinished. shouldOverrideUrlLoading takes over http and market links, either
 * through the S2S click flow or through AppUtils.openLink.
 */
package com.talvirio.sdk.ads.offline;

import com.talvirio.sdk.setting.server.api.AdUrls;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.talvirio.sdk.ads.cache.FileCache;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.web.OfflineAdShowListener;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.common.util.HashUtils;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.common.util.ThreadPools;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.PrefsHelper;
import com.talvirio.sdk.utils.UrlRedirectHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineWebViewClient extends WebViewClient {
    /**
     * Set by the first onReceivedError, so listener.onAdError is called at most once per client.
     */
    private boolean errorReported = false;

    /**
     * When true, shouldOverrideUrlLoading opens nothing and only reports the click.
     */
    private boolean autoOpenEnabled = false;

    /**
     * Guards listener.onAdLoaded so it runs once even if onPageFinished fires several times.
     */
    private boolean pageFinishedReported = false;
    private String placementId;
    private String adUnitId;
    private boolean dspAd = false;
    private OfflineAdShowListener listener;
    /**
     * 2 selects the dsp_ folder and the dsp_file_size_sp sizes, 1 the plain placement folder and
     * offline_file_size_sp; any other value turns interception off.
     */
    private int cacheType;
    private Context context;
    /**
     * Number of requests answered from a cached file whose length matched its stored size.
     */
    private AtomicInteger loadedCount = new AtomicInteger(0);
    /**
     * -1 means not read yet; it is filled from OfflineShowActivity.getPreLoadCount only when the
     * context is that activity, and otherwise stays -1.
     */
    private AtomicInteger expectedCount = new AtomicInteger(-1);
    /**
     * Set on the first intercepted request of either overload, so later requests skip the
     * replace_start report.
     */
    private AtomicBoolean replaceStarted = new AtomicBoolean(false);

    // URLs already seen by shouldInterceptRequest; each is only looked up in the cache once per client
    public static ConcurrentHashMap<String, String> requestUrlCache = new ConcurrentHashMap<>();
    /**
     * Used by the String overload of shouldInterceptRequest. It is kept apart from
     * requestUrlCache. Both maps are static and are cleared when a new client is created, so a
     * URL is looked up in the cache once per client.
     */
    public static ConcurrentHashMap<String, String> stringUrlCache = new ConcurrentHashMap<>();

    /**
     * Clearing the static maps makes this client re-check the cache for every URL; it also empties
     * them for any older client still attached to a WebView.
     */
    public OfflineWebViewClient(Context context, String placementId, String adUnitId,
                                int cacheType, boolean autoOpenEnabled, boolean dspAd, OfflineAdShowListener listener) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.dspAd = dspAd;
        this.autoOpenEnabled = autoOpenEnabled;
        this.listener = listener;
        this.cacheType = cacheType;
        this.context = context;
        requestUrlCache.clear();
        stringUrlCache.clear();
    }

    /**
     * Runs on the shared thread pool because it makes a blocking request to AdUrls.DSP_TEST_URL;
     * the event records whether that probe got HTTP 200, plus connection state, connection type,
     * the action and the reason.
     */
    private void reportPreload(final String actionStr, final String reason) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String testUrl = AdUrls.DSP_TEST_URL;
                int resultCode = NetworkManager.getInstance().getResponseCode(testUrl);
                String nw = DeviceUtils.getConnectionTypeString(context);
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    FirebaseLog.getInstance().trackDspResourcePreLoad(placementId, adUnitId, true, NetworkUtils.isNetworkConnected(context), nw, actionStr, reason);
                } else {
                    FirebaseLog.getInstance().trackDspResourcePreLoad(placementId, adUnitId, false, NetworkUtils.isNetworkConnected(context), nw, actionStr, reason);
                }
            }
        };
        ThreadPools.getThreadPoolExecutor().execute(runnable);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AdLogger.log("[MyWebViewClient]onPageFinished url:" + url);

        // Read here as well, in case the page finishes before any cached file was served.
        if (expectedCount.get() < 0 && context instanceof OfflineShowActivity) {
            expectedCount.set(((OfflineShowActivity) context).getPreLoadCount());
        }
        String reason;
        // With 3 expected and 3 loaded the reason is local; with 3 expected and 2 loaded, or with
        // no expected count (-1 or 0), it is network.
        if (expectedCount.get() > 0) {
            if (expectedCount.get() <= loadedCount.get()) {
                reason = "local";
            } else {
                reason = "network";
            }
        } else {
            reason = "network";
        }
        // Reported on every onPageFinished call; only onAdLoaded below is limited to one call.
        reportPreload("imp", reason);
        if (!pageFinishedReported) {
            pageFinishedReported = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AdLogger.log("[MyWebViewClient]onPageStarted url:" + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        try {
            if (!errorReported) {
                errorReported = true;
                if (listener != null) {
                    int errorcode = -1;
                    String description = "webview load error";
                    // Below API level M the defaults -1 and "webview load error" are passed to the
                    // listener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        errorcode = error.getErrorCode();
                        description = error.getDescription().toString();
                    }
                    listener.onAdError(errorcode, description);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String requestUrl) {
        if (!replaceStarted.get()) {
            replaceStarted.compareAndSet(false, true);
            reportPreload("replace_start", "");
        }
        AdLogger.log("[MyWebViewClient]shouldInterceptRequest url:" + requestUrl);
        // A URL already seen since the last client was created skips the cache and goes to the
        // network.
        if (requestUrl != null && stringUrlCache.containsKey(requestUrl)) {
            return super.shouldInterceptRequest(view, requestUrl);
        }
        stringUrlCache.put(requestUrl, "");
        // The extension is whatever follows the last dot in the whole URL: .../img.png gives png,
        // .../img.png?v=1 gives png?v=1, and a URL with no dot gives the whole URL.
        String extension = requestUrl.substring(requestUrl.lastIndexOf(".") + 1);
        String cacheFilePath;
        // The folder must match where the cached files were written for this placement and
        // cacheType.
        if (cacheType == 2) {
            cacheFilePath = "/Telnono/cache/dsp_" + placementId;
        } else if (cacheType == 1) {
            cacheFilePath = "/Telnono/cache/" + placementId;
        } else {
            return super.shouldInterceptRequest(view, requestUrl);
        }
        String fileName = HashUtils.hash(requestUrl) + "." + extension;
        // A null result means nothing is cached under this name, and the request falls through to
        // the network.
        File file = FileCache.getInstance(view.getContext()).findFile(HashUtils.hash(requestUrl) + "." + extension, cacheFilePath);
        if (file != null) {
            try {
                long size;
                String spFileName = "dsp_file_size_sp";
                if (cacheType == 2) {
                    spFileName = "dsp_file_size_sp";
                    // Defaults to -1 when no size was stored, which never equals a file length, so
                    // such a file is not served.
                    size = PrefsHelper.getLongFromPrefs(context, spFileName, fileName, -1L);
                } else if (cacheType == 1) {
                    spFileName = "offline_file_size_sp";
                    size = PrefsHelper.getLongFromPrefs(context, spFileName, fileName, -1L);
                } else {
                    return super.shouldInterceptRequest(view, requestUrl);
                }
                // Any size mismatch falls through to the network instead of serving the file.
                if (size == file.length()) {
                    FileInputStream inputStream = new FileInputStream(file);
                    // Counted before the expected count is read, so the first hit can already
                    // trigger replace_finish.
                    final int currentCount = loadedCount.incrementAndGet();
                    if (expectedCount.get() < 0 && context instanceof OfflineShowActivity) {
                        expectedCount.set(((OfflineShowActivity) context).getPreLoadCount());
                    }
                    // If expectedCount is still -1, every served file reports replace_finish; with
                    // 3 expected, the third and each later hit report it.
                    if (currentCount >= expectedCount.get()) {
                        reportPreload("replace_finish", "should_num:" + expectedCount + " reality_num:" + currentCount);
                    }
                    // The MIME type comes from the cached file's extension; MimeTypeMap returns
                    // null for an unknown one.
                    return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath())), "UTF-8", inputStream);
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, requestUrl);
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!replaceStarted.get()) {
            replaceStarted.compareAndSet(false, true);
            reportPreload("replace_start", "");
        }
        AdLogger.log("[MyWebViewClient]shouldInterceptRequest new");
        // On API levels below 21 the request is passed through uncached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(view, request);
        }
        String requestUrl = request.getUrl().toString();
        // An empty URL bypasses the cache lookup.
        if (!TextUtils.isEmpty(requestUrl)) {
            // This overload tracks URLs in requestUrlCache, apart from stringUrlCache, so a URL
            // handled by the String overload is still checked once here.
            if (requestUrlCache.containsKey(requestUrl)) {
                return super.shouldInterceptRequest(view, request);
            }
            requestUrlCache.put(requestUrl, "");
            String extension = requestUrl.substring(requestUrl.lastIndexOf(".") + 1);
            if (extension.equals("mp4")) {
            }

            String cacheFilePath;
            if (cacheType == 2) {
                cacheFilePath = "/Telnono/cache/dsp_" + placementId;
            } else if (cacheType == 1) {
                cacheFilePath = "/Telnono/cache/" + placementId;
            } else {
                return super.shouldInterceptRequest(view, request);
            }
            // The same name is used for the file lookup and as the key of the stored size.
            String fileName = HashUtils.hash(requestUrl) + "." + extension;
            File file = FileCache.getInstance(view.getContext()).findFile(fileName, cacheFilePath);
            if (file != null) {
                AdLogger.log("[MyWebViewClient]shouldInterceptRequest cached file:" + file.getAbsolutePath());
                try {
                    long size;
                    String spFileName = "dsp_file_size_sp";
                    if (cacheType == 2) {
                        spFileName = "dsp_file_size_sp";
                        size = PrefsHelper.getLongFromPrefs(context, spFileName, fileName, -1L);
                    } else if (cacheType == 1) {
                        spFileName = "offline_file_size_sp";
                        size = PrefsHelper.getLongFromPrefs(context, spFileName, fileName, -1L);
                    } else {
                        return super.shouldInterceptRequest(view, request);
                    }
                    // Same rule as the String overload: only an exact length match is served from
                    // disk.
                    if (size == file.length()) {
                        FileInputStream inputStream = new FileInputStream(file);
                        final int currentCount = loadedCount.incrementAndGet();
                        if (extension.equals("mp4")) {
                        }
                        // Read lazily here, as in the String overload.
                        if (expectedCount.get() < 0 && context instanceof OfflineShowActivity) {
                            expectedCount.set(((OfflineShowActivity) context).getPreLoadCount());
                        }
                        if (currentCount >= expectedCount.get()) {
                            // Same threshold as the String overload: reached when served hits are
                            // at least the expected count.
                            reportPreload("replace_finish", "shiould_num:" + expectedCount + " reality_num:" + currentCount);
                        }
                        return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath())), "UTF-8", inputStream);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
        return super.shouldInterceptRequest(view, request);
    }


    //步骤一：替换frame里面的资源，通过shouldInterceptRequest
    //步骤二：s2s过程中，如果看到加载something http，直接交给googleplay

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Starts as the loaded URL and is replaced by the activity's click URL when one is set;
        // the non-S2S path opens and reports this value.
        String originUrl = url;
        AdLogger.log("[MyWebViewClient]shouldOverrideUrlLoading url:" + url);

        // Only http, https and market links are taken over and return true; any other scheme
        // returns false so the WebView loads it.
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("market")) {
            // With autoOpenEnabled true, or a context that is not OfflineShowActivity, nothing is
            // opened and only the click report below runs.
            if (!autoOpenEnabled) {
                if (context instanceof OfflineShowActivity) {
                    String jumpType = ((OfflineShowActivity) context).getJumpType();
                    // S2S path: opens the store URL directly and follows the S2S click URL through
                    // UrlRedirectHelper, logging only its failures and timeouts.
                    if (!TextUtils.isEmpty(jumpType) && jumpType.equals("jump_by_s2s")) {
                        String googleplayUrl = ((OfflineShowActivity) context).getGooglePlayS2s();
                        if (!TextUtils.isEmpty(googleplayUrl)) {
                            ((OfflineShowActivity) context).openGooglePlay(googleplayUrl);
                        }
                        String clickUrl = ((OfflineShowActivity) context).getClickUrlS2s();
                        if (!TextUtils.isEmpty(clickUrl)) {
                            UrlRedirectHelper.followRedirect(clickUrl,adUnitId,placementId, dspAd, 10, new UrlRedirectHelper.RedirectCallback() {
                                @Override
                                public void onSuccess(String newUrl) {
                                }

                                @Override
                                public void onFailure(String oldUrl, int code, String errorMessage) {
                                    FirebaseLog.getInstance().trackUrlOpenStatus(dspAd, placementId, adUnitId, 0, clickUrl, "http", code + errorMessage);
                                }

                                @Override
                                public void onTimeout(String oldUrl) {
                                    FirebaseLog.getInstance().trackUrlOpenStatus(dspAd, placementId, adUnitId, 0, clickUrl, "http", "timeout");
                                }
                            });
                        }
                        // This branch returns here, so the listener gets a single onAdClicked with
                        // the loaded URL, not originUrl.
                        if (listener != null) {
                            listener.onAdClicked(url);
                        }
                        return true;
                    }
                    String clickUrl = ((OfflineShowActivity) context).getClickUrl();
                    if (!TextUtils.isEmpty(clickUrl)) {
                        originUrl = clickUrl;
                    }
                    // The attempt is logged with status -1 before opening; the callbacks below log
                    // 1 or 0 with the milliseconds elapsed since openTime.
                    FirebaseLog.getInstance().trackGPOpenStatus(dspAd, placementId, adUnitId,-1, originUrl, "", "http", "",0);
                    // Final copies are needed because the anonymous listener captures them.
                    final String openUrl = originUrl;
                    final long openTime = System.currentTimeMillis();
                    AppUtils.openLink(view.getContext(), this.adUnitId, this.placementId, this.dspAd, new OnAdClickOpenListener() {
                        @Override
                        public void openSuccess() {
                            FirebaseLog.getInstance().trackGPOpenStatus(dspAd, placementId, adUnitId, 1, openUrl, "", "http", "",System.currentTimeMillis()-openTime);
                        }

                        @Override
                        public void openFailed(int reason, String errorMsg) {
                            FirebaseLog.getInstance().trackGPOpenStatus(dspAd, placementId, adUnitId, 0, openUrl, "", "http", "code:"+reason+"  errorMsg:"+errorMsg,System.currentTimeMillis()-openTime);

                            String message = "open failed code:" + reason + ",message:" + errorMsg;
                        }
                    }, 10, originUrl);
                }
            }
            // Reached by both the opening path and the no-open path, so each of them reports one
            // click with originUrl.
            if (listener != null) {
                listener.onAdClicked(originUrl);
            }
            return true;
        }
        return false;
    }
}
