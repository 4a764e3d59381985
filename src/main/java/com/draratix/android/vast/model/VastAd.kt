/*
 * Holds one parsed VAST ad and derives the URL lookups the player needs from it. Parser.parse
 * reads a JSON object whose "Ad" member carries impressions, a Linear section (media file,
 * trackings, video clicks), viewable impressions and ad verifications. Absent sections become
 * empty lists or zero and empty values. The accessors then filter the Linear clicks and trackings
 * by type or event, drop blank URLs in most cases, and group them into maps keyed by event, second
 * or name. Each accessor builds a new collection on every call, and no state is shared between
 * calls.
 */
package com.draratix.android.vast.model

import com.draratix.android.sdk.utility.optStringOrNull
import org.json.JSONObject

/**
 * Basic parsed ad data required for ad-playback.
 */
class Ad(
    val impressions: List<VastUrl>,
    val linear: Linear,
    val viewableImpressions: List<CompanionClick>,
    val adVerifications: List<Verification>
) {
    /**
     * @return the url that should be opened when the user clicks on the ad.
     */
    fun getClickThroughUrl(): String? {
        // Only the first ClickThrough with a non-blank URL counts, and later ones are ignored. The
        // match on type is exact and case-sensitive. Null means no usable entry exists.
        return linear.videoClicks.firstOrNull {
            it.type == "ClickThrough" && it.url.isNotBlank()
        }?.url
    }

    /**
     * @return click tracking urls associated with the ad.
     */
    fun getClickTrackingUrls(): List<String> {
        // Keeps every matching entry in its original order. An ad with no ClickTracking entries
        // gives an empty list, not null.
        return linear.videoClicks.filter {
            it.type == "ClickTracking" && it.url.isNotBlank()
        }.map {
            it.url
        }
    }

    /**
     * @return the ad verifications that have a non-empty, browser optional OMID javascript resource.
     */
    fun getOmidVerifications(): List<Verification> {
        // A verification is kept when at least one of its resources passes, and it is returned
        // with all its resources, including ones that fail. This uses isNotEmpty rather than
        // isNotBlank, so a whitespace-only URL passes. The optional flag comes from
        // "browserOptional" in parse.
        return adVerifications.filter { verification ->
            verification.javascriptResources.any {
                it.url.isNotEmpty() && it.apiFramework.contentEquals("omid") && it.optional
            }
        }
    }

    /**
     * @return progress urls in the format: <seconds since video start, list of urls>
     */
    fun getProgressUrlsBySecond(): Map<Long, List<String>> {
        val urlMap = HashMap<Long, List<String>>()
        linear.trackings.filter {
            it.event == "progress" && it.url.isNotBlank()
        }.forEach {
            // Integer division truncates the offset. For example, offsets 1500 and 1999 both go
            // under key 1, and 999 goes under key 0.
            val seconds = it.offset / 1000
            // The existing list is copied into a new mutable list before the URL is appended, so
            // stored values stay plain Lists. URLs under the same second keep their tracking
            // order.
            val existingUrls = (urlMap[seconds] ?: mutableListOf()).toMutableList()
            existingUrls.add(it.url)
            urlMap[seconds] = existingUrls
        }
        return urlMap
    }

    /**
     * @return tracking urls in the format: <event type, list urls>
     */
    fun getTrackingUrlsByEvent(): Map<String, List<String>> {
        val urlMap = HashMap<String, List<String>>()
        linear.trackings.filter {
            // Every other event is grouped by its exact event string. For example, two "start"
            // trackings give "start" -> [url1, url2].
            it.event != "progress" && it.url.isNotBlank()
        }.forEach {
            val existingUrls = (urlMap[it.event] ?: mutableListOf()).toMutableList()
            existingUrls.add(it.url)
            urlMap[it.event] = existingUrls
        }
        return urlMap
    }

    /**
     * An ad is skippable as long as it has a skipoffset location set and it is configured to be
     * shorter than the total ad length.
     * @return true if the current ad is configured with a skip event.
     */
    fun isSkippable() = linear.skipOffset != 0L && linear.skipOffset < linear.duration

    /**
     * @return viewable impression urls in the format: <name, list of urls>
     */
    fun getViewableImpressionsByName(): Map<String, List<String>> {
        val urlMap = HashMap<String, List<String>>()
        // Unlike the other groupings, there is no blank-URL filter here. The key is the type,
        // which parse fills from each entry's "name".
        viewableImpressions.forEach {
            val existingUrls = (urlMap[it.type] ?: mutableListOf()).toMutableList()
            existingUrls.add(it.url)
            urlMap[it.type] = existingUrls
        }
        return urlMap
    }

    /**
     * @return list of all impression urls attached to the ad.
     */
    fun getImpressionUrls() = impressions.map { it.url }

    /**
     * Construct a new [Ad] from a JSONObject.
     */
    companion object Parser {
        fun parse(input: JSONObject): Ad {
            // getJSONObject throws JSONException when "Ad" is missing or not an object, so it is
            // the only required member at this level.
            val ad = input.getJSONObject("Ad")
            val impressionAR = ad.optJSONArray("Impressions")
            val impressions = mutableListOf<VastUrl>()
            if (impressionAR != null) {
                for (i in 0 until impressionAR.length()) {
                    // getString throws when an impression lacks "value", which aborts the whole
                    // parse instead of skipping that entry.
                    impressions.add(VastUrl(impressionAR.g(i).getString("value")))
                }
            }

            // When "Linear" is absent, opt yields null, and the safe calls below then leave the
            // media file, tracking and click sources null too.
            val linearJSON = ad.opt("Linear") as JSONObject?
            val mediaFileJSON = linearJSON?.opt("MediaFile") as JSONObject?
            val trackingsAR = linearJSON?.optJSONArray("Trackings")
            val clicksAR = linearJSON?.optJSONArray("VideoClicks")

            // optString and optLong turn missing fields into "" and 0. A "progress" tracking
            // without an offset therefore lands under second 0.
            val trackings = mutableListOf<Tracking>()
            if (trackingsAR != null) {
                for (i in 0 until trackingsAR.length()) {
                    val tracking = trackingsAR.g(i)
                    trackings.add(
                        Tracking(
                            tracking.optString("value"),
                            tracking.optString("event"),
                            tracking.optLong("offset")
                        )
                    )
                }
            }

            val videoClicks = mutableListOf<VideoClick>()
            if (clicksAR != null) {
                for (i in 0 until clicksAR.length()) {
                    val clickUrl = clicksAR.g(i)
                    videoClicks.add(
                        VideoClick(
                            clickUrl.optString("name"),
                            clickUrl.optString("value")
                        )
                    )
                }
            }

            // In this branch both arrays were null, so the trackings and clicks lists built above
            // are empty anyway.
            val linear = if (linearJSON == null) {
                Linear()
            } else {
                // Duration and skipoffset read as 0 when missing, and a skipoffset of 0 makes
                // isSkippable false. For example, skipoffset 5000 with Duration 30000 is
                // skippable, but 30000 with 30000 is not.
                Linear(
                    linearJSON.optLong("Duration"),
                    linearJSON.optLong("skipoffset"),
                    if (mediaFileJSON == null) {
                        // A missing MediaFile yields an empty URL and type with a 0 by 0 size
                        // rather than null.
                        MediaFile("", "", 0, 0)
                    } else {
                        MediaFile(
                            mediaFileJSON.optString("value"),
                            mediaFileJSON.optString("type"),
                            mediaFileJSON.optLong("width"),
                            mediaFileJSON.optLong("height")
                        )
                    },
                    trackings,
                    videoClicks
                )
            }

            // Each entry's "name" becomes the key later used by getViewableImpressionsByName.
            val viewableImpressionsAR = ad.optJSONArray("ViewableImpression")
            val viewableImpressions = mutableListOf<CompanionClick>()
            if (viewableImpressionsAR != null) {
                for (i in 0 until viewableImpressionsAR.length()) {
                    val viewableImpression = viewableImpressionsAR.g(i)
                    viewableImpressions.add(
                        CompanionClick(
                            viewableImpression.optString("name"),
                            viewableImpression.optString("value")
                        )
                    )
                }
            }

            val adVerificationsAR = ad.optJSONArray("AdVerifications")
            val adVerifications = mutableListOf<Verification>()
            if (adVerificationsAR != null) {
                for (i in 0 until adVerificationsAR.length()) {
                    // The resource and tracking arrays of each verification default to empty lists
                    // when absent. browserOptional defaults to false, and getOmidVerifications
                    // ignores such a resource.
                    val adVerification = adVerificationsAR.g(i)
                    adVerifications.add(
                        Verification(
                            adVerification.optString("vendor"),
                            adVerification.optJSONArray("JavaScriptResources")?.let { jsAR ->
                                mutableListOf<JavaScriptResource>().apply {
                                    for (j in 0 until jsAR.length()) {
                                        val jsResource = jsAR.g(j)
                                        add(
                                            JavaScriptResource(
                                                jsResource.optString("value"),
                                                jsResource.optString("apiFramework"),
                                                jsResource.optBoolean("browserOptional")
                                            )
                                        )
                                    }
                                }
                            } ?: mutableListOf(),
                            adVerification.optJSONArray("Trackings")?.let { trkAR ->
                                mutableListOf<Tracking>().apply {
                                    for (j in 0 until trkAR.length()) {
                                        val tracking = trkAR.g(j)
                                        add(
                                            Tracking(
                                                tracking.optString("value"),
                                                tracking.optString("event"),
                                                tracking.optLong("offset")
                                            )
                                        )
                                    }
                                }
                            } ?: mutableListOf(),
                            adVerification.optJSONObject("VerificationParameters")
                                ?.optStringOrNull("value")
                        )
                    )
                }
            }
            // The lists are passed exactly as built, in input order, with blank or duplicate
            // entries still present.
            return Ad(impressions, linear, viewableImpressions, adVerifications)
        }
    }
}
