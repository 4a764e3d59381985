/*
 * Lets script code make HTTP requests through the native NetworkController. The constructor
 * registers this object as a script global, so scripts can call request and abortRequest. Each
 * request runs as a coroutine on the IO dispatcher, and its Job is stored under the caller's id.
 * When the request finishes, the script function named by callback receives the quoted id and a
 * JSON object holding headers, code and body, or code and error. abortRequest shares that id map
 * and cancels the stored Job.
 */
package com.draratix.android.network

import com.draratix.android.io.readText
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Collections

class JsNetworkController(
        private val networkController: NetworkController,
        private val jsEngine: ScriptEngine,
        private val coroutineScope: CoroutineScope,
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ConnectionEvents {

    /**
     * request writes to this map from IO coroutines while abortRequest may run on another thread,
     * so it is synchronized; a finished or aborted id stays in the map with a null value rather
     * than being removed.
     */
    private val pendingRequests: MutableMap<String, Job?> = Collections.synchronizedMap(mutableMapOf<String, Job?>())

    init {
        jsEngine.setGlobalObject(this, "HYPRNativeNetworkController")
    }

    @RetainMethodSignature
    fun abortRequest(id: String) {
        pendingRequests[id]?.cancel()
        // An unknown id is not skipped: it still gets an entry with a null value.
        pendingRequests[id] = null
    }

    @RetainMethodSignature
    fun request(
            id: String,
            url: String,
            body: String?,
            method: String,
            connectionConfiguration: String,
            callback: String
    ) {
        pendingRequests[id] = coroutineScope.launch(ioDispatcher) {
            try {
                DraraTixLog.d("Network request $id to $url with method $method")
                // The response stream is read into a string and closed afterwards
                val result = networkController.request(url, body, method, parseRequestConfig(connectionConfiguration)) {
                    it.use { it.readText() }
                }
                when (result) {
                    is NetworkResult.Success -> {
                        DraraTixLog.d("Network response returned with ${result.body}")
                        val response = JSONObject().apply {
                            putHeaders("headers", result.headers)
                            put("code", result.statusCode)
                            put("body", result.body)
                        }
                        // quote turns the id into an escaped string literal, but the callback text
                        // is inserted as given; for id abc the script runs cb("abc",
                        // {"code":200,...}).
                        jsEngine.execute("$callback(${JSONObject.quote(id)}, $response);")
                    }
                    is NetworkResult.Failure -> {
                        val response = JSONObject().apply {
                            put("code", result.statusCode)
                            put("error", result.errorMessage)
                        }
                        jsEngine.execute("$callback(${JSONObject.quote(id)}, $response);")
                    }
                }
            } catch (ex: IllegalArgumentException) {
                DraraTixLog.e("Error making request to url: ${ex.message}")
                val response = JSONObject().apply {
                    put("code", -1)
                    put("error", "Exception making network request")
                }
                jsEngine.execute("$callback(${JSONObject.quote(id)}, $response);")
            }
            // Runs after any of the three callbacks, so the Job is not kept once the request is
            // done.
            pendingRequests[id] = null
        }
    }
}
