/*
 * Hosts a web page in a fragment configured by four arguments: show the navigation bar, show the
 * share button, title, and URL. newInstance packs these arguments, onCreate reads them, and
 * onViewCreated sets up the title bar, WebView settings and clients, then loads the URL or falls
 * back to goBack. Pages call into the app through a JavaScript object named "APP". Its methods are
 * throttled by the shared lastClickTime and posted to the main-thread handler; they go back, open
 * the gallery editor behind a permission dialog, or share the current URL. CustomWebViewClient
 * reports loading progress through the WebViewListener callbacks, which switch the status overlay.
 * Downloads go to DownloadManager when storage write permission is granted and otherwise open in a
 * browser.
 */
package com.quavolin.selfie.camera.beauty.module.home.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.RecyclableLottieAnimationView;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.home.CustomWebViewClient;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.R;

public class WebViewFragment extends Fragment implements DownloadListener, View.OnClickListener, CustomWebViewClient.WebViewListener {

    /**
     * These four fields are filled from the arguments in onCreate. If there are no arguments they
     * stay false or null, and TextUtils.isEmpty treats null like "".
     */
    private boolean showNavigation;
    private boolean showShare;
    private String title;
    private String url;

    /**
     * When null, goBack finishes the host Activity instead.
     */
    private OnBackListener backListener;
    private WebView webView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private View titleBar;
    private FrameLayout statusLayout;
    private TextView reloadText;
    private FrameLayout loadingLayout;
    /**
     * Main-looper handler. JavascriptInterface methods are not called on the UI thread, so their
     * view work is posted here. onDestroyView clears anything still pending.
     */
    private Handler handler;
    /**
     * Time in ms of the last accepted action, shared by every throttled entry point. A reload tap
     * therefore also blocks a JavaScript call made within its window, and the other way round. It
     * starts at 0, so the first call always passes.
     */
    private long lastClickTime;
    private RecyclableLottieAnimationView loadingAnimation;

    /**
     * True only when an active network reports itself connected. A null context, a missing service
     * or no active network all give false.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * The bundle keys must match the ones read in onCreate.
     */
    public static WebViewFragment newInstance(boolean showNavigation,
                                              boolean showShare,
                                              String title,
                                              String url) {

        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("home_web_view_navigation", showNavigation);
        bundle.putBoolean("home_web_view_share", showShare);
        bundle.putString("home_web_view_title", title);
        bundle.putString("home_web_view_url", url);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getString with a default returns "" both when the key is missing and when it maps to
        // null, so a null URL passed to newInstance becomes "".
        if (getArguments() != null) {
            showNavigation = getArguments().getBoolean("home_web_view_navigation", false);
            showShare = getArguments().getBoolean("home_web_view_share", false);
            title = getArguments().getString("home_web_view_title", "");
            url = getArguments().getString("home_web_view_url", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    private void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.web_back);
        shareButton = rootView.findViewById(R.id.web_share);
        titleView = rootView.findViewById(R.id.web_title);
        titleBar = rootView.findViewById(R.id.web_title_bar);
        statusLayout = rootView.findViewById(R.id.web_status_layout);
        reloadText = rootView.findViewById(R.id.web_reload);
        loadingLayout = rootView.findViewById(R.id.web_loading_layout);
        loadingAnimation = rootView.findViewById(R.id.web_loading_animation);
        View homeButton = rootView.findViewById(R.id.web_home);

        homeButton.setOnClickListener(this);
        reloadText.setOnClickListener(this);

        // The handler is created here, so onDestroyView's cleanup relies on onViewCreated having
        // run.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // webView is assigned before initViews so it exists when the click listeners set up there
        // fire.
        webView = view.findViewById(R.id.web_view);

        initViews(view);

        // The share button and title can appear only together with the navigation bar. Without
        // navigation, all three views and the bar are hidden.
        if (showNavigation) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);

            titleBar.setVisibility(View.VISIBLE);

            if (showShare) {
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(this);
            } else {
                shareButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            backButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);

            titleBar.setVisibility(View.GONE);
        }

        final ProgressBar progressBar = view.findViewById(R.id.progressBar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        // 支持内容重新布局
        webSettings.setUseWideViewPort(true);
        // 设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        // The cache mode is chosen once, at view creation. Online it uses normal caching; offline
        // it serves cached content even if expired and falls back to the network. It is not
        // updated if connectivity changes later.
        if ((isNetworkAvailable(getContext()))) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 允许开启 DOM storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //禁止网络图片加载
        webSettings.setBlockNetworkImage(true);
        //可以执行JS
        webSettings.setJavaScriptEnabled(true);
        //打开文件权限
        webSettings.setAllowFileAccess(true);
        //文件下载监听
        webView.setDownloadListener(this);
        //添加JS注入接口
        webView.addJavascriptInterface(this, "APP");

        // Mixed-content handling exists only from API 21, so it is set only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bar hides at 100 and reappears on the next lower value, so a new page load shows it
        // again.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        // This fragment is passed as the WebViewListener, so its onPageLoading, onPageLoaded and
        // onLoadError methods drive updateLoadState.
        webView.setWebViewClient(new CustomWebViewClient(getContext(), this));

        // With no URL, goBack runs on a WebView that has no history, so the screen is left through
        // the back listener or by finishing the Activity.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            goBack();
        }
    }

    /**
     * WebView history is used first. Only when there is none and the fragment is usable does it
     * call the back listener, or finish the Activity if no listener is set. If the fragment is
     * unavailable and there is no history, nothing happens.
     */
    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (!MiscUtils.isFragmentUnavailable(this)){
            if (backListener != null) {
                backListener.onBack();
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Availability is checked both before posting and inside the posted task, because the fragment
     * can detach between the call and the moment the handler runs.
     */
    @JavascriptInterface
    public void toBackPress() {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        // Calls within 300 ms of the last accepted action are dropped silently.
        if (isIntervalElapsed(300)) {
            handler.post(() -> {
                if (MiscUtils.isFragmentUnavailable(this)) {
                    return;
                }
                goBack();
            });
        }
    }

    /**
     * Opens the gallery for the "origin" item after ThemeUtils.runWithPermissionDialog, tagged
     * "webviewPhoto".
     */
    @JavascriptInterface
    public void toOpenEditPhoto() {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        if (isIntervalElapsed(300)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ThemeUtils.runWithPermissionDialog(getActivity(),
                            () -> {
                                // The granted callback can run later than the post, so
                                // availability is checked again before getActivity is used.
                                if (MiscUtils.isFragmentUnavailable(WebViewFragment.this)) {
                                    return;
                                }
                                GalleryActivity.launchForItem(getActivity(), "", "", "", "origin", "");
                                EventTracker.getInstance().logTypeIdEvent("activity_item_click", "origin", "");
                            }, "webviewPhoto");
                }
            });
        }
    }

    /**
     * filterId is passed both as the item id and as the tracking id, and filterName goes to the
     * gallery launch only. The permission dialog is tagged "webviewFilter".
     */
    @JavascriptInterface
    public void toOpenEditPhotoOfFilter(String filterId, String filterName) {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        if (isIntervalElapsed(300)) {
            handler.post(()-> {
                ThemeUtils.runWithPermissionDialog(getActivity(),
                        () -> {
                            if (MiscUtils.isFragmentUnavailable(WebViewFragment.this)) {
                                return;
                            }

                            GalleryActivity.launchForItem(getActivity(), "filter_id", filterId, filterName, "filter", filterId);
                            EventTracker.getInstance().logTypeIdEvent("activity_item_click", "filter", filterId);
                        }, "webviewFilter");
            });

        }
    }

    /**
     * Same flow as the filter method, but with "stamp_code" and "stamp" and the dialog tag
     * "webviewStamp".
     */
    @JavascriptInterface
    public void toOpenEditPhotoOfStamp(String stampId, String stampName) {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        if (isIntervalElapsed(300)) {
            handler.post(()-> {
                ThemeUtils.runWithPermissionDialog(getActivity(), () -> {
                    if (MiscUtils.isFragmentUnavailable(WebViewFragment.this)) {
                        return;
                    }

                    GalleryActivity.launchForItem(getActivity(), "stamp_code", stampId, stampName, "stamp", stampId);
                    EventTracker.getInstance().logTypeIdEvent("activity_item_click", "stamp", stampId);
                }, "webviewStamp");
            });
        }
    }

    @JavascriptInterface
    public void toShared() {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        if (isIntervalElapsed(300)) {
            handler.post(()-> {
                if (MiscUtils.isFragmentUnavailable(this)) {
                    return;
                }

                // Shares the URL the WebView currently shows, which can differ from the initial
                // url after navigation, as plain text through a chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.web_share_title)));

                EventTracker.getInstance().logEvent("activity_page_share");
            });
        }
    }

    /**
     * Accepts only when strictly more than interval ms have passed. Example: lastClickTime 1000
     * and interval 300 give false at 1250 with the time unchanged, and true at 1301, which stores
     * 1301.
     */
    private boolean isIntervalElapsed(long interval) {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) > interval) {
            lastClickTime = curClickTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops posted JavaScript tasks so none run after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Reload uses a longer 1000 ms window and switches to the loading state before reloading.
        // Home and back both route through toBackPress, so they share its 300 ms throttle.
        switch (v.getId()) {
            case R.id.web_reload:
                if (isIntervalElapsed(1000)) {
                    updateLoadState(3);
                    webView.reload();
                }
                break;
            case R.id.web_home:
            case R.id.web_back:
                toBackPress();
                break;
            case R.id.web_share:
                toShared();
                break;
            default:
                break;
        }
    }

    /**
     * If no app can open the URL, the exception is only printed and the user sees nothing.
     */
    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With storage write permission the file is queued on the device; without it the URL is handed
     * to a browser instead.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            downloadFile(url, contentDisposition, mimetype);
        } else {
            openInBrowser(url);
        }
    }

    /**
     * The request is allowed over Wi-Fi only, is hidden from the Downloads UI, and notifies on
     * completion. It saves into the public Downloads folder under a name guessed from the URL,
     * Content-Disposition and MIME type.
     */
    private void downloadFile(String url, String contentDisposition, String mimetype) {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }

    /**
     * Lets the host decide what leaving the page means once the WebView has no history.
     */
    public interface OnBackListener {
        void onBack();
    }

    /**
     * The three callbacks map to load states: 1 for loaded, 3 for loading, 2 for error.
     */
    @Override
    public void onPageLoaded() {
        updateLoadState(1);
    }

    @Override
    public void onPageLoading() {
        updateLoadState(3);
    }

    @Override
    public void onLoadError() {
        updateLoadState(2);
    }

    /**
     * State 2 shows the overlay with the reload text and pauses the animation. State 3 shows the
     * overlay with the loading layout and resumes the animation. Any other value, as 1 is here,
     * hides the overlay and pauses the animation.
     */
    private void updateLoadState(int loadState) {
        switch (loadState) {
            case 2:
                statusLayout.setVisibility(View.VISIBLE);
                reloadText.setVisibility(View.VISIBLE);
                loadingAnimation.pauseAnimation();
                loadingLayout.setVisibility(View.GONE);
                break;
            case 3:
                statusLayout.setVisibility(View.VISIBLE);
                reloadText.setVisibility(View.GONE);
                loadingAnimation.resumeAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            default:
                statusLayout.setVisibility(View.GONE);
                loadingAnimation.pauseAnimation();
        }
    }
}
