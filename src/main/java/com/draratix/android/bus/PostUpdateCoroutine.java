/*
 * Coroutine body launched by DraraTixEventBus.postUpdate that forwards one script update to the
 * controller whose getScript() value equals the topic. The topic is compared with the banner, web
 * view, overlay and fullscreen controllers in that order. The first equal one receives the
 * placement name, instance id and raw data. An unknown topic is only logged and dropped. The
 * continuation is unused, and the body returns Unit without suspending.
 */
package com.draratix.android.bus;

import com.draratix.android.sdk.utility.DraraTixLog;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Push data to correct controller based on topic
 */
public final class PostUpdateCoroutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final String topic;
    private final String placementName;
    private final String data;
    private final DraraTixEventBus bus;
    private final String instanceId;

    public PostUpdateCoroutine(String topic, String placementName, String data, DraraTixEventBus bus, String instanceId) {
        this.topic = topic;
        this.placementName = placementName;
        this.data = data;
        this.bus = bus;
        this.instanceId = instanceId;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        DraraTixLog.d("postUpdate for " + topic + " and placement " + placementName + " with data " + data);
        if (topic.equals(bus.bannerFlow.getScript())) {
            bus.bannerFlow.postUpdate(placementName, instanceId, data);
        } else if (topic.equals(bus.webViewFlow.getScript())) {
            bus.webViewFlow.postUpdate(placementName, instanceId, data);
        } else if (topic.equals(bus.overlayFlow.getScript())) {
            bus.overlayFlow.postUpdate(placementName, instanceId, data);
        } else if (!topic.equals(bus.fullscreenFlow.getScript())) {
            DraraTixLog.d("Could not find flow for topic " + topic + " and placement " + placementName);
        } else {
            bus.fullscreenFlow.postUpdate(placementName, instanceId, data);
        }
        return Unit.INSTANCE;
    }
}
