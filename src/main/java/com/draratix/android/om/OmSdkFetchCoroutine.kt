/*
 * Returns the OM SDK script text, using the last path segment of its URL as a file name. A file
 * with that name is read when it exists. Otherwise the URL is fetched, and a successful body is
 * written to that file before it is returned.
 */
package com.draratix.android.om

import android.content.Context
import com.draratix.android.network.NetworkResult
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.withContext
import java.io.File

// Reads the OM SDK js library from disk if cached, otherwise downloads and caches it
internal suspend fun OpenMeasurementController.fetchOmSdkJsLibrary(context: Context, omSdkUrl: String): String? {
    return withContext(ioDispatcher) {
        // For a URL ending in "/sdk/omsdk-v1.js" the key is "omsdk-v1.js", so two URLs with the
        // same last segment share one cached file.
        val fileNameKey = omSdkUrl.substringAfterLast("/")
        val omSdkFileFromDisk = withContext(ioDispatcher) {
            context.openFileSuspend(fileNameKey) as File
        }
        if (omSdkFileFromDisk.exists()) {
            return@withContext omSdkFileFromDisk.readText()
        }

        when (val getOmSdkJsResult = networkController.get(omSdkUrl)) {
            is NetworkResult.Success -> {
                val omSdkJs = getOmSdkJsResult.body as String
                withContext(ioDispatcher) {
                    context.putFileToDiskSuspend(fileNameKey, omSdkJs)
                }

                return@withContext omSdkJs
            }
            else -> {
                DraraTixLog.e("Error with network call to fetch OM SDK js library. $omSdkUrl")
            }
        }
        // Reached only after a non-success result.
        return@withContext null
    }
}
