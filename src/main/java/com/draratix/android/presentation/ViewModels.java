package com.draratix.android.presentation;

import com.draratix.android.sdk.core.js.ScriptEngine;

/**
 * Creates JavaScript view models.
 */
public final class ViewModels {

    /**
     * Creates a web view model.
     *
     * @param jsEngine the ScriptEngine to be associated with the web view model.
     * @param placementName the placement name of the placement loaded into the web view.
     * @param baseAdIdentifier the base ad identifier by which the overlay is identified.
     * @param overlayName not used; the bind script is built without an overlay name.
     * @param defaultsMask when bit 4 is set, the empty string is used as base ad identifier.
     * @return a new ViewModel instance.
     */
    public static ViewModel createWebViewModel(
            ScriptEngine jsEngine,
            String placementName,
            String baseAdIdentifier,
            String overlayName,
            int defaultsMask
    ) {
        // For example, masks 4 and 12 replace the identifier with the empty string, while 8 keeps
        // it.
        if ((defaultsMask & 4) != 0) {
            baseAdIdentifier = "";
        }
        return new WebViewModel(
                jsEngine,
                ViewModelType.WEBVIEW_MODEL,
                buildBindWebViewScript(placementName, baseAdIdentifier, null),
                "HYPRPresentationController.destroyWebView"
        );
    }

    /**
     * Creates a browser view model.
     *
     * @param jsEngine the ScriptEngine to be associated with the browser view model.
     * @param baseAdId the base ad ID of the browser view model.
     */
    public static ViewModel createBrowserViewModel(
            ScriptEngine jsEngine,
            String baseAdId
    ) {
        return new WebViewModel(
                jsEngine,
                ViewModelType.BROWSER_VIEW_MODEL,
                buildBindScript("HYPRPresentationController.bindBrowserViewModel", baseAdId),
                "HYPRPresentationController.destroyBaseViewModel"
        );
    }

    /**
     * Creates a banner view model.
     *
     * @param jsEngine the ScriptEngine to be associated with the banner view model.
     * @param placementName the placement name of the placement loaded into the banner web view.
     * @return a new ViewModel instance.
     */
    public static ViewModel createBannerViewModel(
            ScriptEngine jsEngine,
            String placementName
    ) {
        return new WebViewModel(
                jsEngine,
                ViewModelType.BASE_AD_MODEL,
                buildBindScript("HYPRPresentationController.bindBannerViewModel", placementName),
                "HYPRPresentationController.destroyBaseViewModel"
        );
    }

    /**
     * For example, ("X.bind", "p1") gives "X.bind('p1');".
     */
    public static String buildBindScript(String viewModel, String placementName) {
        return viewModel + "('" + placementName + "');";
    }

    public static String buildBindWebViewScript(
            String placementName,
            String baseAdIdentifier,
            String overlayName
    ) {
        String viewModel = "HYPRPresentationController.bindWebView('" + placementName + "', '" + baseAdIdentifier + "', ";
        // A null overlay name, or one accepted by the check on this line, becomes bare undefined.
        // Otherwise it is quoted. For example ("p", "b", null) gives
        // "HYPRPresentationController.bindWebView('p', 'b', undefined);".
        boolean noOverlayName = overlayName == null || kotlin.text.StringsKt.isBlank(overlayName);
        viewModel += noOverlayName
                ? "undefined"
                : "'" + overlayName + "'";
        viewModel += ");";
        return viewModel;
    }

    /**
     * Creates a full screen video ad view model.
     *
     * @param jsEngine the ScriptEngine to be associated with the full screen view model.
     * @param placementName the placement name of the placement loaded into the full screen view model.
     * @return a new ViewModel instance.
     */
    public static ViewModel createFullscreenViewModel(
            ScriptEngine jsEngine,
            String placementName
    ) {
        // Shares the base ad type and destroy function with banner view models.
        return new WebViewModel(
                jsEngine,
                ViewModelType.BASE_AD_MODEL,
                buildBindScript("HYPRPresentationController.bindFullscreenViewModel", placementName),
                "HYPRPresentationController.destroyBaseViewModel"
        );
    }
}
