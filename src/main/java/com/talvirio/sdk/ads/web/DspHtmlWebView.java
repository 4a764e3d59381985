/*
 * Hosts a DSP ad's HTML in a WebView and turns page and caching events into listener calls. The
 * constructor sets up the WebView, then installs a DspCacheWebViewClient whose callbacks forward
 * to the show listener, and a LoggingWebChromeClient that reports full page progress back through
 * onLoadFinished. Caching results arrive through the CacheCallback methods and go to the load
 * listener. Listeners are read when each event fires, so set them before loading HTML or early
 * events are dropped. Static helpers read meta tag values from the HTML and open a click URL on a
 * background thread while logging how the open went.
 */
package com.talvirio.sdk.ads.web;

import com.talvirio.sdk.setting.server.api.AdUrls;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.talvirio.sdk.ads.listener.OnAdClickOpenListener;
import com.talvirio.sdk.ads.offline.DspCacheWebViewClient;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.common.util.ThreadPools;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UrlRedirectHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DspHtmlWebView extends BaseWebView implements CacheCallback {

    private DspCacheWebViewClient webViewClient;

    private OfflineAdLoadListener offlineAdLoadListener;
    private OfflineAdShowListener offlineAdShowListener;

    /**
     * Ensures onLoadFinished tells the show listener about the load at most once per view, even if
     * progress reports 100 more than once.
     */
    private boolean loadFinished = false;

    private String placementId;
    private String adId;
    private String jumpUrl;

    private boolean googlePlayEnabled = false;

    private boolean hasJumpSource = false;

    private Context context;

    public DspHtmlWebView(Context context,String placementId,String adId,String jumpUrl,boolean googlePlayEnabled) {
        super(context);
        this.placementId = placementId;
        this.adId = adId;
        this.googlePlayEnabled = googlePlayEnabled;
        this.jumpUrl = jumpUrl;
        this.context = context;

        // True when there is a non-empty jump URL or Google Play is enabled; for example an empty
        // jumpUrl with googlePlayEnabled false gives false.
        hasJumpSource = !TextUtils.isEmpty(jumpUrl) || googlePlayEnabled;

        initWebView();
    }

    /**
     * Runs from the constructor and again from setPlacementId; each run builds a new client with
     * the current placementId and replaces the previous clients.
     */
    private void initWebView(){
        // Settings must come before disableScrollBars, which turns zoom support back off, so the
        // view ends up with zoom disabled.
        configureSettings();
        disableScrollBars();

        webViewClient = new DspCacheWebViewClient(context,placementId,adId,googlePlayEnabled,new OfflineAdShowListener() {
            @Override
            public void onAdLoaded() {
                if(offlineAdShowListener != null){
                    offlineAdShowListener.onAdLoaded();
                }
                boolean jumpToGooglePlay = googlePlayEnabled;
            }

            @Override
            public void onAdError(int errorCode, String msg) {
                if(offlineAdShowListener != null){
                    offlineAdShowListener.onAdError(errorCode,msg);
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                // The reachability check runs on a pool thread because getResponseCode makes a
                // network call, which must stay off the calling thread.
                ThreadPools.getThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        int code = NetworkManager.getInstance().getResponseCode(AdUrls.DSP_TEST_URL);

                        String netType = DeviceUtils.getConnectionTypeString(context);
                        // Logs whether the test URL answered with HTTP 200, whether the device
                        // reports a connection, and the connection type.
                        FirebaseLog.getInstance().trackDspShowNetState(DspHtmlWebView.this.placementId,adId,code == 200,NetworkUtils.isNetworkConnected(context),netType,true);
                    }
                });

                if (offlineAdShowListener!=null){
                    // Uses the view's current placementId, not the callback argument, so a later
                    // setPlacementId is reflected here.
                    offlineAdShowListener.onAdClicked(DspHtmlWebView.this.placementId);
                }
                boolean jumpToGooglePlay = googlePlayEnabled;
            }
        });
        setWebViewClient(webViewClient);
        setWebChromeClient(new LoggingWebChromeClient(this));
    }

    /**
     * Starts a new thread that first passes the URL to UrlRedirectHelper, then opens it with
     * AppUtils.openHttpUrl, logging open status -1 before the attempt, 1 on success and 0 on
     * failure with the error code and message.
     */
    public static void openGooglePlayAsync(final Context context, final String whole_url, final boolean is_s2s, final String placementId, final String adId) {
        new Thread() {
            @Override
            public void run() {
                AdLogger.log("async open gp start");
                UrlRedirectHelper.requestLocation(is_s2s, placementId, adId, whole_url, new UrlRedirectHelper.RedirectCallback() {
                    @Override
                    public void onTimeout(String rawUrl) {
                    }

                    @Override
                    public void onFailure(String rawUrl, int code, String message) {
                    }

                    @Override
                    public void onSuccess(String rawUrl) {
                    }
                });

                /* google play start */
                String url = whole_url;
                String packageName = "";
                FirebaseLog.getInstance().trackGPOpenStatus(is_s2s, placementId, adId,
                        -1, url, packageName, "http", "", 0L);
                long googlePlayStartTime = System.currentTimeMillis();
                AppUtils.openHttpUrl(context, is_s2s, placementId, adId, url, new OnAdClickOpenListener() {
                    @Override
                    public void openSuccess() {
                        FirebaseLog.getInstance().trackGPOpenStatus(is_s2s, placementId, adId,
                                1, url, packageName, "http", "",
                                System.currentTimeMillis() - googlePlayStartTime);
                        AdLogger.log("google s2s jump success");
                    }

                    @Override
                    public void openFailed(int errorCode, String errorMsg) {
                        FirebaseLog.getInstance().trackGPOpenStatus(is_s2s, placementId, adId,
                                0, url, packageName, "http", "code:" + errorCode + "  errorMsg:" + errorMsg,
                                System.currentTimeMillis() - googlePlayStartTime);
                        AdLogger.log("google s2s jump false");
                    }
                });
                /* google play end */
            }
        }.start();
    }

    /**
     * Runs after configureSettings, so its setSupportZoom(false) overrides the earlier true.
     */
    private void disableScrollBars() {
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(false);
        setVerticalScrollbarOverlay(false);
        getSettings().setSupportZoom(false);
    }

    /**
     * Configure the settings of the WebView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        // setMixedContentMode exists only from Lollipop, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onLoadFinished() {
        AdLogger.log("[DspHtmlWebView] onLoadFinished --- isLoadFinished:"+loadFinished+",offlineAdShowListener:"+offlineAdShowListener);
        if(!loadFinished){
            loadFinished = true;
            if(offlineAdShowListener != null){
                offlineAdShowListener.onAdLoaded();
            }
        }
    }

    @Override
    public void onCachedSuccess(WebCacheResult result) {
        AdLogger.log("[DspHtmlWebView] onCachedSuccess");
        if(offlineAdLoadListener != null){
            offlineAdLoadListener.onLoadSuccess(result);
        }
    }

    @Override
    public void onCachedFailed() {
        AdLogger.log("[DspHtmlWebView] onCachedFailed");
        if(offlineAdLoadListener != null){
            offlineAdLoadListener.onLoadFailed();
        }
    }

    public void loadHtml(String html) {
        loadHtmlContent(false,html);
    }

    public void setOfflineAdLoadListener(OfflineAdLoadListener offlineAdLoadListener) {
        this.offlineAdLoadListener = offlineAdLoadListener;
    }

    public void setOfflineAdShowListener(OfflineAdShowListener offlineAdShowListener) {
        this.offlineAdShowListener = offlineAdShowListener;
    }

    /**
     * Rebuilds the clients, so html and directOpen passed earlier to the old client are lost; call
     * loadHtmlContent again afterwards.
     */
    public void setPlacementId(String placementId){
        this.placementId = placementId;

        initWebView();
    }

    /**
     * The client gets directOpen and the HTML before loading starts so it has them while handling
     * the page; with a null base URL, relative links in the HTML have nothing to resolve against.
     */
    public void loadHtmlContent(boolean directOpen, String html) {
        if(webViewClient != null){
            webViewClient.setDirectOpen(directOpen);
            webViewClient.setHtml(html);
        }
        this.loadDataWithBaseURL(null,html,"text/html","utf-8",null);
    }

    public static String extractClickUrl(String html) {
        // Returns the text of the first meta tag named click_url up to its closing quote; for
        // name="click_url" content="abc" this yields abc, or null if there is no such tag.
        return findFirstMatch("(?<=meta\\s?name=\\\"click_url\\\"\\s?content=\\\").*?(?=\\\")", html);
    }

    public static String extractClickUrlS2s(String html) {
        return findFirstMatch("(?<=meta\\s?name=\\\"click_url_s2s\\\"\\s?content=\\\").*?(?=\\\")", html);
    }

    public static String extractGooglePlayS2s(String html) {
        return findFirstMatch("(?<=meta\\s?name=\\\"google_play_s2s\\\"\\s?content=\\\").*?(?=\\\")", html);
    }

    public static String extractJumpType(String html) {
        return findFirstMatch("(?<=meta\\s?name=\\\"jump_type\\\"\\s?content=\\\").*?(?=\\\")", html);
    }

    /**
     * Compiles the pattern on each call and returns the whole first match, which the lookbehind
     * and lookahead limit to the attribute value alone; returns null when nothing matches.
     */
    private static String findFirstMatch(String regex, String html) {
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(html);

        if (matcher.find()) {
            return matcher.group(0);
        }

        return null;
    }
}
