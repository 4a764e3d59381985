/*
 * Declares the factory the presentation layer uses to build, per placement name, overlay
 * presenters, banner views, web view containers and the presenters that drive them, and to report
 * when a placement has loaded or changed visibility. WebViewContainer.bindPresenter gets it from
 * the registered controller and passes itself to createPresenter.
 */
package com.draratix.android.presentation;

import android.content.Context;

import com.draratix.android.sdk.banner.BannerOptions;
import com.draratix.android.sdk.banner.BannerView;
import com.draratix.android.sdk.overlay.OverlayHost;
import com.draratix.android.sdk.overlay.OverlayPresenter;
import com.draratix.android.webview.BannerWebViewContract;
import com.draratix.android.webview.WebViewContainer;
import com.draratix.android.webview.WebViewContract;

public interface PresenterFactory {
    void onPlacementLoaded(String placementName);

    OverlayPresenter createOverlayPresenter(OverlayHost overlayHost, String placementName, String identifier);

    BannerView createBannerView(BannerOptions bannerOptions, String placementName);

    BannerWebViewContract createPresenter(WebViewContract webViewContract, String placementName, String parentViewModelIdentifier);

    WebViewContainer createWebView(Context context, String placementName, String identifier);

    void setPlacementVisible(String placementName, boolean visible);
}
