/*
 * Downloads a replacement core JavaScript bundle and loads it into a freshly built controller, or
 * rebuilds a controller without new JavaScript on rollback, and reports the outcome as a consent
 * state. updateJavascript chains requestNewJavascript and onUpdateJavascript inside one timeout,
 * so the download and the controller initialization share a single time budget. Both the upgrade
 * and the rollback build the new DraraTixController from the old one's JS engine, platform data
 * and config, initialize it, and then move the old controller's placements onto it.
 */
package com.draratix.android.initialization

import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixController
import com.draratix.android.sdk.core.DraraTixController.DraraTixControllerResult
import com.draratix.android.sdk.core.StorageHelper
import com.draratix.android.sdk.placement.PlacementImpl
import com.draratix.android.sdk.utility.ErrorType
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.analytics.ErrorCaptureController
import com.draratix.android.network.NetworkController
import com.draratix.android.network.NetworkResult
import com.draratix.android.network.RequestConfig
import kotlinx.coroutines.withTimeout

internal class UpdateController(
    private val networkController: NetworkController,
    private val storageHelper: StorageHelper,
    private val errorCaptureController: ErrorCaptureController,
) : ConsentRequester {
    override suspend fun updateJavascript(
        url: String,
        oldController: DraraTixController,
        consentStatus: ConsentStatus,
        requestTimeout: Long,
    ): ConsentState = try {
        // requestTimeout arrives in seconds and is converted to milliseconds, so 5 becomes 5000
        // ms. The same millisecond value is also the connection timeout, so the connection limit
        // equals the whole budget.
        withTimeout(requestTimeout * 1000) {
            requestNewJavascript(url, requestTimeout * 1000).let {
                if (it is CoreUpdateResult.Updated) {
                    // Any result from the upgrade other than Ready is reported as Pending.
                    onUpdateJavascript(it.newCoreJS, oldController, consentStatus).let { consentUpdate ->
                        if (consentUpdate is ConsentState.Ready) {
                            consentUpdate
                        } else {
                            ConsentState.Pending
                        }
                    }
                } else {
                    // A Failed download also yields Pending.
                    ConsentState.Pending
                }
            }
        }
    } catch (exception: Exception) {
        // Any exception maps to Unknown. This includes the cancellation that withTimeout throws
        // when the budget runs out. Download and initialization failures that return normally give
        // Pending instead.
        ConsentState.Unknown
    }

    /**
     * Recreates the controller without new JavaScript and moves the placements over to it
     */
    override suspend fun sharedJSRollback(
        oldController: DraraTixController,
        consentStatus: ConsentStatus,
    ): ConsentState {
        DraraTixLog.v("Received SDK Rollback Message.")
        // Rollback only proceeds when storage allows it. Otherwise an internal error is logged and
        // Pending is returned.
        return if (storageHelper.isRollbackAllowed()) {
            val newController = DraraTixController(
                oldController.sessionContext.jsEngine,
                oldController.sessionContext.platformData,
                oldController.sessionContext.config,
                consentStatus,
            )
            // Passing null initializes the new controller without replacement JavaScript.
            newController.initialize(null).let {
                if (it is DraraTixControllerResult.DraraTixControllerSuccess) {
                    // Each placement is repointed to the new controller and added to its placement
                    // collection, which must be mutable for the cast to succeed. The old
                    // controller's collection is not emptied here.
                    oldController.sessionContext.placementManager.placements.forEach {
                        it.controller = newController
                        (newController.sessionContext.placementManager.placements as MutableCollection<PlacementImpl>).add(it)
                    }
                    ConsentState.Ready(newController)
                } else {
                    // The unused controller is released, and the placements stay on the old
                    // controller.
                    newController.release()
                    ConsentState.Pending
                }
            }
        } else {
            errorCaptureController.logError(
                ErrorType.HYPRErrorTypeSDKInternalError,
                "Rollback requested against base SDK",
                3,
            )
            ConsentState.Pending
        }
    }

    /**
     * Initiate request for updated JavaScript file
     *
     * @param url to getting new JavaScript from
     * @param requestTimeout - the request timeout in milliseconds
     */
    suspend fun requestNewJavascript(
        url: String,
        requestTimeout: Long,
    ): CoreUpdateResult =
        networkController.get(url, RequestConfig(connectionTimeout = requestTimeout.toInt()))
            .let {
                // The response must be a Success and also report isSuccess(). Only then does its
                // body become the new JavaScript.
                if (it is NetworkResult.Success && it.isSuccess()) {
                    CoreUpdateResult.Updated(it.body)
                } else {
                    CoreUpdateResult.Failed("Error upgrading javascript with unsuccessful network response.")
                }
            }

    /**
     * Set the new JavaScript and start the upgrade process with the JavaScript downloaded from the network
     * This will pass the new JS to the DraraTix controller to start the upgrade of JavaScript
     * @param newJS The new JavaScript to load
     */
    suspend fun onUpdateJavascript(
        newJS: String,
        oldController: DraraTixController,
        consentStatus: ConsentStatus,
    ): ConsentState {
        val newController = DraraTixController(
            oldController.sessionContext.jsEngine,
            oldController.sessionContext.platformData,
            oldController.sessionContext.config,
            consentStatus,
        )
        // The downloaded script is what the new controller loads, unlike the null passed during
        // rollback.
        newController.initialize(newJS)
            .let {
                return if (it is DraraTixControllerResult.DraraTixControllerSuccess) {
                    // transfer placements from the old controller
                    oldController.sessionContext.placementManager.placements.forEach {
                        // Placements move only after initialization succeeds, so a failed upgrade
                        // never leaves them pointing at an unusable controller.
                        it.controller = newController
                        (newController.sessionContext.placementManager.placements as MutableCollection<PlacementImpl>).add(it)
                    }
                    ConsentState.Ready(newController)
                } else {
                    // The failed controller is released, and the caller keeps using the old one.
                    newController.release()
                    ConsentState.Pending
                }
            }
    }
}
