package com.draratix.android.analytics

import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * A presentation event listener implementation that updates ad progress to the JS api.
 *
 * @property jsEngine js engine to invoke api functions
 * @property distributorID predefined distributor id
 * @property userID predefined user id
 * @property offerType impression type of ad
 * @property JS_NAME name of js impression api
 * @property viewingId the viewing id of the ad to start ad tracking.
 */
class AdProgressTracker(
    private val jsEngine: ScriptEngine,
    private val distributorID: String,
    private val userID: String,
    private val offerType: String,
    private val JS_NAME: String,
) : PresentationEventListener {

  /**
   * Set by the first close. It stays set, so all later progress and close updates are dropped,
   * even after onEvent brings a new viewing id.
   */
  private var adClosedTracked: Boolean = false

  /**
   * Tracks the [CompletionStatus] of the ad
   *
   * @param completionStatus the completed status.
   */
  override suspend fun onCompletion(completionStatus: CompletionStatus) {
    // Progress reported after the close would reach JS out of order, so it is skipped.
    if (adClosedTracked) {
      DraraTixLog.d(
          "Ad progress state change ($completionStatus) received after ad finished. Ignoring.")
      return
    }

    // In case there is no viewing ID
    val viewingId =
        viewingId
            ?: run {
              // Without a viewing id, JS cannot match the update to a viewing.
              DraraTixLog.d("Ignore updateAdProgressState - ${completionStatus.statusName}")
              return
            }

    DraraTixLog.d("updateAdProgressState - ${completionStatus.statusName}")
    jsEngine.execute(
        "$JS_NAME.updateAdProgressState('${completionStatus.statusName}', '$viewingId')")
  }

  /**
   * Tracks when the ad is closed by the given [CloseEventType].
   *
   * @param closeEventType the reason the ad was closed
   */
  override suspend fun onClose(closeEventType: CloseEventType) {
    DraraTixLog.d("updateAdClosedAction - ${closeEventType.eventName}")
    if (adClosedTracked) {
      DraraTixLog.e("Ad closed tracking already sent for viewing id: $viewingId")
      return
    }
    // Set before the viewing id check, so a close with no viewing id still blocks later updates.
    adClosedTracked = true

    viewingId?.let { viewingId ->
      jsEngine.execute(
          "$JS_NAME.updateAdClosedAction('${closeEventType.eventName}', '$viewingId')",
      )
    }
  }

  /**
   * Null until onEvent runs; the trackers send nothing to JS while it is null.
   */
  var viewingId: String? = null

  override suspend fun onEvent(viewingId: String) {
    DraraTixLog.d("startAdProgressTracking - $offerType - $viewingId")
    // Stored before JS tracking starts, so later completion and close calls can refer to it; a
    // later call replaces it.
    this.viewingId = viewingId

    // JS object literal passed to startAdProgressTracking.
    val query = """
      { 'viewingID': '$viewingId',
        'distributorID': '$distributorID',
        'userID': '$userID', 
        'offerType':'$offerType' } 
      """.trimIndent()
    jsEngine.execute("$JS_NAME.startAdProgressTracking($query)")
  }
}
