/*
 * Builds tracking requests for sharing, viewing duration and offer completion and sends them over
 * HTTP through the network controller. Pixel, web-traffic and time-spent events instead go to the
 * script engine as JavaScript calls. Three endpoint fields start from the configured base URL. The
 * URL-setting methods can replace them at runtime, but a URL that fails validation leaves the old
 * value and reports a client error. The HTTP senders read these fields at call time, so a new URL
 * only affects requests made after it is set.
 */
package com.draratix.android.analytics

import com.draratix.android.data.JsonProvider
import com.draratix.android.network.NetworkController
import com.draratix.android.network.NetworkResult
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.utility.ErrorType
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import com.draratix.android.sdk.utility.PermissionUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Event controller sending events via HTTP to remote servers and through the JS engine.
 */
internal class DefaultEventController(
    private val jsEngine: ScriptEngine,
    private val distributorId: String,
    private val userId: String,
    private val baseParameters: JsonProvider,
    private val clientErrorController: ErrorCaptureController,
    private val networkController: NetworkController,
    private val threadAssert: ThreadAssert
) : ClientNetworkService {

    /**
     * Endpoint for the completion PUT in fetchOfferCatalog; only reportPlayerError replaces it.
     */
    private var offerCompletionUrl = "${DraraTixProperties.baseUrl}/offer_completion/complete"
    /**
     * Endpoint for the PUT in requestPlayerPage; only trackImpression replaces it.
     */
    private var sharingUrl = "${DraraTixProperties.baseUrl}/sharings"
    /**
     * Base for the POST in submitRewardToken, which appends a slash and the viewing id; only
     * reportAbort replaces it.
     */
    private var viewingUrl = "${DraraTixProperties.baseUrl}/viewings"

    override suspend fun trackImpression(url: String) {
        with (PermissionUtils) {
            // An invalid URL leaves sharingUrl unchanged, so later sharing requests keep going to
            // the previous endpoint.
            if (isValidUrl(url)) {
                sharingUrl = url
            } else {
                reportInvalidEndpoint(url)
            }
        }
    }

    private fun reportInvalidEndpoint(url: String) {
        clientErrorController.sendClientError(ErrorType.HYPRErrorInvalidEndpoint, "Invalid Endpoint: $url", 4)
    }

    override suspend fun reportPlayerError(url: String) {
        with (PermissionUtils) {
            if (isValidUrl(url)) {
                offerCompletionUrl = url
            } else {
                reportInvalidEndpoint(url)
            }
        }
    }

    override suspend fun requestPlayerPage(viewingId: String?) {
        // Fails the thread assertion unless called on the main thread, before any request is
        // built.
        threadAssert.runningOnMainThread()
        val json = JSONObject()
        try {
            // The inner try sends JSON building errors to the thread assert, while the outer one
            // logs any IllegalArgumentException thrown inside the block without rethrowing it.
            try {
                // A null viewing id leaves the key out entirely rather than sending a null value.
                if (viewingId != null) {
                    json.put("viewing_id", viewingId)
                }

                json.put("bypass_redirect", "0")
                json.put("sharing_category", "cta")

                networkController.putJson(sharingUrl, json.toString())
            } catch (error: JSONException) {
                threadAssert.shouldNeverBeCalled(error.message)
            }
        } catch (error: IllegalArgumentException) {
            DraraTixLog.e("Error sending sharing tracking: ${error.message}")
        }
    }

    override suspend fun reportLoadFailure(encodedUrls: String) {
        // quote wraps the value in double quotes and escapes quotes and backslashes, so it reaches
        // the script as one string literal.
        jsEngine.execute("HYPREventController.sendPixelTrackingEvents(${JSONObject.quote(encodedUrls)})")
    }

    override suspend fun reportAbort(url: String) {
        with (PermissionUtils) {
            if (isValidUrl(url)) {
                viewingUrl = url
            } else {
                reportInvalidEndpoint(url)
            }
        }
    }

    override suspend fun sendAdEvent(encodedUrl: String, eventType: String) {
        jsEngine.execute("HYPREventController.sendWebTrafficVisitEvent(${JSONObject.quote(encodedUrl)}, ${JSONObject.quote(eventType)})")
    }

    override suspend fun submitRewardToken(impressionToken: String, viewingId: String, duration: String) {
        threadAssert.runningOnMainThread()
        val json = JSONObject()
        try {
            try {
                json.put("duration", duration)
                json.put("distributorid", distributorId)
                json.put("uid", userId)
                json.put("token", impressionToken)
                // Example: with the default viewingUrl and a viewingId of abc, the POST goes to
                // the base URL followed by /viewings/abc.
                networkController.postJson("$viewingUrl/$viewingId", json.toString())
            } catch (error: JSONException) {
                threadAssert.shouldNeverBeCalled(error.message)
            }
        } catch (error: IllegalArgumentException) {
            DraraTixLog.e("Error sending duration updates: ${error.message}")
        }
    }

    override suspend fun sendPayload(encodedUrl: String, payload: JSONObject) {
        // The payload is serialized and then quoted, so the script receives it as a string, not as
        // an object literal.
        jsEngine.execute("HYPREventController.sendWebTrafficTimeSpent(${JSONObject.quote(encodedUrl)}, ${JSONObject.quote(payload.toString())})")
    }

    override suspend fun fetchOfferCatalog(pid: String, rewardToken: String, selectedParamsJson: String, uid: String): ClientResult {
        var errorMessage = "Error sending completion request"
        var code = 0
        try {
            val json = baseParameters.toJson()
            // The JSON keys do not match the parameter names: pid is sent as uid,
            // selectedParamsJson as token, and uid as viewing_id.
            json.put("uid", pid)
            json.put("reward_token", rewardToken)
            json.put("token", selectedParamsJson)
            json.put("viewing_id", uid)

            // Only the result type, its success flag and its status code decide what this method
            // returns; no response body is read.
            when (val result = networkController.putJson(offerCompletionUrl, json.toString())) {
                is NetworkResult.Success ->
                    if (result.isSuccess) {
                        when (result.statusCode) {
                            // A 202 still counts as success: the client error is reported and
                            // Empty is returned.
                            202 -> {
                                clientErrorController.sendClientError(
                                    ErrorType.HYPRErrorTypePostOfferQuestionsNotSupported,
                                    "202 response from offer completion request.",
                                    5
                                )
                            }
                        }
                        // A Success whose isSuccess is false skips this return and falls through
                        // with code 0 and the default message.
                        return ClientResult.Empty
                    }
                is NetworkResult.Failure -> {
                    code = result.statusCode
                    errorMessage = "Failed to make http request. response: ${result.errorMessage}"
                }
            }
        } catch (exception: Exception) {
            // Any exception thrown in the try block ends here, such as one from building the base
            // parameters or from the network call, and code stays 0.
            errorMessage = "Error sending completion request: ${exception.message}"
        }

        DraraTixLog.d(errorMessage)
        // Reached on every path that is not a success; code holds the Failure's status code, or 0
        // otherwise.
        return ClientResult.Failure(code, errorMessage)
    }
}
