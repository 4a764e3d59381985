/*
 * Serves an ad page's resources from the on-disk cache when it can, reports page load failures,
 * and decides what a tapped link does. Both shouldInterceptRequest overloads map a URL to a hashed
 * file name in a placement folder, prefixed "dsp_" unless offline. They answer from that file only
 * when its length equals the size stored under the same name in the "storeFileSize" preferences;
 * anything else goes to the network. onReceivedError reports at most one main-frame error to the
 * OfflineAdShowListener. shouldOverrideUrlLoading consumes web and market links and, unless
 * setDirectOpen(true) was called, reads meta values from the markup given to setHtml to choose how
 * the click is opened.
 */
package com.talvirio.sdk.ads.offline;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.talvirio.sdk.ads.web.DspHtmlWebView;
import com.talvirio.sdk.ads.web.OfflineAdShowListener;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.common.util.HashUtils;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.UrlRedirectHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DspCacheWebViewClient extends WebViewClient {

    private String html;
    private OfflineAdShowListener callback;
    private String placementId;
    private String requestId;
    /**
     * Set on the first error passed to the listener so later errors of the same load don't report
     * again; it is never reset, so one client reports at most once.
     */
    private boolean errorReported = false;
    /**
     * When true, shouldOverrideUrlLoading skips reading the ad markup and only notifies the
     * listener of the click.
     */
    private boolean directOpen = false;
    private boolean skipCache = false;
    /**
     * Chooses the cache folder: the placement folder itself when offline, a "dsp_"-prefixed one
     * otherwise; it is also passed through to click logging.
     */
    private boolean isOffline = false;
    private int interceptCount = 0;

    /**
     * Used for the size preferences and for opening links; the cache lookup itself uses the
     * WebView's own context.
     */
    private Context context;

    public DspCacheWebViewClient(Context context, String pid, String requestId, boolean isOffline, OfflineAdShowListener callback) {
        this.placementId = pid;
        this.requestId = requestId;
        this.isOffline = isOffline;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Ad markup that shouldOverrideUrlLoading searches for jump_type, click_url and the s2s meta
     * values, so it must be set before the first click when directOpen is false.
     */
    public void setHtml(String html) {
        this.html = html;
    }

    public void setDirectOpen(boolean directOpen) {
        this.directOpen = directOpen;
    }

    /**
     * Takes everything after the last dot, or the whole URL if there is none, and turns slashes
     * into underscores so the suffix stays a single file-name segment. A URL ending in img.png
     * yields "png"; if the last dot is in the host, as in a host ending ".com" followed by "/ad",
     * the result is "com_ad".
     */
    private static String fileSuffix(String url) {
        String suffix = url.substring(url.lastIndexOf(".") + 1);
        return suffix.replace('/', '_').replace('\\', '_');
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        AdLogger.log("[BannerWebViewClient]onPageFinished url:" + url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        AdLogger.log("[BannerWebViewClient]onPageStarted url:" + url);
    }

    /**
     * On API 23+ unknown and timeout errors are only logged as non-fatal and never reach the
     * listener. Any other error is passed on once, and only if it concerns the main frame. Before
     * API 23 the request can't be checked, so any error counts, and the code and description fall
     * back to -1 and a fixed text because WebResourceError's getters need API 23. Exceptions from
     * logging or the listener are swallowed.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (error.getErrorCode() == -1 || error.getErrorCode() == -8)) { //ERROR_UNKNOWN || ERROR_TIMEOUT

                FirebaseLog.getInstance().trackBiddingWebViewError(this.placementId, error.getErrorCode() + error.getDescription().toString(), false);

                return;
            }
            if (!errorReported && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || request == null || request.isForMainFrame())) {
                errorReported = true;
                if (callback != null) {
                    int code = -1;
                    String desc = "webview load error";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        code = error.getErrorCode();
                        desc = error.getDescription().toString();
                    }
                    // The last argument marks this as the reported case, against false for the
                    // skipped codes above.
                    FirebaseLog.getInstance().trackBiddingWebViewError(this.placementId, code + desc, true);
                    callback.onAdError(code, desc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for each resource the page requests. The URL maps to the same hashed name plus suffix
     * that the file was cached under, inside the placement folder. A hit is served only if its
     * current length equals the length recorded in "storeFileSize". A missing record reads as -1,
     * which no file length matches, so partial or changed files fall back to the network, as does
     * a FileNotFoundException. The MIME type comes from the cached file's extension and can be
     * null for unknown ones; the opened stream is handed to the WebView inside the response.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        AdLogger.log("[BannerWebViewClient]shouldInterceptRequest new");
        // WebResourceRequest exists only from API 21, so earlier versions defer to the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldInterceptRequest(webView, request);
        }
        String url = request.getUrl().toString();
        if (!TextUtils.isEmpty(url)) {
            String suffix = fileSuffix(url);
            String subPath = "";
            if (!isOffline) {
                subPath = "/AdSdk/cache/dsp_" + this.placementId;
            } else {
                subPath = "/AdSdk/cache/" + this.placementId;
            }
            String fileName = HashUtils.hash(url) + "." + suffix;
            File cachedFile = FileCache.getInstance(webView.getContext()).findFile(fileName, subPath);
            if (cachedFile != null) {
                AdLogger.log("[BannerWebViewClient]shouldInterceptRequest cached file:" + cachedFile.getAbsolutePath());
                try {
                    SharedPreferences preferences = context.getSharedPreferences("storeFileSize", Context.MODE_PRIVATE);
                    if (preferences != null) {
                        long fSize = preferences.getLong(fileName, -1);
                        long fSizeCur = cachedFile.length();
                        if (fSize != fSizeCur) {
                            return super.shouldInterceptRequest(webView, request);
                        }
                        FileInputStream fis = new FileInputStream(cachedFile);
                        interceptCount++;
                        return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(cachedFile.getAbsolutePath())),
                                "UTF-8", fis);
                    } else {
                        return super.shouldInterceptRequest(webView, request);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.shouldInterceptRequest(webView, request);
    }

    /**
     * Older String-based callback with the same cache and size rule as the request overload, but
     * without the empty-URL check.
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        AdLogger.log("[BannerWebViewClient]shouldInterceptRequest url:" + url);
        String suffix = fileSuffix(url);
        String subPath = "";
        if (!isOffline) {
            subPath = "/AdSdk/cache/dsp_" + this.placementId;
        } else {
            subPath = "/AdSdk/cache/" + this.placementId;
        }
        String fileName = HashUtils.hash(url) + "." + suffix;
        File cachedFile = FileCache.getInstance(webView.getContext()).findFile(HashUtils.hash(url) + "." + suffix, subPath);
        if (cachedFile != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences("storeFileSize", Context.MODE_PRIVATE);
                if (preferences != null) {
                    long fSize = preferences.getLong(fileName, -1);
                    long fSizeCur = cachedFile.length();
                    if (fSize != fSizeCur) {
                        return super.shouldInterceptRequest(webView, url);
                    }
                    FileInputStream fis = new FileInputStream(cachedFile);
                    interceptCount++;
                    return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(cachedFile.getAbsolutePath())),
                            "UTF-8", fis);
                } else {
                    return super.shouldInterceptRequest(webView, url);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        AdLogger.log("[BannerWebViewClient]shouldOverrideUrlLoading url:" + url);

        // Other schemes return false so the WebView handles them itself; every web or market link
        // is consumed by returning true and never loads in this WebView.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("market")) {
            return false;
        }
        //获取checkJumpType
        if (!this.directOpen) {
            // For jump_by_s2s, this opens the markup's Google Play link asynchronously and follows
            // redirects from the click s2s URL, logging only failures and timeouts. It then
            // reports the original tapped URL and returns early.
            String jumpType = DspHtmlWebView.extractJumpType(html);
            if (!TextUtils.isEmpty(jumpType) && jumpType.equals("jump_by_s2s")) {
                String googlePlayUrl = DspHtmlWebView.extractGooglePlayS2s(html);
                if (!TextUtils.isEmpty(googlePlayUrl)) {
                    DspHtmlWebView.openGooglePlayAsync(this.context, googlePlayUrl, this.isOffline, this.placementId, this.requestId);
                }
                String clkS2sUrl = DspHtmlWebView.extractClickUrlS2s(html);
                if (!TextUtils.isEmpty(clkS2sUrl)) {
                    UrlRedirectHelper.followRedirect(clkS2sUrl, requestId, placementId, isOffline, 10, new UrlRedirectHelper.RedirectCallback() {
                        @Override
                        public void onSuccess(String retUrl) {
                        }

                        @Override
                        public void onFailure(String retUrl, int code, String reason) {
                            String openFailedMsg = code + reason;
                            FirebaseLog.getInstance().trackUrlOpenStatus(isOffline, placementId, requestId, 0, clkS2sUrl, "http", openFailedMsg);
                        }

                        @Override
                        public void onTimeout(String retUrl) {
                            FirebaseLog.getInstance().trackUrlOpenStatus(isOffline, placementId, requestId, 0, clkS2sUrl, "http", "timeout");
                        }
                    });
                }
                if (callback != null) {
                    callback.onAdClicked(url);
                }
                return true;
            } else {
                // Any other jump type prefers the markup's click_url over the tapped link. It logs
                // the attempt with status -1, opens the link, and logs 1 or 0 with the elapsed
                // milliseconds once the opener answers. The listener below then receives the
                // replaced URL, so a tap with click_url present reports click_url.
                String clickUrl = DspHtmlWebView.extractClickUrl(html);
                if (!TextUtils.isEmpty(clickUrl)) {
                    url = clickUrl;
                }
                FirebaseLog.getInstance().trackGPOpenStatus(this.isOffline, placementId, requestId, -1, url, "", "http", "", 0);
                final long startTime = System.currentTimeMillis();
                final String finalUrl = url;
                AppUtils.openLink(webView.getContext(), requestId, placementId, isOffline, new OnAdClickOpenListener() {
                    @Override
                    public void openSuccess() {
                        //埋点
						FirebaseLog.getInstance().trackGPOpenStatus(isOffline, placementId, requestId, 1,
                                finalUrl, "", "http",
                                "", System.currentTimeMillis() - startTime);
                    }

                    @Override
                    public void openFailed(int code, String errorMsg) {
                        FirebaseLog.getInstance().trackGPOpenStatus(isOffline, placementId, requestId, 0,
                                finalUrl, "", "http",
                                "code:" + code + "  errorMsg:" + errorMsg, System.currentTimeMillis() - startTime);
                        String message = "open failed code:" + code + ",message:" + errorMsg;

                    }
                }, 10, url);
            }
        }
        // Reached on the directOpen path and after the non-s2s branch; the listener sees the
        // possibly replaced URL.
        if (callback != null) {
            callback.onAdClicked(url);
        }
        return true;
    }
}
