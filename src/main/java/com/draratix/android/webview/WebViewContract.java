package com.draratix.android.webview;

import android.webkit.JsResult;

import com.draratix.android.sdk.banner.BannerViewContract;

/**
 * Web view representation
 */
public interface WebViewContract extends BannerViewContract, JavascriptControl, WebViewHandler {

    /**
     * Called when load is started
     */
    void onLoadStarted();

    /**
     * Loads the specified url.
     * @param url the url to load
     */
    @Override
    void loadUrl2(String url);

    /**
     * Loads the specified [url] with additional headers the specified [additionalHttpHeaders].
     * @param url the url to load
     * @param additionalHttpHeaders the headers specified
     */
    void load(String url, String additionalHttpHeaders);

    /**
     * Loads the url specified
     * @param url the url to load
     * @param additionalHttpHeaders the HTTP headers
     * @param data the data
     */
    void loadHtml(String url, String additionalHttpHeaders, String data, String anInt);

    /**
     * Resumes the view
     */
    void onResume();

    /**
     * Pauses the view
     */
    void onPause();

    /**
     * Destroys the current view
     */
    void onDestroy();

    /**
     * Go to the back page
     */
    void goBack();

    /**
     * Go to the forward page
     */
    void goForward();

    /**
     * Reload the page
     */
    void reload();

    /**
     * Stops loading the page
     */
    void stopLoading();

    /**
     * Handles the javascript dialog
     * @param postedBySvelte whether posted by svelte
     * @param message the message
     * @param result the result
     */
    void handleJsDialog(boolean postedBySvelte, String message, JsResult result);

    /**
     * Applies a configuration
     * @param scrollable whether the view is scrollable
     * @param bounceEnabled is bounce enabled
     * @param allowPinchGesture should allow pinching
     * @param linkPreview should allow link preview
     * @param javascriptEnabled is javascript enabled
     * @param domStorageEnabled is dom storage enabled
     * @param loadWithOverviewMode should load with overview mode
     * @param useWideViewPort should use a wide view port
     * @param displayZoomControls should zoom controls be displayed
     * @param builtInZoomControls should build in zoom controls be used
     * @param supportMultipleWindows should support multiple windows
     * @param backgroundColor the background color
     * @param userAgentString the user agent
     * @param mediaPlaybackRequiresUserGesture does media playback require a gesture from the user
     */
    void applyConfig(boolean scrollable, boolean bounceEnabled, boolean allowPinchGesture, boolean linkPreview, boolean javascriptEnabled, boolean domStorageEnabled, boolean loadWithOverviewMode, boolean useWideViewPort, boolean displayZoomControls, boolean builtInZoomControls, boolean supportMultipleWindows, String backgroundColor, String userAgentString, boolean mediaPlaybackRequiresUserGesture);

    /**
     * Static helpers for calls that omit arguments; mask bits follow the Kotlin default-argument
     * convention and o is never read.
     */
    final class WebViewContractDefaults {
        public static void load(WebViewContract $this, String url, String additionalHeaders, int mask, Object o) {
            // Additional headers and mask are ignored; null headers are always passed.
            $this.load(url, null);
        }

        /**
         * $this must be a WebViewContainer, otherwise the cast throws ClassCastException.
         */
        public static void bindPresenter(WebViewContract $this, String url, String contentData, String contentMimeType, int mask, Object o) {
            // Bit value 2 marks contentData as omitted and replaces it with an empty string;
            // contentMimeType is never forwarded, the third argument is always null.
            String anInt = ((mask & 2) != 0) ? "" : contentData;
            ((WebViewContainer) $this).bindPresenter(url, anInt, null);
        }

        /**
         * Forwards url and data with a null callback; success and mask are ignored, and $this must
         * be a WebViewContainer.
         */
        public static void postUrl(WebViewContract $this, String url, byte[] data, kotlin.jvm.functions.Function0 success, int mask, Object o) {
            ((WebViewContainer) $this).postUrl(url, data, null);
        }
    }
}
