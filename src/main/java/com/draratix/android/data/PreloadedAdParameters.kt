/*
 * Supplies default methods that turn the entries held by preloadManager into JSON under
 * "preloaded_ads", either for a single ad id or for every cached entry. Implementers only provide
 * preloadManager. Both public paths return an empty object when there is nothing to report, so
 * callers can merge the result without checking it first.
 */
package com.draratix.android.data

import com.draratix.android.sdk.preload.CacheController
import org.json.JSONArray
import org.json.JSONObject

/**
 * Interface for provider responsible for preloaded ad entries
 */
interface PreloadedAdParameters : JsonProvider {
    val preloadManager: CacheController

    /**
     * Function to retrieve the adId specific preloaded ad parameters
     */
    suspend fun getParametersForAdId(adId: String): JSONObject {
        val preloadedAdParams = JSONObject()
        val preloadedAds = getPreloadParametersForAdId(adId)
        if (preloadedAds.length() == 0) {
            return preloadedAdParams
        }

        preloadedAdParams.put("preloaded_ads", preloadedAds)
        return preloadedAdParams
    }

    /**
     * Looks up the single entry stored under adId, so the array holds at most one element.
     */
    private suspend fun getPreloadParametersForAdId(adId: String): JSONArray {
        val preloadedAds = JSONArray()
        preloadManager.getCacheEntries()[adId]?.let {
            preloadedAds.put(it.toJson())
        }
        return preloadedAds
    }

    private suspend fun getAllPreloadParameters(): JSONArray {
        val preloadedAds = JSONArray()
        // Entries are appended in the map's iteration order.
        preloadManager.getCacheEntries().forEach {
            preloadedAds.put(it.value.toJson())
        }
        return preloadedAds
    }

    @SuppressWarnings("TooGenericExceptionCaught", "SwallowedException")
    override suspend fun toJson(): JSONObject {
        val preloadedAdParams = JSONObject()
        val preloadedAds = getAllPreloadParameters()
        if (preloadedAds.length() == 0) {
            return preloadedAdParams
        }
        preloadedAdParams.put("preloaded_ads", preloadedAds)

        return preloadedAdParams
    }
}
