/*
 * Times a page in two phases, loading and on-page, each with a foreground and a background Timer,
 * and reports the totals to urlToTrack. setViewable turns on the loading pair and setMuted the
 * on-page pair. After that, setVisible moves time between foreground and background for whichever
 * pairs are active. complete ends loading timing and pause ends on-page timing. start sends the
 * shared trackingData map, refreshed with current timer readings, through eventController in a
 * coroutine on the given scope.
 */
package com.draratix.android.tracking

import com.draratix.android.analytics.ClientNetworkService
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.timer.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

internal class PageTrackingSession(
    private val urlToTrack: String,
    private val loadingRecorder: Timer,
    private val loadingInBackgroundRecorder: Timer,
    private val onPageRecorder: Timer,
    private val onPageBackgroundRecorder: Timer,
    private val eventController: ClientNetworkService,
    private val scope: CoroutineScope
) : ViewabilityTracker, CoroutineScope {

    private var loadingActive = false
    private var onPageActive = false
    /**
     * Shared by every payload; reason starts as "loaded" and changes only when complete runs while
     * loading is active.
     */
    private val trackingData = mutableMapOf<String, Any?>("reason" to "loaded")

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun start() {
        DraraTixLog.d(JSONObject(buildTrackingData()).toString())
        // The map is rebuilt inside the coroutine, so the sent payload holds the timer values from
        // when the coroutine runs, which can differ from the logged ones.
        launch {
            eventController.sendPayload(urlToTrack, JSONObject(buildTrackingData()))
        }
    }

    override fun complete(reason: ViewabilityTracker.TrackingResult) {
        if (loadingActive) {
            loadingActive = false
            // Writes into trackingData itself, so this reason stays in any later start payload.
            buildTrackingData()["reason"] = reason.value
            loadingInBackgroundRecorder.pause()
            loadingRecorder.pause()
        }
    }

    override fun setVisible(isVisible: Boolean) {
        // Only pairs already turned on are toggled; before setViewable or setMuted, visibility
        // changes do nothing.
        if (loadingActive) {
            toggleRecorders(!isVisible, loadingRecorder, loadingInBackgroundRecorder)
        }
        if (onPageActive) {
            toggleRecorders(!isVisible, onPageRecorder, onPageBackgroundRecorder)
        }
    }

    override fun setMuted(isMuted: Boolean) {
        onPageActive = true
        // Muted counts as background: true pauses onPageRecorder and resumes
        // onPageBackgroundRecorder.
        toggleRecorders(isMuted, onPageRecorder, onPageBackgroundRecorder)
    }

    override fun pause() {
        onPageActive = false
        onPageRecorder.pause()
        onPageBackgroundRecorder.pause()
    }

    override fun setViewable(isViewable: Boolean) {
        loadingActive = true
        toggleRecorders(!isViewable, loadingRecorder, loadingInBackgroundRecorder)
    }

    // Pauses one recorder of the pair and resumes the other.
    private fun toggleRecorders(isBackground: Boolean, foregroundRecorder: Timer, backgroundRecorder: Timer) {
        if (isBackground) {
            foregroundRecorder.pause()
            backgroundRecorder.resume()
        } else {
            foregroundRecorder.resume()
            backgroundRecorder.pause()
        }
    }

    private fun buildTrackingData(): MutableMap<String, Any?> {
        // Each reading is divided by 1000.0, so an elapsedTime of 2500 is reported as 2.5.
        trackingData["page_load_time"] = mapOf(
            "foreground" to loadingRecorder.elapsedTime() / 1000.0,
            "background" to loadingInBackgroundRecorder.elapsedTime() / 1000.0
        )
        trackingData["time_on_page"] = mapOf(
            "foreground" to onPageRecorder.elapsedTime() / 1000.0,
            "background" to onPageBackgroundRecorder.elapsedTime() / 1000.0
        )
        return trackingData
    }
}
