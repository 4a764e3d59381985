/*
 * Bridges native initialization with a script engine: prepareCore registers this object as an
 * engine listener, runs a script that builds the script-side controller from the base URL's host
 * and the JSON config, then suspends. The script calls back the methods marked
 * RetainMethodSignature through the global object registered at construction. Result callbacks
 * resolve the single pending continuation through complete with a LoadResult, while endpoint and
 * OMSDK callbacks are forwarded to the delegator on this scope. A result that arrives with nothing
 * pending is reported as an internal error and dropped.
 */
package com.draratix.android.initialization

import android.annotation.SuppressLint
import android.content.Context
import com.draratix.android.analytics.ErrorCaptureController
import com.draratix.android.data.DeviceParameters
import com.draratix.android.data.JsonProvider
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.js.JsEngineListener
import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.utility.ErrorType
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.DraraTixProperties
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * InitializationController coordinates initialization response data
 */
@SuppressLint("AddJavascriptInterface")
class InitializationController(
    val jsEngine: ScriptEngine,
    val platformData: DeviceParameters,
    val errorCaptureController: ErrorCaptureController,
    private val context: Context,
    scope: CoroutineScope,
    assert: ThreadAssert
) : PlacementLoader, JsEngineListener, CoroutineScope {
    /**
     * Every launch in this class runs in the caller's scope, tagged with this coroutine name.
     */
    private val scope = scope + CoroutineName("InitializationController")

    /**
     * The caller suspended in prepareCore or javascriptUpgradeFailed; null means no result is
     * expected.
     */
    private var continuation: Continuation<LoadResult>? = null
    private lateinit var initializationDelegator: InitializationDelegator

    init {
        // Exposes this instance to scripts under that global name, so the script can invoke the
        // annotated callbacks.
        jsEngine.setGlobalObject(this, "HYPRInitListener")
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Starts the JS initialization and suspends until it completes.
     * @param initializationDelegator The interface that will interact with the core initializationDelegator.
     * @param configRequester Provides the configuration passed to the JS initialization.
     */
    override suspend fun prepareCore(
        initializationDelegator: InitializationDelegator,
        configRequester: JsonProvider
    ): LoadResult {
        return suspendCoroutine { successContinuation ->
            this.initializationDelegator = initializationDelegator
            continuation = successContinuation
            val baseUrl = URL(DraraTixProperties.baseUrl)
            // URL.port is -1 when no port is written, so host "h" with port 8443 gives "h:8443",
            // and host "h" alone gives "h".
            val onlyHost = if (baseUrl.port != -1) {
                "${baseUrl.host}:${baseUrl.port}"
            } else {
                baseUrl.host
            }
            // Registered before the script runs; complete removes it once a result is delivered.
            jsEngine.addListener(this)

            // The script runs in a separate coroutine, so the continuation and delegator are
            // already stored before any callback can arrive.
            launch {
                val jsBuilder = StringBuilder()
                    .append("\n          ")
                    .append("const HYPRInitializationController = new InitializationController(\"$onlyHost\");\n          ")
                    .append("HYPRInitializationController.initialize(")
                    .append(configRequester.toJson())
                    .append(");\n          ")
                // The config JSON is inserted as-is as the argument to initialize.
                jsEngine.execute(jsBuilder.toString())
            }
        }
    }

    /**
     * Called when loading fails with the given error.
     */
    override fun loadPlacement(error: String) {
        complete(LoadResult.Failure(error))
    }

    private fun complete(result: LoadResult) {
        // The field is copied to a local so it can be cleared before resuming.
        val continuation = continuation
        if (continuation == null) {
            errorCaptureController.captureError(
                ErrorType.HYPRErrorTypeSDKInternalError,
                "Initialization received complete already. Ignoring ${result::class.java.simpleName}",
                4
            )
            return
        }
        // Cleared before resume, so a second callback takes the null branch above rather than
        // resuming the same continuation twice, which throws IllegalStateException.
        this.continuation = null
        continuation.resume(result)
        jsEngine.removeListener(this)
    }

    /**
     * Reports a javascript upgrade failure to the JS controller and suspends until it completes.
     */
    override suspend fun javascriptUpgradeFailed(error: String): LoadResult {
        return suspendCoroutine { successContinuation ->
            DraraTixLog.e(error)
            // Replaces any stored continuation; the result arrives through the same callbacks that
            // prepareCore waits on.
            continuation = successContinuation
            errorCaptureController.captureError(ErrorType.HYPRErrorTypeSDKInternalError, error, 4)

            launch {
                // The error is placed inside a single-quoted JS string literal
                val escapedError = error
                    .replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
                // With the escaping above, an error of a'b becomes a\'b inside the literal.
                jsEngine.execute("HYPRInitializationController.javascriptUpgradeFailed('$escapedError');")
            }
        }
    }

    @RetainMethodSignature
    fun updateJavascript(url: String, version: Int, endpointVersion: Int) {
        DraraTixLog.d("updateJavascript to version $version")
        complete(LoadResult.CoreLoaded(url, version, endpointVersion))
    }

    @RetainMethodSignature
    fun initializationFailed(error: String) {
        // This is a plain substring test, so any error text containing those digits yields Loading
        // instead of Failure.
        if (error.contains("406")) {
            complete(LoadResult.Loading)
        } else {
            complete(LoadResult.Failure(error))
        }
    }

    @RetainMethodSignature
    fun initializationSuccessWithPlacements(placementsJsonString: String, endpointVersion: Int) {
        // The endpoint version is stored on the shared device parameters before the caller
        // resumes.
        platformData.version = endpointVersion
        complete(LoadResult.Success(placementsJsonString))
    }

    @RetainMethodSignature
    fun setEnableAllLogs(enableAllLogs: Boolean) {
        // Logging settings are applied in this scope, not on the thread that made the callback.
        launch {
            DraraTixLog.setAllLoggingEnabled(context, enableAllLogs)
        }
    }

    @RetainMethodSignature
    fun setCompletionEndpoint(completionEndpoint: String) {
        launch {
            // This uses the lateinit delegator. If prepareCore has not run, the access throws
            // UninitializedPropertyAccessException inside this coroutine.
            initializationDelegator.setCompletionEndpoint(completionEndpoint)
        }
    }

    @RetainMethodSignature
    fun setDurationUpdateEndpoint(durationUpdateEndpoint: String) {
        launch {
            initializationDelegator.setDurationUpdateEndpoint(durationUpdateEndpoint)
        }
    }

    @RetainMethodSignature
    fun setSharingEndpoint(sharingEndpoint: String) {
        launch {
            initializationDelegator.setSharingEndpoint(sharingEndpoint)
        }
    }

    @RetainMethodSignature
    fun initializeOMSDK(omSdkUrl: String, omPartnerName: String, omApiVersion: String) {
        launch {
            initializationDelegator.initializeOMSDK(omSdkUrl, omPartnerName, omApiVersion)
        }
    }
}
