/*
 * Reports a client error by posting a JSON payload to the controller's error reporting endpoint,
 * after first logging it. Errors whose severity falls below the controller's sample rate are
 * dropped before anything is sent. A JSONException while building the payload goes to the
 * controller's thread assert.
 */
package com.draratix.android.analytics

import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONException

internal class ClientErrorSendCoroutine(
    private val errorType: String,
    private val errorMessage: String,
    private val severity: Int,
    private val controller: ClientErrorController
) {

  suspend fun send() {
    DraraTixLog.d(
        """
            Client Error Capture:
                type: $errorType
                message: $errorMessage
                severity: $severity
        """)

    // For example, severity 2 with a sampleRate of 3 returns here, so nothing is sent.
    if (severity < controller.sampleRate) {
      return
    }

    try {
      val errorData = controller.queryParams.toJson()
      errorData.put("errorMessage", errorMessage)
      errorData.put("errorTypeKey", errorType)
      // Attaches the log's accumulated messages under "value".
      errorData.put("value", DraraTixLog.loggedMessages)

      val sendCaptureResult =
          controller.networkController.putJson(
              controller.errorReportingEndpoint,
              errorData.toString(),
          )

      // A failed result is neither logged nor retried.
      if (sendCaptureResult.isSuccess()) {
        DraraTixLog.d("Successfully sent client error captures")
      }
    } catch (e: JSONException) {
      controller.threadAssert.shouldNeverBeCalled(e.message)
    }
  }
}
