/*
 * Stores the cached or downloaded OM SDK script, or null, in omSdkJs.
 */
package com.draratix.android.om

internal suspend fun OpenMeasurementController.initializeOpenMeasurement() {
    omSdkJs = fetchOmSdkJsLibrary(context, omSdkUrl)
}
