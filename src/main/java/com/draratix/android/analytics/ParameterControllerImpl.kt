/*
 * Registers itself with the script engine as a global object named "HYPRRequestParamListener" so
 * that script code can call its methods to fetch ad request parameters. The suspend getters return
 * JSON, built from the base, VAST and MRAID parameter providers, the mediation and Unity details
 * in the SdkSettings registry, and the power-save and connection state. The callback-style methods
 * launch a coroutine in this controller's own scope, build a JavaScript call expression from a
 * callback name and the parameters, and hand it to jsEngine.execute. The class is its own
 * CoroutineScope: it uses the injected scope with a coroutine name added.
 */
package com.draratix.android.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.draratix.android.data.JsonProvider
import com.draratix.android.data.JsonUtils
import com.draratix.android.data.PreloadedAdParameters
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.SdkSettings
import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.powersavemode.PowerSaveModeListener
import com.draratix.android.sdk.utility.ConnectionInfo
import com.draratix.android.sdk.utility.DisplayUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject

/**
 * Collects parameters for different use cases and exposes them to the JS engine.
 */
@SuppressLint("AddJavascriptInterface")
internal class ParameterControllerImpl(
    private val appContext: Context,
    private val jsEngine: ScriptEngine,
    private val baseParameters: JsonProvider,
    private val vastParameters: JsonProvider,
    private val preloadedMraidParameters: JsonProvider,
    private val preloadedVastCache: PreloadedAdParameters,
    private val powerSaveModeListener: PowerSaveModeListener,
    private val connectionInfo: ConnectionInfo,
    scope: CoroutineScope
) : ParameterController, CoroutineScope {
    /**
     * Scope for the coroutines launched by this controller.
     */
    private val scope = scope + CoroutineName("ParameterControllerImpl")

    /**
     * Set the global JS interface so the WebView can communicate with this.
     */
    init {
        // Runs after the scope property is initialized, because initializers run in declaration
        // order, so a script call that arrives right after registration can already launch
        // coroutines.
        jsEngine.setGlobalObject(this, "HYPRRequestParamListener")
    }

    @RetainMethodSignature
    suspend fun getBannerParams(adId: String?): String {
        // JSONObject.put replaces existing keys, so these two live values override any same-named
        // entries in the base parameters.
        return baseParameters.toJson()
            .put("low_power_enabled", getIsLowPowerEnabled())
            .put("connection_type", getConnectionType())
            .toString()
    }

    @RetainMethodSignature
    suspend fun getScreenSize(): String {
    	// Returns the same width/height JSON in dp that getMaxFrameSize builds.
    	return getMaxFrameSize()
    }

    @RetainMethodSignature
    suspend fun getMediationParams(): String {
        val params = JSONObject()
        val mediationInfo = SdkSettings.registry.mediationInfo
        // The mediator object is added only when at least one field is non-null, and it holds only
        // the non-null fields; with none set the result is "{}".
        if (mediationInfo.name != null || mediationInfo.sdkVersion != null
            || mediationInfo.adapterVersion != null) {
            val mediator = JSONObject()
            mediationInfo.name?.let { name -> mediator.put("name", name) }
            mediationInfo.sdkVersion?.let { version -> mediator.put("sdk_version", version) }
            mediationInfo.adapterVersion?.let { version -> mediator.put("adapter_version", version) }

            params.put("mediator", mediator)
        }

        return params.toString()
    }

    /**
     * Gets the unity params to send to the web layer
     */
    @RetainMethodSignature
    suspend fun getUnityParams(): String {
        val params = JSONObject()
        // Without a Unity version the result is "{}".
        SdkSettings.registry.mediationInfo.unityVersion?.let { version ->
            params.put("unity_version", version)
        }

        return params.toString()
    }

    @RetainMethodSignature
    suspend fun getTrackingParams(): String {
        return baseParameters.toJson().toString()
    }

    @RetainMethodSignature
    fun getErrorParams(errorAsString: String, callback: String) {
        launch {
            // Produces a call such as cb("a\"b", {...}): JSONObject.quote wraps the error text in
            // quotes and escapes it, and the base parameters are written as a JSON object literal.
            val errorParams = StringBuilder()
                .append(callback)
                .append('(')
                .append(JSONObject.quote(errorAsString))
                .append(", ")
                .append(baseParameters.toJson())
                .append(')')
                .toString()

            jsEngine.execute(errorParams)
        }
    }

    @RetainMethodSignature
    fun getInventoryCheckParams(callback: String, info: String) {
        launch {
            // Starts from the base parameters, then merges the general VAST parameters (a null ad
            // id skips the preloaded cache) and then the MRAID parameters. The info value is
            // placed into the call unquoted, so it must already be a valid JavaScript expression.
            val params = baseParameters.toJson()
            JsonUtils.mergeJson(params, getVastParams(null))
            JsonUtils.mergeJson(params, getMraidParams())

            val string = "$callback($params, $info)".also { println(it) }
            jsEngine.execute(string)
        }
    }

    @RetainMethodSignature
    fun getCacheParams(context: String, baseDomain: String?, callback: String) {
        launch {
            val params = JSONObject()
            // baseDomain is used as the ad id. Null or empty selects the general VAST parameters,
            // and any other value looks up the preloaded cache. Unlike the inventory check, the
            // result starts from an empty object, so no base parameters are included.
            val vastParams = getVastParams(baseDomain)
            val mraidParams = getMraidParams()
            JsonUtils.mergeJson(params, vastParams)
            JsonUtils.mergeJson(params, mraidParams)
            println(vastParams.toString())
            println(mraidParams.toString())

            val string = "$callback(${JSONObject.quote(context)}, $params)"
            jsEngine.execute(string)
        }
    }

    @RetainMethodSignature
    suspend fun getMaxFrameSize(): String {
        // Converts the app's full display size from pixels to dp.
        val metrics = appContext.resources.displayMetrics
        val widthDp = DisplayUtils.pixelsToDp(metrics.widthPixels, appContext)
        val heightDp = DisplayUtils.pixelsToDp(metrics.heightPixels, appContext)

        return JSONObject().apply {
            put("width", widthDp)
            put("height", heightDp)
        }.toString()
    }

    @RetainMethodSignature
    fun getConnectionType(): String {
        return connectionInfo.getConnectionType()
    }

    @RetainMethodSignature
    fun getIsLowPowerEnabled(): Boolean {
        return powerSaveModeListener.isLowPowerEnabled()
    }

    /**
     * Uses the preloaded cache when an ad id is given, the general VAST parameters otherwise.
     */
    @RetainMethodSignature
    suspend fun getVastParams(adId: String?): JSONObject {
        // isNullOrEmpty treats "" the same as null.
        return if (adId.isNullOrEmpty()) {
            vastParameters.toJson()
        } else {
            preloadedVastCache.getParametersForAdId(adId)
        }
    }

    @RetainMethodSignature
    suspend fun getMraidParams(): JSONObject {
        return preloadedMraidParameters.toJson()
    }

    @RetainMethodSignature
    suspend fun getCatalogFrameParams(adId: String?): String {
        return baseParameters.toJson().toString()
    }

    @RetainMethodSignature
    suspend fun getMraidSupportsString(): String {
        // A fixed literal that does not query the device.
        return "{" +
            "\"sms\":true," +
            "\"storePicture\":true," +
            "\"inlineVideo\":true," +
            "\"calendar\":true," +
            "\"tel\":true" +
            "}"
    }

    /**
     * Because launch uses this context, coroutines started here are children of the injected
     * scope's job and are cancelled along with it.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
}
