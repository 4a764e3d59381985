package com.draratix.android.data

import android.content.Context
import com.draratix.android.sdk.utility.GaidResult
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Suspendable function for gaid fetch.
 */
internal class GaidFetchCoroutine(
    val deviceParameters: DeviceParameters,
    val context: Context
) {
    /**
     * Makes a fetch for Google ad id. Updates [DeviceParameters.gaid] and [DeviceParameters.adIdOptedOut] with the result.
     * If the ad id was not fetched successfully (see [GaidProvider.fetchGaid]) this will skip updating the device parameters
     */
    suspend fun run() {
        val gaidResult = deviceParameters.gaidController.fetchGaid(context)
        // Only a success overwrites gaid and the opt-out flag; any other result leaves the earlier
        // values in place, so a failed refetch never clears a gaid already known.
        if (gaidResult is GaidResult.GaidSuccess) {
            deviceParameters.gaid = gaidResult.gaid
            deviceParameters.adIdOptedOut = gaidResult.adIdOptedOut
        } else if (gaidResult is GaidResult.GaidFailure) {
            DraraTixLog.d("gaid fetched failed")
        }
    }
}
