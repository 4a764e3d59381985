/*
 * Hosts one WebView that fills a FrameLayout and connects it to a banner presenter. bindPresenter
 * takes the PresenterFactory from the registered controller and creates a presenter with this
 * container as its contract. It then routes the view's client, chrome client and downloads to that
 * presenter and attaches two JavaScript interfaces backed by it. Later calls load pages, inject
 * script, apply settings, forward size and window attach/detach changes to the presenter, and show
 * page dialogs through the containing activity. destroy releases the presenter and the WebView.
 */
package com.draratix.android.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.draratix.android.R;
import com.draratix.android.lifecycle.LifecycleEventSink;
import com.draratix.android.presentation.AdPresenter;
import com.draratix.android.presentation.PresenterFactory;
import com.draratix.android.sdk.banner.BannerController;
import com.draratix.android.sdk.core.DraraTixController;
import com.draratix.android.sdk.core.SdkSettings;
import com.draratix.android.sdk.utility.DisplayUtils;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.draratix.android.webjs.AdJsInterface;
import com.draratix.android.webjs.ViewJsInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

@SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
public final class WebViewContainer extends FrameLayout implements WebViewContract {
    // Host for JavaScript dialogs; while this is null, handleJsDialog cancels every dialog at
    // once.
    public Activity containingActivity;
    // Read once in the constructor and never updated as pages load.
    public final String currentUrl;
    public boolean pageReady;
    // Set by postUrl, then run once and cleared by stopLoading.
    public Function0<Unit> pageReadyCallback;
    public final int progress;
    // Null until bindPresenter finds a registered controller, and cleared again by destroy; every
    // presenter-facing method checks it first.
    public BannerWebViewContract presenter;
    public final WebView webView;

    public WebViewContainer(Context context, AttributeSet attributeSet, int defStyleAttr, String unusedText, WebView webView, int defaultsMask) {
        // Bits of defaultsMask pick defaults: 4 gives defStyleAttr 0, 8 gives null text, and 16
        // creates a new WebView for the context. The attribute set is always dropped. E.g. mask 28
        // applies all three defaults.
        this(context, null, (defaultsMask & 4) != 0 ? 0 : defStyleAttr, (defaultsMask & 8) != 0 ? null : unusedText, (defaultsMask & 16) != 0 ? WebViewFactory.createWebView(context) : webView);
    }

    public WebViewContainer(Context context, AttributeSet attributeSet, int defStyleAttr, String unusedText, WebView webView) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.webView = webView;
        // URL and progress are captured from the WebView as it is at construction.
        this.currentUrl = webView.getUrl();
        this.progress = webView.getProgress();
        // Attaching here means every instance shows its WebView before any presenter is bound.
        attachWebView(webView);
    }

    private final PresenterFactory getPresenterFactory() {
        DraraTixController draraTixController = SdkSettings.SdkRegistry.controller;
        // Returns null when no controller is registered, in which case bindPresenter binds
        // nothing.
        if (draraTixController == null) {
            return null;
        }
        return draraTixController.module.presenterFactory();
    }

    private final CoroutineScope getScope() {
        DraraTixController draraTixController = SdkSettings.SdkRegistry.controller;
        if (draraTixController == null) {
            return null;
        }
        return draraTixController.module.coroutineScope();
    }

    public static final void onCancelButtonClick(JsResult jsResult, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(jsResult, "$jsResult");
        // Dismisses first and then answers the page; the page's JavaScript stays blocked until its
        // JsResult is confirmed or cancelled.
        dialogInterface.dismiss();
        jsResult.cancel();
    }

    public static final void onConfirmButtonClick(JsResult jsResult, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(jsResult, "$jsResult");
        dialogInterface.dismiss();
        // Each button answers the result once, after dismissing the dialog.
        jsResult.confirm();
    }

    public static final void onDialogCanceled(JsResult jsResult, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(jsResult, "$jsResult");
        // The dialog is already closing when it is cancelled, so only the result is answered.
        jsResult.cancel();
    }

    // Consumes move events so the page cannot be scrolled.
    public static final boolean consumeMoveEvent(View view, MotionEvent motionEvent) {
        // Action 2 is ACTION_MOVE. Other actions return false, so taps and clicks still reach the
        // WebView.
        return motionEvent.getAction() == 2;
    }

    public final void destroy() {
        BannerController bannerController = this.presenter;
        if (bannerController != null) {
            // The presenter cleans up before being dropped, while it is still reachable.
            bannerController.cleanup();
        }
        this.presenter = null;
        setContainingActivity(null);
        onLoadStarted();
        // Detaching the chrome client and swapping in a default WebViewClient before the blank
        // load keeps the released presenter's clients from receiving page callbacks for it.
        this.webView.setWebChromeClient(null);
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.loadUrl("about:blank");
        // WebView.destroy must be the last call made on this WebView.
        this.webView.destroy();
    }

    public final WebView getWebView() {
        return this.webView;
    }

    @Override
    public void onLoadStarted() {
        DraraTixLog.d("Removing JS Interfaces");
        // The interface names match those in goForward, so this undoes its attachment; nothing is
        // removed while no presenter is bound.
        if (this.presenter != null) {
            getWebView().removeJavascriptInterface("AndroidOfferViewerJavascriptInterface");
            getWebView().removeJavascriptInterface("mraidJSInterface");
        }
    }

    @Override
    @RequiresApi(19)
    public void loadUrl2(String script) {
        Intrinsics.checkNotNullParameter(script, "script");
        // The script's result is discarded because no callback is passed.
        this.webView.evaluateJavascript(script, null);
    }

    @Override
    public void load(String url, String userAgent) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Re-attaches the presenter's JavaScript interfaces before the new page starts loading.
        goForward();
        DraraTixLog.d("loadUrl(" + url + ") with userAgent = " + userAgent);
        boolean hasUserAgent = false;
        if (userAgent != null) {
            if (!StringsKt.isBlank(userAgent)) {
                hasUserAgent = true;
            }
        }
        // A null or whitespace-only agent leaves the current user agent in place, e.g. "  "
        // changes nothing.
        if (hasUserAgent) {
            this.webView.getSettings().setUserAgentString(userAgent);
        }
        this.webView.loadUrl(url);
    }

    @Override
    public void loadHtml(String url, String data, String mimeType, String encoding) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(encoding, "encoding");
        DraraTixLog.d(Intrinsics.stringPlus("loadData ", data));
        // url serves as the base for relative links in data; no history URL is given.
        this.webView.loadDataWithBaseURL(url, data, mimeType, encoding, null);
    }

    @Override
    public void onResume() {
        this.webView.onPause();
    }

    @Override
    public void onPause() {
        DraraTixLog.d(Intrinsics.stringPlus("Removing webview {", Integer.valueOf(this.webView.hashCode())));
        // Detaches the WebView from this container without destroying it; attachWebView can add it
        // back.
        removeAllViews();
    }

    public final void attachWebView(WebView view) {
        // -1 is MATCH_PARENT, so the WebView fills the container in both directions.
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        addView(view);
    }

    @Override
    public void onDestroy() {
        this.webView.goBack();
    }

    @Override
    public void goBack() {
        this.webView.goForward();
    }

    @Override
    @SuppressLint({"AddJavascriptInterface"})
    public void goForward() {
        DraraTixLog.d("Attaching JS Interfaces");
        BannerWebViewContract bannerWebViewContract = this.presenter;
        // Without a presenter nothing is attached. load and bindPresenter both call this, so the
        // interfaces follow the current presenter.
        if (bannerWebViewContract != null) {
            getWebView().addJavascriptInterface(new AdJsInterface(bannerWebViewContract), "AndroidOfferViewerJavascriptInterface");
            getWebView().addJavascriptInterface(new ViewJsInterface(bannerWebViewContract), "mraidJSInterface");
        }
    }

    @Override
    public void reload() {
        this.webView.onResume();
    }

    @Override
    public void stopLoading() {
        // Marks the page ready and runs the callback stored by postUrl. Clearing it afterwards
        // means a repeat call runs nothing, while pageReady stays true.
        this.pageReady = true;
        Function0<Unit> callback = this.pageReadyCallback;
        if (callback != null) {
            callback.invoke();
        }
        this.pageReadyCallback = null;
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    public Activity getContainingActivity() {
        return this.containingActivity;
    }

    public int getProgress() {
        return this.progress;
    }

    public boolean getPageReady() {
        return this.pageReady;
    }

    public void setContainingActivity(Activity activity) {
        this.containingActivity = activity;
    }

    public void setBaseAdIdentifier(String baseAdIdentifier) {
        Intrinsics.checkNotNullParameter(baseAdIdentifier, "baseAdIdentifier");
        BannerWebViewContract bannerWebViewContract = this.presenter;
        // Dropped silently when no presenter is bound, so call this after bindPresenter.
        if (bannerWebViewContract != null) {
            bannerWebViewContract.setBaseAdIdentifier(baseAdIdentifier);
        }
    }

    public void setTouchPassthrough(boolean passthrough) {
        // true removes the move filter so the page scrolls; false installs consumeMoveEvent and
        // hides this container's scroll bars.
        if (passthrough) {
            this.webView.setOnTouchListener(null);
            return;
        }
        this.webView.setOnTouchListener(WebViewContainer::consumeMoveEvent);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    @RequiresApi(21)
    public void handleJsDialog(boolean cancelable, String message, JsResult jsResult) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(jsResult, "jsResult");
        Activity activity = getContainingActivity();
        // Without an activity the result is cancelled at once, so the page's script isn't left
        // waiting.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(R.string.draratix_ok, (dialog, which) -> onConfirmButtonClick(jsResult, dialog, which)).setOnCancelListener(dialog -> onDialogCanceled(jsResult, dialog));
            if (cancelable) {
                // Only cancelable dialogs get a Cancel button. Every dialog has a cancel listener
                // that answers the result.
                builder.setNegativeButton(R.string.draratix_cancel, (dialog, which) -> onCancelButtonClick(jsResult, dialog, which)).setCancelable(true);
            }
            AlertDialog alertDialog = builder.create();
            // Touching outside cancels the dialog, which the cancel listener turns into
            // jsResult.cancel().
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();
        } else {
            jsResult.cancel();
        }
    }

    @Override
    public void onAttachedToWindow() {
        AdPresenter adPresenter = this.presenter;
        DraraTixLog.d(Intrinsics.stringPlus("onAttachedToWindow ", adPresenter == null ? null : adPresenter.getIdentifier()));
        LifecycleEventSink lifecycleEventSink = this.presenter;
        // The presenter hears about attachment before the view's own handling, and about
        // detachment after it.
        if (lifecycleEventSink != null) {
            lifecycleEventSink.onLifecycleEvent("onAttachedToWindow");
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        AdPresenter adPresenter = this.presenter;
        DraraTixLog.d(Intrinsics.stringPlus("onDetachedFromWindow ", adPresenter == null ? null : adPresenter.getIdentifier()));
        super.onDetachedFromWindow();
        LifecycleEventSink lifecycleEventSink = this.presenter;
        if (lifecycleEventSink != null) {
            lifecycleEventSink.onLifecycleEvent("onDetachedFromWindow");
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        BannerWebViewContract bannerWebViewContract = this.presenter;
        if (bannerWebViewContract != null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Pixel sizes are converted to dp with this view's context before they reach the
            // presenter.
            float widthDp = DisplayUtils.convertPixelsToDp(width, context);
            Context context2 = getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            bannerWebViewContract.onSizeChanged(widthDp, DisplayUtils.convertPixelsToDp(height, context2));
        }
    }

    @Override
    public void applyConfig(boolean scrollEnabled, boolean overScrollEnabled, boolean zoomEnabled, boolean unusedOption, boolean javaScriptEnabled, boolean domStorageEnabled, boolean loadWithOverviewMode, boolean useWideViewPort, boolean displayZoomControls, boolean builtInZoomControls, boolean supportMultipleWindows, String backgroundColor, String userAgent, boolean mediaPlaybackRequiresUserGesture) {
        Intrinsics.checkNotNullParameter(backgroundColor, "backgroundColor");
        // scrollEnabled doubles as passthrough: true leaves touches alone, and false blocks move
        // events.
        setTouchPassthrough(scrollEnabled);
        WebView view = this.webView;
        // backgroundColor must be hex digits without a leading '#', e.g. "FF0000" becomes
        // "#FF0000"; Color.parseColor throws IllegalArgumentException on anything it can't parse.
        view.setBackgroundColor(Color.parseColor(Intrinsics.stringPlus("#", backgroundColor)));
        // 0 is OVER_SCROLL_ALWAYS and 2 is OVER_SCROLL_NEVER.
        view.setOverScrollMode(overScrollEnabled ? 0 : 2);
        // A null or empty agent keeps the current one.
        if (!(userAgent == null || userAgent.length() == 0)) {
            view.getSettings().setUserAgentString(userAgent);
        }
        view.getSettings().setJavaScriptEnabled(javaScriptEnabled);
        view.getSettings().setDomStorageEnabled(domStorageEnabled);
        view.getSettings().setLoadWithOverviewMode(loadWithOverviewMode);
        view.getSettings().setUseWideViewPort(useWideViewPort);
        view.getSettings().setSupportZoom(zoomEnabled);
        view.getSettings().setDisplayZoomControls(displayZoomControls);
        view.getSettings().setBuiltInZoomControls(builtInZoomControls);
        view.getSettings().setSupportMultipleWindows(supportMultipleWindows);
        view.getSettings().setMediaPlaybackRequiresUserGesture(mediaPlaybackRequiresUserGesture);
    }

    public void bindPresenter(String placementName, String parentViewModelIdentifier, String userAgent) {
        Intrinsics.checkNotNullParameter(placementName, "placementName");
        Intrinsics.checkNotNullParameter(parentViewModelIdentifier, "parentViewModelIdentifier");
        // A blank agent leaves the current setting unchanged, as in load.
        if (!(userAgent == null || StringsKt.isBlank(userAgent))) {
            this.webView.getSettings().setUserAgentString(userAgent);
        }
        PresenterFactory presenterFactory = getPresenterFactory();
        // Without a factory no presenter is created, and the earlier presenter, if any, stays
        // bound.
        if (presenterFactory != null) {
            // This container is passed as the presenter's WebViewContract.
            BannerWebViewContract bannerPresenter = presenterFactory.createPresenter(this, placementName, parentViewModelIdentifier);
            DraraTixLog.d("Updating webview with chrome, client, download, js listeners");
            // The page client, chrome client and download listener all route to the new presenter
            // before it is stored.
            getWebView().setWebViewClient(new WebViewClientImpl(bannerPresenter));
            getWebView().setWebChromeClient(new WebChromeClientImpl(bannerPresenter));
            getWebView().setDownloadListener(bannerPresenter);
            Unit unused = Unit.INSTANCE;
            this.presenter = bannerPresenter;
        }
        // Runs after the field is set, so the JavaScript interfaces bind to the new presenter.
        goForward();
    }

    public void postUrl(String url, byte[] postData, Function0<Unit> onPageReady) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(postData, "postData");
        this.webView.postUrl(url, postData);
        // The callback is stored after posting. A second postUrl before stopLoading replaces it,
        // so the first callback never runs.
        this.pageReadyCallback = onPageReady;
    }
}
