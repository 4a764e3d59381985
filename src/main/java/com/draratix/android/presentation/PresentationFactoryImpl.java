package com.draratix.android.presentation;

import android.annotation.SuppressLint;
import android.content.Context;

import com.draratix.android.bus.EventBus;
import com.draratix.android.internal.bus.EventChannels;
import com.draratix.android.lifecycle.LifecycleEventHandler;
import com.draratix.android.webview.BannerWebViewContract;
import com.draratix.android.webview.DraraTixWebViewPresenter;
import com.draratix.android.webview.WebViewContainer;
import com.draratix.android.webview.WebViewContract;
import com.draratix.android.sdk.banner.BannerOptions;
import com.draratix.android.sdk.banner.BannerPresenter;
import com.draratix.android.sdk.banner.BannerView;
import com.draratix.android.sdk.core.js.ScriptEngine;
import com.draratix.android.sdk.overlay.DefaultOverlayPresenter;
import com.draratix.android.sdk.overlay.OverlayHost;
import com.draratix.android.sdk.overlay.OverlayPresenter;
import com.draratix.android.sdk.utility.ViewModelEventPublisher;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.coroutines.CoroutineScope;

/**
 * An implementation of the PresenterFactory interface. Provides access to various
 * presentation components controlled by the SDK.
 */
public final class PresentationFactoryImpl implements PresenterFactory {

    public final EventBus eventBus;
    public final ScriptEngine jsEngine;
    public final CoroutineScope coroutineScope;

    /**
     * The WebView containers identified by the view model identifier.
     */
    public final Map<String, WebViewContainer> viewModels;

    /**
     * The overlay presenters identified by the base ad identifier.
     */
    public final Map<String, OverlayPresenter> overlays;

    /**
     * Creates a banner view for the placement name.
     *
     * @param options the banner options for the banner view.
     * @param placementName the name of the placement to be created.
     * @return the banner view for the parameterized fields.
     */
    @Override
    public BannerView createBannerView(BannerOptions options, String placementName) {
        // Not cached: every call binds a new banner view model in the script engine.
        kotlinx.coroutines.t2.e_2 eventChannel = eventBus.getBannerChannel(placementName);
        ViewModel viewModel = ViewModels.createBannerViewModel(jsEngine, placementName);
        return new BannerPresenter(
                options,
                placementName,
                eventChannel,
                jsEngine,
                coroutineScope,
                viewModel,
                new LifecycleEventHandler(viewModel, coroutineScope),
                EventChannels.observe(eventChannel, coroutineScope)
        );
    }

    /**
     * Creates a presenter for the provided web view.
     *
     * @param view the web view provided by the native platform.
     * @param placementName the name of the placement to be loaded into the web view.
     * @param baseViewModelIdentifier the identifier of the base view model used by the presentation controller.
     * @return the presenter for the provided view.
     */
    @Override
    @SuppressLint("NewApi")
    public BannerWebViewContract createPresenter(
            WebViewContract view,
            String placementName,
            String baseViewModelIdentifier
    ) {
        kotlinx.coroutines.t2.e_2 eventChannel = eventBus.getWebViewChannel(placementName);
        // Mask 8 leaves bit 4 clear, so baseViewModelIdentifier is kept rather than replaced with
        // the empty string.
        ViewModel viewModel = ViewModels.createWebViewModel(jsEngine, placementName, baseViewModelIdentifier, null, 8);
        ViewModelEventPublisher eventPublisher = new ViewModelEventPublisher(viewModel, coroutineScope);

        return new DraraTixWebViewPresenter(
                view,
                placementName,
                baseViewModelIdentifier,
                eventChannel,
                jsEngine,
                coroutineScope,
                viewModel,
                eventPublisher,
                new LifecycleEventHandler(viewModel, coroutineScope),
                EventChannels.observe(eventChannel, coroutineScope)
        );
    }

    /**
     * Returns the overlay presenter for the base ad identifier, creating it if there is none yet.
     *
     * @param overlayHost the view on which visible presentation overlays should be added.
     * @param placementName the name of the placement to be created.
     * @param baseAdId the ID of the base view model used by the presentation controller.
     */
    @Override
    public OverlayPresenter createOverlayPresenter(
            OverlayHost overlayHost,
            String placementName,
            String baseAdId
    ) {
        // One presenter per base ad id. A later call with the same id returns the existing
        // presenter and ignores the new overlayHost and placementName.
        OverlayPresenter overlayPresenter = overlays.get(baseAdId);
        if (overlayPresenter == null) {
            kotlinx.coroutines.t2.e_2 eventChannel = eventBus.getOverlayChannel(placementName);
            ViewModel viewModel = ViewModels.createBrowserViewModel(jsEngine, baseAdId);
            overlayPresenter = new DefaultOverlayPresenter(
                    overlayHost,
                    placementName,
                    eventChannel,
                    baseAdId,
                    jsEngine,
                    coroutineScope,
                    viewModel,
                    new LifecycleEventHandler(viewModel, coroutineScope),
                    EventChannels.observe(eventChannel, coroutineScope)
            );
            // The presenter stays cached until onPlacementLoaded removes it under the same id.
            overlays.put(baseAdId, overlayPresenter);
        }
        return overlayPresenter;
    }

    public PresentationFactoryImpl(EventBus eventBus, ScriptEngine jsEngine, CoroutineScope coroutineScope) {
        this.eventBus = eventBus;
        this.jsEngine = jsEngine;
        this.coroutineScope = coroutineScope;
        // Both maps live as long as this factory. Entries leave only through onPlacementLoaded and
        // setPlacementVisible.
        viewModels = new LinkedHashMap<>();
        overlays = new LinkedHashMap<>();
    }

    /**
     * Provides an instance of WebViewContainer. If there is currently no web view container
     * mapped to the provided view model identifier, a new container is created, bound and
     * mapped into the container dictionary.
     *
     * @param context the Android context.
     * @param placementName the placement name of the placement to load inside the web view.
     * @param viewModelIdentifier the view model identifier returned by the presentation controller on load.
     * @return the WebViewContainer for the view model identifier.
     */
    @Override
    public WebViewContainer createWebView(
            Context context,
            String placementName,
            String viewModelIdentifier
    ) {
        // One container per view model identifier. It is bound to the presenter only when first
        // created, and later calls return it unchanged.
        WebViewContainer viewContainer = viewModels.get(viewModelIdentifier);
        if (viewContainer == null) {
            viewContainer = new WebViewContainer(context, null, 0, null, null, 30);
            WebViewContract.DefaultImpls.bindPresenter$default(viewContainer, placementName, viewModelIdentifier,
                    null, 4, null);
            viewModels.put(viewModelIdentifier, viewContainer);
        }
        return viewContainer;
    }

    @Override
    public void onPlacementLoaded(String viewModelIdentifier) {
        // Uses the given identifier as the overlay key. The next createOverlayPresenter for that
        // id builds a new presenter and view model.
        overlays.remove(viewModelIdentifier);
    }

    @Override
    public void setPlacementVisible(
            String viewModelIdentifier,
            boolean visible
    ) {
        // The container is destroyed and its entry dropped only when visible is false, so the
        // next createWebView after hiding makes a fresh container.
        if (!visible) {
            WebViewContainer viewContainer = viewModels.get(viewModelIdentifier);
            if (viewContainer != null) {
                viewContainer.destroy();
            }
            viewModels.remove(viewModelIdentifier);
        }
    }
}
