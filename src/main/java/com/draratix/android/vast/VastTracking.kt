/*
 * Turns the playback and viewability callbacks of EventTimeline into HTTP GET pings to the URLs a
 * VastAd lists for each event. Each callback looks up its URL list in maps read once at
 * construction, and a missing key sends nothing. URLs go out one at a time through the list
 * overload, and a request that reports failure is only logged.
 */
package com.draratix.android.vast

import com.draratix.android.vast.model.VastAd
import com.draratix.android.network.NetworkController
import com.draratix.android.tracking.EventTimeline
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.PermissionUtils

class VastTracking(
    hyprVastAd: VastAd,
    private val networkController: NetworkController
) : EventTimeline {
    private val eventTrackers: Map<String, List<String>> = hyprVastAd.trackingUrlsByEvent
    private val impressionUrls: List<String> = hyprVastAd.impressionUrls
    /**
     * orEmpty lets onError run with no "error" key, sending nothing.
     */
    private val errorUrls: List<String> = hyprVastAd.trackingUrlsByEvent["error"].orEmpty()
    /**
     * Keyed by whole elapsed seconds, so onProgress fires only on an exact key match.
     */
    private val progressTrackers: Map<Long, List<String>> = hyprVastAd.progressUrlsBySecond
    private val viewabilityTrackers: Map<String, List<String>> =
        hyprVastAd.viewableImpressionsByName

    // Invalid URLs are skipped without a request
    private suspend fun makeTrackingRequest(url: String) {
        if (PermissionUtils.isValidUrl(url)) {
            DraraTixLog.d("Sending tracking to $url")
            networkController.get(url).apply {
                if (!isSuccess) {
                    DraraTixLog.e("Error sending vast tracking for url $url")
                }
            }
        }
    }

    /**
     * Runs in list order, each request suspending until it returns before the next starts.
     */
    private suspend fun makeTrackingRequest(urls: List<String>) {
        urls.forEach {
            makeTrackingRequest(it)
        }
    }

    override suspend fun onStart() {
        eventTrackers["start"]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onThirdQuartile() {
        eventTrackers["thirdQuartile"]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onFirstQuartile() {
        eventTrackers["firstQuartile"]?.let { makeTrackingRequest(it) }

    }

    override suspend fun onError() {
        makeTrackingRequest(errorUrls)
    }

    override suspend fun onNonViewable() {
        viewabilityTrackers["NotViewable"]?.let {makeTrackingRequest(it) }

    }

    override suspend fun trackViewable() {
    }

    override suspend fun onView() {
        eventTrackers["creativeView"]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onViewable() {
        viewabilityTrackers["Viewable"]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onProgress(elapsedSeconds: Long) {
        // With keys 5 and 10, a call with 5 sends the URLs under 5. A call with 6 sends nothing,
        // and 5's URLs are not sent later if 5 was never passed.
        progressTrackers[elapsedSeconds]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onComplete() {
        eventTrackers["complete"]?.let { makeTrackingRequest(it) }
    }
    override suspend fun onSkip() {
        eventTrackers["skip"]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onMidPoint() {
        eventTrackers["midpoint"]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onClose() {
        // Both the "close" and "closeLinear" lists fire, "close" first.
        eventTrackers["close"]?.let { makeTrackingRequest(it) }
        eventTrackers["closeLinear"]?.let { makeTrackingRequest(it) }
    }

    override suspend fun onClosed() {
        makeTrackingRequest(impressionUrls)
    }

    override suspend fun onEnded() {}
}
