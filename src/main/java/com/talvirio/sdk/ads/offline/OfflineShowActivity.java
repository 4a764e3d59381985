/*
 * Shows an interstitial ad from the markup, placement, request id, deep link and offline flag
 * passed in the Intent, loading it into an OfflineAdWebView with an OfflineWebViewClient. The
 * client reports loads and clicks through OfflineAdShowCallback, which turns them into impression
 * and click calls on the listener registered for the placement; clicks can also try the deep link
 * and fall back to the tapped URL. Close is reported once, whichever comes first of the close
 * button, the page's "wv" bridge or onDestroy. The back key is swallowed, and
 * OfflineWebViewClient's static URL caches are cleared when the ad closes.
 */
package com.talvirio.sdk.ads.offline;

import com.talvirio.sdk.setting.server.api.AdUrls;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talvirio.sdk.R;
import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.web.OfflineAdShowListener;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.common.util.ThreadPools;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UrlRedirectHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfflineShowActivity extends Activity {

    private OfflineAdWebView webView;

    private String adHtml;

    /**
     * Guards notifyClose so the listener hears onInterstitialClose only once, even though several
     * exit paths call it.
     */
    private boolean closeNotified = false;

    private boolean isOffline = false;

    private String placementId;
    /**
     * Optional deep link from the Intent; when it is set, or when offline, clicks go through
     * openDeepLink and the client is built with directOpen.
     */
    private String deepLink;

    private String requestId;//请求 ID

    private ImageView closeButton;

    /**
     * Read by onResume to retry an open once the device is back online.
     */
    private String pendingUrl;
    private boolean resumePending = false;

    /**
     * Bridges client events to the placement's registered show listener; load errors are ignored
     * here.
     */
    private class OfflineAdShowCallback implements OfflineAdShowListener {
        @Override
        public void onAdLoaded() {
            notifyImpression(placementId);
        }

        @Override
        public void onAdError(int errorCode, String errorMessage) {

        }

        /**
         * A background task probes DSP_TEST_URL and logs whether it answered 200, along with
         * connectivity and connection type; the result doesn't affect click handling. The click
         * itself is reported right away, and when online with a deep link or in offline mode the
         * link is opened here.
         */
        @Override
        public void onAdClicked(String urlClicked) {
            ThreadPools.getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String dspHost = AdUrls.DSP_TEST_URL;
                    int code = NetworkManager.getInstance().getResponseCode(dspHost);
                    String connectionType = DeviceUtils.getConnectionTypeString(OfflineShowActivity.this);
                    if (code == 200) {
                        FirebaseLog.getInstance().trackDspShowNetState(placementId, requestId, true, NetworkUtils.isNetworkConnected(OfflineShowActivity.this), connectionType, true);
                    } else {
                        FirebaseLog.getInstance().trackDspShowNetState(placementId, requestId, false, NetworkUtils.isNetworkConnected(OfflineShowActivity.this), connectionType, true);
                    }

                }
            });
            notifyClick(placementId);
            if (NetworkUtils.isNetworkConnected(OfflineShowActivity.this)) {
                if (!TextUtils.isEmpty(deepLink) || isOffline) {
                    openDeepLink(urlClicked);
                }
            }
        }
    }

    /**
     * Compiles the pattern on each call and returns the first whole match, or null. The getters'
     * patterns use look-behind and look-ahead, so the match is only the content value:
     * name="jump_type" content="x" yields x.
     */
    private String match(String patternStr, String html) {
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(html);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }

    /**
     * 打开链接
     *
     * @param url
     */
    private void openUrl(final String url) {
        // 打开外部链接
        AppUtils.openLink(this, requestId, placementId, isOffline, new OnAdClickOpenListener() {
            // Success needs no action and failures aren't retried; the result is not passed back
            // to the caller.
            @Override
            public void openSuccess() {
            }

            @Override
            public void openFailed(int code, String errorMsg) {
                String message = "open url failed code:" + code + ",message:" + errorMsg;

            }
        }, 10, url);
    }

    /**
     * Opens the deep link, passing 5 to the opener, and if that fails falls back to the given URL
     * through openUrl; with no deep link the URL is opened directly.
     */
    private void openDeepLink(final String url) {
        //deepLink不存在时，直接打开url
        if (TextUtils.isEmpty(deepLink)) {
            openUrl(url);
            return;
        }
        AppUtils.openLink(this, requestId, placementId, isOffline, new OnAdClickOpenListener() {
            @Override
            public void openSuccess() {
            }

            @Override
            public void openFailed(int code, String errorMsg) {
                String message = "open deepLink failed code:" + code + ",message:" + errorMsg;
                openUrl(url);
            }
        }, 5, deepLink);
    }

    /**
     * Looks the listener up by placement on each call, so it uses whatever is registered at that
     * moment; nothing happens when none is.
     */
    private void notifyImpression(String placementId) {
        OnInterstitialShowListener interstitialShowListener = InterstitialListenerRegistry.getInstance().getShowListener(placementId);
        AdLogger.log("OfflineShowActivityimpCallback pid:" + placementId + ",listener:" + interstitialShowListener);
        if (interstitialShowListener != null) {
            interstitialShowListener.onInterstitialImpression();
        }
    }

    private void notifyClick(String placementId) {
        OnInterstitialShowListener interstitialShowListener = InterstitialListenerRegistry.getInstance().getShowListener(placementId);
        if (interstitialShowListener != null) {
            interstitialShowListener.onInterstitialClick();
        }
    }

    /**
     * The close button is hidden when the markup declares a jump_type. Otherwise a tap finishes
     * the activity and then reports close.
     */
    private void initViews() {

        webView = findViewById(R.id.nox_offline_test_webview);
        closeButton = findViewById(R.id.nox_offline_close);
        if (!TextUtils.isEmpty(getJumpType()) && closeButton != null) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineShowActivity.this.finish();
                notifyClose(placementId);
            }
        });
    }

    /**
     * Only the first call reaches the listener; later ones return at once.
     */
    private void notifyClose(String placementId) {
        if (closeNotified) {
            return;
        }
        closeNotified = true;
        OnInterstitialShowListener listener = InterstitialListenerRegistry.getInstance().getShowListener(placementId);
        if (listener != null) {
            listener.onInterstitialClose();
        }

    }

    /**
     * directOpen follows the same rule that onAdClicked uses for opening: true with a deep link or
     * when offline. The fourth argument is 1 when offline and 2 otherwise.
     */
    private WebViewClient createWebViewClient() {
        boolean directOpen = false;
        if (!TextUtils.isEmpty(deepLink) || isOffline) {
            directOpen = true;
        }
        return new OfflineWebViewClient(this, placementId, requestId, isOffline ? 1 : 2, directOpen, isOffline, new OfflineAdShowCallback());
    }

    /**
     * Returns the content of the jump_type meta tag, or null when it is absent.
     */
    public String getJumpType() {
        String patternStr = "(?<=meta\\s?name=\\\"jump_type\\\"\\s?content=\\\").*?(?=\\\")";//jump_type
        return match(patternStr, adHtml);
    }

    /**
     * 打开Google Market
     *
     * @param url
     */
    public void openGooglePlay(final String url) {
        // Runs on a new thread. It first requests the Location of the URL with callbacks that
        // ignore the outcome, then logs the attempt with status -1, opens the URL through
        // AppUtils.openHttpUrl, and logs status 1 or 0 with the elapsed milliseconds.
        new Thread() {
            @Override
            public void run() {
                AdLogger.log("async open gp start");
                UrlRedirectHelper.requestLocation(isOffline, placementId, requestId, url, new UrlRedirectHelper.RedirectCallback() {
                    @Override
                    public void onSuccess(String retUrl) {
                    }

                    @Override
                    public void onFailure(String retUrl, int code, String reason) {
                    }

                    @Override
                    public void onTimeout(String retUrl) {
                    }
                });
                FirebaseLog.getInstance().trackGPOpenStatus(isOffline, placementId, requestId, -1,
                        url, "", "http", "", 0);
                final long startTime = System.currentTimeMillis();
                final String gpUrl = url;
                AppUtils.openHttpUrl(OfflineShowActivity.this, isOffline, placementId, requestId, url, new OnAdClickOpenListener() {
                    @Override
                    public void openSuccess() {
                        FirebaseLog.getInstance().trackGPOpenStatus(isOffline, placementId, requestId, 1,
                                gpUrl, "", "http",
                                "", System.currentTimeMillis() - startTime);
                        AdLogger.log("google s2s jump success");
                    }

                    @Override
                    public void openFailed(int code, String errorMsg) {
                        FirebaseLog.getInstance().trackGPOpenStatus(isOffline, placementId, requestId, 0,
                                gpUrl, "", "http",
                                "code:" + code + "  errorMsg:" + errorMsg, System.currentTimeMillis() - startTime);
                        AdLogger.log("google s2s jump false");
                    }
                });
            }
        }.start();
    }

    public String getClickUrlS2s() {
        String patternStr = "(?<=meta\\s?name=\\\"click_url_s2s\\\"\\s?content=\\\").*?(?=\\\")";//click_url_s2s
        return match(patternStr, adHtml);
    }

    public String getGooglePlayS2s() {
        String patternStr = "(?<=meta\\s?name=\\\"google_play_s2s\\\"\\s?content=\\\").*?(?=\\\")";//google_play_s2s
        return match(patternStr, adHtml);
    }

    /**
     * Called by page script through the "wv" bridge on a thread other than the UI thread, which is
     * why the close report is posted with runOnUiThread. OfflineWebViewClient's static URL caches
     * are cleared before finishing so the next ad starts with them empty.
     */
    @JavascriptInterface
    public void closeActivity() {
        OfflineWebViewClient.requestUrlCache.clear();
        OfflineWebViewClient.stringUrlCache.clear();
        finish();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyClose(placementId);
            }
        });
    }

    public String getClickUrl() {
        String patternStr = "(?<=meta\\s?name=\\\"click_url\\\"\\s?content=\\\").*?(?=\\\")";//click_url
        return match(patternStr, adHtml);
    }

    /**
     * Counts the entries of the preLoad meta value after dropping its first and last characters,
     * so "[a,b,c]" gives 3 and "[]" gives 1, because split returns one empty string. A missing tag
     * gives 0, and a value shorter than two characters throws in substring and also yields 0.
     */
    public int getPreLoadCount() {
        int count = 0;
        try {
            String patternStr = "(?<=meta\\s?name=\\\"preLoad\\\"\\s?content=\\\").*?(?=\\\")";//preLoad
            String preload = match(patternStr, adHtml);
            if (preload == null) {
                return 0;
            }
            preload = preload.substring(1, preload.length() - 1);
            count = preload.split(",").length;
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isOffline = intent.getBooleanExtra("is_offline", false);
        adHtml = intent.getStringExtra("ad_html");
        String placementId_ = intent.getStringExtra("placementId");
        deepLink = intent.getStringExtra("ad_deep_link");
        requestId = intent.getStringExtra("request_id");
        // The layout must be set before initViews looks up the WebView and close button.
        setContentView(R.layout.nox_activity_offline_test);

        this.placementId = placementId_;
        initViews();

        FirebaseLog.getInstance().trackBiddingShowActivityCreate(placementId_);
        AdLogger.log("OfflineShowActivityfill view set show listener pid:" + placementId_);

        //加载html
        if (webView != null && !TextUtils.isEmpty(adHtml)) {
            // The client is attached before settings and loading so the first requests already
            // pass through it.
            WebViewClient webViewClient = createWebViewClient();
            webView.setWebViewClient(webViewClient);

            //设置滚动条样式
            webView.setHorizontalScrollBarEnabled(false);
            webView.setHorizontalScrollbarOverlay(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setVerticalScrollbarOverlay(false);

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true); //DOM Storage
            webSettings.setSupportZoom(false); //不支持缩放
            webSettings.setBuiltInZoomControls(true); //启用内置缩放装置

            webSettings.setAllowFileAccess(false); //禁用文件访问
            webSettings.setAllowContentAccess(false); //禁用访问ContentProviders
            webSettings.setAllowFileAccessFromFileURLs(false);//禁用通过一个file url加载的Javascript来读取其他的本地文件
            webSettings.setAllowUniversalAccessFromFileURLs(false); //禁用允许通过file url加载的Javascript读取其他的本地文件

            //安全相关
            if (Build.VERSION.SDK_INT >= 21) {
                // Allows http subresources to load whatever the page's origin.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Exposes this activity to page script as "wv"; from API 17 only methods marked
            // @JavascriptInterface, here closeActivity, are callable.
            webView.addJavascriptInterface(this, "wv");
            webView.loadDataWithBaseURL(null, adHtml, "text/html", "utf-8", null);
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the shared static URL caches and reports close, which does nothing if it was
        // already reported. It then stops and detaches the WebView before destroying it, so no
        // callbacks reach the finished activity.
        super.onDestroy();
        OfflineWebViewClient.requestUrlCache.clear();
        OfflineWebViewClient.stringUrlCache.clear();
        notifyClose(placementId);
        if (webView != null) {
            webView.stopLoading();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super means the default back handling, which would
            // finish the activity, never starts.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Retries a pending open once the device is online; the flag is cleared only then, so a
        // resume while offline leaves it for the next resume.
        if (resumePending && !TextUtils.isEmpty(pendingUrl)) {
            if (NetworkUtils.isNetworkConnected(this)) {
                resumePending = false;
                openDeepLink(pendingUrl);
            }
        }
    }

}
