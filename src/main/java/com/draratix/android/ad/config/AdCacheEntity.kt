/*
 * Holds the cached state of one ad, keyed by adId: its tag URL, Base64-encoded VAST JSON, parse
 * date and failure counters. toJson builds a report from these fields and from values read out of
 * the decoded VAST ad, then merges in the JSON of whatever asset cacheManager holds for the same
 * adId. serialize writes the stored fields back out, and toJsonString writes the same keys but
 * also copies the cached asset's failure count and URL.
 */
package com.draratix.android.ad.config

import android.util.Base64
import com.draratix.android.data.JsonProvider
import com.draratix.android.data.JsonUtils
import com.draratix.android.vast.model.VastAd
import com.draratix.android.sdk.preload.CacheController
import com.draratix.android.sdk.preload.Serializable
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONArray
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * Entity wrapper of metadata representation for an advertisement.
 */
internal class AdCacheEntity(
    val adId: String,
    private val cacheManager: CacheController
) : JsonProvider, Serializable {
    /**
     * Base64 text of UTF-8 JSON; getVastAd decodes and parses it again on each call, and toJson
     * reports "parsed" as true whenever it is non-null.
     */
    var vastJSONData: String? = null
    var url: String? = null
    var lastParseDate: String? = null
    var tagParseFailures: Int = 0
    var tagDownloadFailures: Int = 0
    var mediaAssetURL: String? = null

    override suspend fun toJson(): JSONObject {
        val json = JSONObject()
            .put("identifier", adId)
            .put("parsed", vastJSONData != null)
            .putOpt("last_parse_date", lastParseDate)
            .put("tag_parse_failures", tagParseFailures)
            .put("tag_download_failures", tagDownloadFailures)
            .put("url", url)

        // Each value is divided by 1000, so 15000 becomes 15, and putOpt leaves the key out when
        // there is no ad or no value.
        json.putOpt("dynamic_duration", getVastAd()?.linear?.duration?.div(1000))
        json.putOpt("dynamic_skip_seconds", getVastAd()?.linear?.skipOffset?.div(1000))
        json.putOpt("vast_click_through", getVastAd()?.clickThroughUrl)
        getVastAd()?.clickTrackingUrls?.let {
            if (it.isNotEmpty()) {
                json.put("vast_click_tracking", JSONArray(it))
            }
        }

        // Without a cached asset the report is returned as built; otherwise the asset's own JSON
        // is merged into it.
        if (cacheManager.getAsset(adId) == null) return json
        JsonUtils.mergeJson(json, cacheManager.getAsset(adId)?.toJson())
        return json
    }

    fun getVastAd(): VastAd? {
        val vastJSONData = vastJSONData ?: return null
        val vastJSON = Base64.decode(vastJSONData, Base64.DEFAULT).toString(Charset.forName("UTF-8"))
        try {
            // Any parse failure is logged and yields null, the same result as having no VAST data
            // at all.
            return VastAd.parser.parse(JSONObject(vastJSON))
        } catch (ex: Exception) {
            DraraTixLog.e("Exception parsing JSON vast ad $ex")
        }
        return null
    }

    fun toJsonString(): String {
        val jsonDataToSave = JSONObject()
            .put("url", url)
            .put("identifier", adId)
            .put("last_parse_date", lastParseDate)
            .put("tag_parse_failures", tagParseFailures)
            .put("tag_download_failures", tagDownloadFailures)
            .put("vastJSONString", vastJSONData)
            .putOpt("mediaAssetURL", mediaAssetURL)

        // Unlike serialize, this adds values from the cached asset, and its assetUrl replaces the
        // mediaAssetURL written above.
        cacheManager.getAsset(adId)?.let {
            jsonDataToSave.put("media_download_failures", it.cachingFailures)
            jsonDataToSave.put("mediaAssetURL", it.assetUrl)
        }

        return jsonDataToSave.toString()
    }

    override fun serialize(): JSONObject {
        return JSONObject()
            .put("url", url)
            .put("identifier", adId)
            .put("last_parse_date", lastParseDate)
            .put("tag_parse_failures", tagParseFailures)
            .put("tag_download_failures", tagDownloadFailures)
            .put("vastJSONString", vastJSONData)
            .putOpt("mediaAssetURL", mediaAssetURL)
    }
}
