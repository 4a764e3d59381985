/*
 * Connects a script engine to Android activities for ad presentation, in both directions. At
 * construction the instance registers itself as a script global, so script calls its annotated
 * methods with string arguments. Each of those methods launches a coroutine in this controller's
 * scope. The show methods parse those strings, store a presentation object in one of the three
 * shared PresentationState slots and then start an activity. The placement callbacks look a
 * placement up by name and forward to its listener. The suspend overrides run the other way,
 * executing HYPRPresentationController calls in script. The ad state is delegated to
 * adStateTracker, and adStateChannel holds the result flow of the most recently launched offer.
 */
package com.draratix.android.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.draratix.android.ad.config.Offer
import com.draratix.android.ad.config.RequiredInfo
import com.draratix.android.ad.config.UiComponents
import com.draratix.android.ad.config.ViewingSession
import com.draratix.android.analytics.ErrorCaptureController
import com.draratix.android.analytics.PresentationControllerFactory
import com.draratix.android.data.DeviceParameters
import com.draratix.android.vast.ViewingResult
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity
import com.draratix.android.sdk.activity.DraraTixOfferViewerActivity
import com.draratix.android.sdk.activity.DraraTixRequiredInformationActivity
import com.draratix.android.sdk.activity.PresentationState
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.assert_.ThreadAssert
import com.draratix.android.sdk.core.ApplicationModule
import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.RewardedPlacementListener
import com.draratix.android.sdk.powersavemode.PowerSaveModeListener
import com.draratix.android.sdk.utility.ErrorType
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.Result
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONArray
import org.json.JSONException
import kotlin.coroutines.CoroutineContext

/**
 * Presents ads on behalf of the javascript presentation controller: starts the offer, required
 * information and no offer activities, reports placement events to the placement listeners and
 * sends presentation results back to the javascript environment.
 */
@SuppressLint("AddJavascriptInterface")
class DefaultPresentationController(
    private val applicationModule: ApplicationModule,
    private val userId: String,
    private val clientErrorController: ErrorCaptureController,
    private val context: Context,
    private val jsEngine: ScriptEngine,
    private val presentationDelegator: PlacementProvider,
    private val platformData: DeviceParameters,
    powerSaveModeListener: PowerSaveModeListener,
    assert: ThreadAssert,
    scope: CoroutineScope,
    private val adStateTracker: AdStateReceiver
) : PlacementPresenter, PresentationBridge, AdStateReceiver by adStateTracker, CoroutineScope {

    /**
     * Adds a name to the caller's scope context, so every launch below shares that scope's Job and
     * dispatcher, and cancelling the scope cancels pending callbacks too.
     */
    override val coroutineContext: CoroutineContext =
        (scope + CoroutineName("DefaultPresentationController")).coroutineContext

    /**
     * Stays null until an offer is launched, so trampoline results that arrive before then are
     * dropped by the safe calls. It is replaced on every successful launchOfferViewer, so results
     * always go to the newest offer's flow.
     */
    private var adStateChannel: MutableSharedFlow<ViewingResult>? = null

    /**
     * All three slots are cleared and the state is reset before script hears of the dismissal. The
     * Boolean is written into the script text as the literal true or false.
     */
    override suspend fun setPresentationVisible(visible: Boolean) {
        PresentationState.offerPresentation = null
        PresentationState.requiredInfoPresentation = null
        PresentationState.noOffersPresentation = null
        setAdState(AdState.NotPresenting.instance)
        jsEngine.execute("HYPRPresentationController.adDismissed($visible);")
    }

    /**
     * The placement name is written between single quotes directly into the script source.
     */
    override suspend fun showFullscreenAd(placement: Placement) {
        val name = placement.name
        jsEngine.execute("HYPRPresentationController.showFullscreenAd('$name');")
    }

    /**
     * params is inserted without quoting, so it must already be a valid script expression, for
     * example a JSON object literal.
     */
    override suspend fun requiredInfoPresentationCompleted(params: String) {
        jsEngine.execute("HYPRPresentationController.requiredInfoPresentationCompletedWithParams($params);")
    }

    /**
     * Although named finishPresentation, this reports to script that the required-information
     * presentation was cancelled.
     */
    override suspend fun finishPresentation() {
        jsEngine.execute("HYPRPresentationController.requiredInfoPresentationCancelled();")
    }

    /**
     * Although named dismiss, this reports adRewarded to script rather than a dismissal.
     */
    override suspend fun dismiss() {
        jsEngine.execute("HYPRPresentationController.adRewarded();")
    }

    @RetainMethodSignature
    override fun getPresentationStatus(): String = adStateTracker.getPresentationStatus()

    init {
        // Runs after the property initialisers above, so coroutineContext and adStateChannel are
        // already set when script can first reach this object through HYPRPresentationListener.
        jsEngine.setGlobalObject(this, "HYPRPresentationListener")
    }

    /**
     * Reports the close to the listener as not finished (false). Only after that are the slots
     * cleared and the state set to NotPresenting, so the listener runs while the previous state is
     * still in place.
     */
    @RetainMethodSignature
    fun adCanceled(placementName: String) {
        launch {
            (presentationDelegator.getPlacement(placementName) as Placement).apply {
                listener?.onAdClosed(this, false)
                PresentationState.offerPresentation = null
                PresentationState.requiredInfoPresentation = null
                PresentationState.noOffersPresentation = null
                setAdState(AdState.NotPresenting.instance)
            }
        }
    }

    /**
     * The same message goes to the debug log and to the error capture controller, and the listener
     * receives the generic DISPLAY_ERROR. PresentationState and the ad state are left unchanged.
     */
    @RetainMethodSignature
    fun adDisplayError(placementName: String, errorMsg: String) {
        launch {
            val consoleMessage = "adDisplayError with error: $errorMsg"
            DraraTixLog.d(consoleMessage)
            (presentationDelegator.getPlacement(placementName) as Placement).apply {
                listener?.onAdDisplayError(this, DraraTixErrors.DISPLAY_ERROR)
                clientErrorController.logError(ErrorType.HYPRErrorAdDisplay, consoleMessage, 2)
            }
        }
    }

    /**
     * Reports the close as finished (true). Unlike adCanceled, it leaves the PresentationState
     * slots and the ad state untouched.
     */
    @RetainMethodSignature
    fun adFinished(placementName: String) {
        launch {
            (presentationDelegator.getPlacement(placementName) as Placement).apply {
                listener?.onAdClosed(this, true)
            }
        }
    }

    /**
     * The reward is forwarded only when the placement's listener implements
     * RewardedPlacementListener. With any other listener the call does nothing.
     */
    @RetainMethodSignature
    fun adRewarded(placementName: String, rewardText: String, amount: Int) {
        launch {
            (presentationDelegator.getPlacement(placementName) as Placement).apply {
                // The local copy lets the is-check smart-cast, which a property read cannot be
                // relied on for.
                val listener = listener
                if (listener is RewardedPlacementListener) {
                    listener.onAdRewarded(this, rewardText, amount)
                }
            }
        }
    }

    @RetainMethodSignature
    fun adStarted(placementName: String) {
        launch {
            (presentationDelegator.getPlacement(placementName) as Placement).apply {
                listener?.onAdStarted(this)
            }
        }
    }

    /**
     * Goes to the flow of the last launched offer, or nowhere if none was launched.
     */
    @RetainMethodSignature
    fun onTrampolineError(error: String) {
        launch {
            adStateChannel?.emit(ViewingResult.Failure(error))
        }
    }

    /**
     * The trampoline string is parsed into a ViewingSession before emitting. The other three
     * strings are passed through unchanged.
     */
    @RetainMethodSignature
    fun onTrampolineReceived(trampoline: String, completionUrl: String, sdkConfig: String,
                             impressions: String) {
        launch {
            adStateChannel?.emit(ViewingResult.Success(ViewingSession.parse(trampoline),
                completionUrl, sdkConfig, impressions))
        }
    }

    /**
     * Mraid, web and webtraffic offers pass identical arguments to launchOfferViewer, so all three
     * behave the same.
     */
    @RetainMethodSignature
    fun showMraidOffer(adJSONString: String, uiComponentsString: String, placementName: String,
                       duration: Long, params: String) {
        launch {
            launchOfferViewer(
                this@DefaultPresentationController,
                adJSONString,
                placementName,
                duration,
                params,
                uiComponentsString
            )
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity. The presentation is
     * stored before startActivity, so the slot is already set when the activity is started.
     */
    @RetainMethodSignature
    fun showNoAd(uiComponentsString: String) {
        launch {
            val intent = Intent(context, DraraTixNoOffersActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            PresentationState.noOffersPresentation = applicationModule.createNoOffersPresentation(
                this@DefaultPresentationController,
                UiComponents.parse(uiComponentsString)
            )
            context.startActivity(intent)
        }
    }

    @RetainMethodSignature
    fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch {
            val intent = Intent(context, DraraTixRequiredInformationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val requiredInfoParseResult = if (requiredInfoString.isNotEmpty()) {
                try {
                    val jsonArray = JSONArray(requiredInfoString)
                    val requiredInfo = arrayListOf<RequiredInfo>()
                    var parseFailure: Result.Failure? = null
                    for (index in 0 until jsonArray.length()) {
                        // Each element is turned back into a string and parsed on its own. The
                        // first failure stops the loop, so with three elements where the second
                        // fails, the first is discarded and that failure becomes the result.
                        when (val result = RequiredInfo.RequiredInfoParser.parse(jsonArray.get(index).toString())) {
                            is Result.Failure -> {
                                parseFailure = result
                                break
                            }
                            is Result.Success -> requiredInfo.add(result.value)
                        }
                    }

                    // "[]" yields Success with an empty list, so an empty array still creates the
                    // presentation and starts the activity.
                    parseFailure ?: Result.Success(requiredInfo)
                } catch (e: JSONException) {
                    Result.Failure("Exception parsing required information.", 1, e)
                }
            } else {
                Result.Failure("No required info to parse.", 0, null)
            }

            when (requiredInfoParseResult) {
                is Result.Success -> {
                    PresentationState.requiredInfoPresentation =
                        applicationModule.createRequiredInfoPresentation(
                            this@DefaultPresentationController,
                            applicationModule.getDispatcher(),
                            platformData,
                            applicationModule.getSessionId(),
                            UiComponents.parse(uiComponentsString),
                            requiredInfoParseResult.value
                        )
                    context.startActivity(intent)
                }
                is Result.Failure -> {
                    DraraTixLog.e("Cancelling ad because Required Information is Invalid. " +
                            requiredInfoParseResult.message)
                    jsEngine.execute("HYPRPresentationController." +
                            "requiredInfoPresentationCancelled();")
                }
            }
        }
    }

    @RetainMethodSignature
    fun showVastOffer(adJSONString: String, placementName: String, duration: Long, params: String,
                      omCustomData: String) {
        launch {
            launchOfferViewer(
                this@DefaultPresentationController,
                adJSONString,
                placementName,
                duration,
                params,
                omCustomData
            )
        }
    }

    @RetainMethodSignature
    fun showWebOffer(adJSONString: String, uiComponentsString: String, placementName: String,
                     duration: Long, params: String) {
        launch {
            launchOfferViewer(
                this@DefaultPresentationController,
                adJSONString,
                placementName,
                duration,
                params,
                uiComponentsString
            )
        }
    }

    @RetainMethodSignature
    fun showWebtrafficOffer(adJSONString: String, uiComponentsString: String, placementName: String,
                            duration: Long, params: String) {
        launch {
            launchOfferViewer(
                this@DefaultPresentationController,
                adJSONString,
                placementName,
                duration,
                params,
                uiComponentsString
            )
        }
    }

    /**
     * On success, it builds a fresh result flow, a script-backed controller for the offer type,
     * and the offer presentation, then starts the viewer. On failure it only logs, so neither the
     * listener nor script hears about it.
     */
    private fun launchOfferViewer(controller: DefaultPresentationController, offerJson: String, placementName: String,
                                  duration: Long, params: String,
                                  uiComponentsString: String) {
        when (val offerParseResult = Offer.OfferParser.parseOffer(offerJson,
            true, controller.clientErrorController)) {
            is Result.Success -> {
                val intent = Intent(controller.context, DraraTixOfferViewerActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A new flow per offer means the trampoline callbacks from now on reach only this
                // offer's presentation.
                MutableSharedFlow<ViewingResult>().also {
                    controller.adStateChannel = it
                    val offer = offerParseResult.value
                    // The controller is passed twice, once in the middle and once as the final
                    // argument, and the same flow is stored in adStateChannel.
                    PresentationState.offerPresentation =
                        applicationModule.createOfferPresentation(
                            applicationModule,
                            offerParseResult.value,
                            controller,
                            uiComponentsString,
                            placementName,
                            params,
                            it,
                            PresentationControllerFactory.createPresentationController(
                                controller.jsEngine,
                                applicationModule.getUserAgent(),
                                controller.userId,
                                offer.type
                            ),
                            controller
                        )
                }

                controller.context.startActivity(intent)
            }

            is Result.Failure -> controller.launch {
                // log offer parsing error.
                DraraTixLog.e("DraraTix :: Failed to launch DraraTixOfferViewerActivity with " +
                        "invalid offer attributes.")
            }
        }
    }
}
