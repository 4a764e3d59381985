/*
 * Routes event messages posted from the script engine to per-topic controllers and exposes them as
 * per-placement observables. The constructor builds four Controllers, each pairing a topic string
 * with its mapper, the shared engine and the injected scope. It then registers the bus itself on
 * the engine as HYPREventBus. Script calls to postUpdate launch a PostUpdateCoroutine in this
 * bus's scope, which picks the controller by topic and hands it the placement, instance id and raw
 * data. The observe methods only forward a placement name to the matching controller's getFlow.
 */
package com.draratix.android.bus;

import com.draratix.android.core.fullscreen.FullscreenEvent;
import com.draratix.android.webview.WebViewEvent;
import com.draratix.android.sdk.annotation.RetainMethodSignature;
import com.draratix.android.sdk.banner.BannerEvent;
import com.draratix.android.sdk.core.js.ScriptEngine;
import com.draratix.android.sdk.overlay.OverlayEvent;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.t2.e_2;

/**
 * A bus for events from the JS SDK.
 * Controllers for each presenter are created, with a specific topic/flow to publish to.
 *  The outward facing observe methods are called with placement name, and return events
 *  from the controller associated with the presenter/topic
 *  A JsInterface method [postUpdate] receives the updates from JS land, and posts to the value via the controller
 */
public final class DraraTixEventBus implements EventBus, CoroutineScope {
    /**
     * PostUpdateCoroutine reads these four fields directly to pick the controller for a topic.
     */
    public final Controller<BannerEvent> bannerFlow;
    public final Controller<WebViewEvent> webViewFlow;
    public final Controller<OverlayEvent> overlayFlow;
    public final Controller<FullscreenEvent> fullscreenFlow;

    public final CoroutineScope scope;

    public DraraTixEventBus(ScriptEngine jsEngine, CoroutineScope scope) {
        this.scope = scope;

        bannerFlow = new Controller<BannerEvent>(
            "EVENT_TOPIC.BANNER_PRESENTER",
            BannerEventMapper.INSTANCE,
            jsEngine,
            scope
        );
        webViewFlow = new Controller<WebViewEvent>(
            "EVENT_TOPIC.WEB_VIEW_PRESENTER",
            WebViewEventMapper.INSTANCE,
            jsEngine,
            scope
        );
        overlayFlow = new Controller<OverlayEvent>(
            "EVENT_TOPIC.DRARATIX_BROWSER_PRESENTER",
            OverlayEventMapper.INSTANCE,
            jsEngine,
            scope
        );
        fullscreenFlow = new Controller<FullscreenEvent>(
            "EVENT_TOPIC.FULLSCREEN_AD_PRESENTER",
            FullscreenEventMapper.INSTANCE,
            jsEngine,
            scope
        );

        // Done last, so every controller field is already assigned by the time the script can call
        // postUpdate through this object.
        jsEngine.setGlobalObject(this, "HYPREventBus");
    }

    /**
     * Each observe method returns whatever the matching controller's getFlow gives for the
     * placement name, with no caching here.
     */
    @Override
    public e_2<BannerEvent> observeBannerEvents(String placementName) {
        return bannerFlow.getFlow(placementName);
    }

    @Override
    public e_2<OverlayEvent> observeOverlayEvents(String placementName) {
        return overlayFlow.getFlow(placementName);
    }

    @Override
    public e_2<WebViewEvent> observeWebViewEvents(String placementName) {
        return webViewFlow.getFlow(placementName);
    }

    @Override
    public e_2<FullscreenEvent> observeFullscreenEvents(String placementName) {
        return fullscreenFlow.getFlow(placementName);
    }

    /**
     * Delegating to the injected scope makes coroutines launched from postUpdate run in, and be
     * cancelled with, that scope's context.
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        return scope.getCoroutineContext();
    }

    @RetainMethodSignature
    public boolean postUpdate(String topic, String placementName, String instanceId, String data) {
        // Always returns true, whether or not the topic matches a controller or the data parses,
        // since dispatch happens inside the launched coroutine.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PostUpdateCoroutine(topic, placementName, data, this, instanceId));
        return true;
    }
}
