/*
 * Connects a WebView to the JS SDK in both directions. WebView callbacks arrive through the
 * contract methods and become named events sent with emitEvent or publishEvent. Inbound
 * WebViewEvent values reach onEvent and become calls on the view. Most emits run in coroutines
 * launched on the delegated scope, so callbacks return before delivery, while publishEvent is
 * called directly where a Boolean answer is needed. File chooser and permission callbacks are kept
 * between the request and the later event that answers them, and cleanup unregisters, destroys and
 * drops the view, after which every view?. call does nothing.
 */
package com.draratix.android.webview

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.draratix.android.internal.bus.EventCollector
import com.draratix.android.internal.bus.EventListener
import com.draratix.android.internal.lifecycle.LifecycleEventsHandler
import com.draratix.android.presentation.ViewModel
import com.draratix.android.internal.presentation.buildBindWebViewScript
import com.draratix.android.webview.WebViewEvent.AddJavascriptInterfaceEvent
import com.draratix.android.webview.WebViewEvent.ImageCapturedEvent
import com.draratix.android.webview.WebViewEvent.LoadDataEvent
import com.draratix.android.webview.WebViewEvent.LoadScriptsEvent
import com.draratix.android.webview.WebViewEvent.LoadUrlEvent
import com.draratix.android.webview.WebViewEvent.NavigateBackEvent
import com.draratix.android.webview.WebViewEvent.NavigateForwardEvent
import com.draratix.android.webview.WebViewEvent.PauseJavascriptEvent
import com.draratix.android.webview.WebViewEvent.PermissionResponseEvent
import com.draratix.android.webview.WebViewEvent.RemoveJavascriptInterfaceEvent
import com.draratix.android.webview.WebViewEvent.ResumeJavascriptEvent
import com.draratix.android.webview.WebViewEvent.WebViewConfigUpdateEvent
import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.UrlFilter
import com.draratix.android.sdk.utility.UrlResolution
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

/**
 * The DraraTixWebViewPresenter is responsible for receiving and handling messages
 * from the JS SDK and forwarding them to the correct component.
 *
 * @param view - the interface to allow Presenter actions to be taken on View.
 * @param placementName - The name of the placement associated with the JS container.
 * @param baseViewModelIdentifier - The view model identifier of the base for this view.
 * @param webviewFlow - The [Flow] for this view
 * @param jsEngine - The [ScriptEngine] to use for javascript evaluation in this webview.
 * @param scope - The [CoroutineScope] for the webview's presenter
 * @param eventPublisher - The [ViewModel] that will receive this view's inbound events.
 * @param urlFilter - [UrlFilter] that is responsible for determining what to do with an outbound url.
 * @param lifecycleHandler - the [LifecycleEventsHandler] for this view.
 * @param filteredCollector - [EventCollector] allowing for subscribing to flows of this view's events.
 */
@RequiresApi(21)
internal class DraraTixWebViewPresenter(
    private var view: WebViewContract?,
    private val placementName: String,
    private var baseViewModelIdentifier: String,
    webviewFlow: Flow<WebViewEvent>,
    private val jsEngine: ScriptEngine,
    private val scope: CoroutineScope,
    private val eventPublisher: ViewModel,
    private val urlFilter: UrlFilter,
    private val lifecycleHandler: LifecycleEventsHandler,
    private val filteredCollector: EventCollector<WebViewEvent>
): WebViewPresenterContract,
    ViewModel by eventPublisher,
    UrlFilter by urlFilter,
    LifecycleEventsHandler by lifecycleHandler,
    EventCollector<WebViewEvent> by filteredCollector,
    EventListener<WebViewEvent>,
    CoroutineScope by scope {

    /**
     * Holds the callback from the latest showFileChooser until an ImageCapturedEvent answers it;
     * at most one is pending, because a new chooser first answers the old callback with null.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Source of permission ids, starting at 0: the first request gets id 0, the second id 1, and
     * so on.
     */
    private var permissionCounter = 0

    /**
     * Registers this presenter as the listener, then requests the webview
     * configuration and applies it on the main thread.
     */
    init {
        // Registers with the delegated collector under the value of getBaseAdIdentifier(), so
        // events collected for that identifier are delivered to onEvent.
        registerListener(this, getBaseAdIdentifier())
        launch {
            // The reply is cast to String and parsed against the identifier held at this moment; a
            // rebind that happens later does not re-run this step.
            val configuration = emitEvent("getWebViewConfigurationString", null) as String
            val configEvent = parseWebViewConfiguration(baseViewModelIdentifier, configuration)
            // The parse runs in the launched coroutine, and only the view update is switched to
            // the main thread, where the WebView must be touched.
            withContext(Dispatchers.Main) {
                onEvent(configEvent)
            }
        }
    }

    /**
     * Requests waiting for an answer from the JS side, keyed by permission id in insertion order.
     * An entry stays until a PermissionResponseEvent carries its id.
     */
    private val pendingPermissionRequests: MutableMap<Int, PermissionRequest> = LinkedHashMap()

    /**
     * The presenter is the inbound event handler for this webview,
     * so we receive a given [event] from somewhere and handle it directly.
     */
    override fun onEvent(event: WebViewEvent) {
        when (event) {
            is LoadScriptsEvent -> {
                // Each entry in scripts is passed to loadUrl in list order; an empty list loads
                // nothing.
                event.scripts.forEach { view?.loadUrl(it) }
            }
            is LoadDataEvent -> {
                view?.loadHtml(event.url, event.data, event.mimeType, event.encoding)
                // onLoadData is emitted asynchronously right after loadHtml is requested, without
                // waiting for the page to finish.
                launch { emitEvent("onLoadData") }
            }
            is LoadUrlEvent -> {
                view?.load(event.url, event.userAgent)
            }
            is NavigateBackEvent -> {
                view?.goBack()
            }
            is NavigateForwardEvent -> {
                view?.goForward()
            }
            is AddJavascriptInterfaceEvent -> {
                view?.addJavascriptInterface()
            }
            is RemoveJavascriptInterfaceEvent -> {
                view?.onLoadStarted()
            }
            is PauseJavascriptEvent -> {
                view?.onResume()
            }
            is ResumeJavascriptEvent -> {
                view?.reload()
            }
            is WebViewConfigUpdateEvent -> {
                // With a null view the whole configuration is skipped; every field of the event is
                // passed through unchanged.
                view?.apply {
                    applyConfig(
                        scrollable = event.scrollable,
                        bounceEnable = event.bounceEnable,
                        allowPinchGesture = event.allowPinchGesture,
                        linkPreview = event.linkPreview,
                        javascriptEnabled = event.javascriptEnabled,
                        domStorageEnabled = event.domStorageEnabled,
                        loadWithOverviewMode = event.loadWithOverviewMode,
                        useWideViewPort = event.useWideViewPort,
                        displayZoomControls = event.displayZoomControls,
                        builtInZoomControls = event.builtInZoomControls,
                        supportMultipleWindow = event.supportMultiWindow,
                        backgroundColor = event.backgroundColor,
                        customUserAgent = event.customUserAgent,
                        playbackRequireUserGesture = event.playbackRequiresUserAction
                    )
                }
            }
            is ImageCapturedEvent -> {
                // A blank url, empty or whitespace only, counts as no capture and is answered with
                // null, which the WebView takes as a cancelled chooser.
                if (event.url.isBlank()) {
                    DraraTixLog.d("Image capture returned with empty path.")
                    fileChooserCallback?.onReceiveValue(null)
                } else {
                    fileChooserCallback?.onReceiveValue(arrayOf(Uri.parse(event.url)))
                }
                // Cleared after answering so a later ImageCapturedEvent cannot deliver to the same
                // callback twice.
                fileChooserCallback = null
            }
            is PermissionResponseEvent -> {
                // Removing before granting means a duplicate response for the same id finds null,
                // and an unknown id also finds null; both then do nothing through the safe calls.
                val request = pendingPermissionRequests.remove(event.permissionId)
                // A grant passes all resources the page asked for. Any Exception or Error thrown
                // by the request is logged and not rethrown, so onEvent keeps running.
                try {
                    if (event.granted) {
                        request?.grant(request.resources)
                    } else {
                        request?.deny()
                    }
                } catch (exception: Exception) {
                    DraraTixLog.e("Exception while adjusting permissions: ${exception.localizedMessage}")
                } catch (error: Error) {
                    DraraTixLog.e("Error while adjusting permissions: ${error.localizedMessage}")
                }
            }
        }
    }

    override fun rebindWebView(baseAdIdentifier: String) {
        DraraTixLog.d("DraraTixWebVIew rebound from $baseViewModelIdentifier to $baseAdIdentifier")
        // The stored identifier is replaced before the bind script is evaluated; the script gets
        // the placement name, the new identifier and getBaseAdIdentifier().
        baseViewModelIdentifier = baseAdIdentifier
        jsEngine.evaluate(
            buildBindWebViewScript(
                placementName, baseAdIdentifier, getBaseAdIdentifier()
            )
        )
    }

    override fun createNewWindow(url: String) {
        DraraTixLog.d("onCreateWindow $url")
        // The url is handed to open instead of being loaded in this WebView.
        open(url)
    }

    override fun onDownloadStart(
        url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long
    ) {
        DraraTixLog.d("onDownloadStart $url with type $mimetype")
        // Only a Redirect result leads to a load, of the redirect url with no user agent; every
        // other resolution leaves the download unhandled here.
        val result = resolveUrl(url, mimetype)
        if (result is UrlResolution.Redirect) {
            view?.load(result.url, null)
        }
    }

    override fun handleCrash() {
        DraraTixLog.e("onRenderProcessGone - The webview has reported a crash")
        // The crash event is emitted asynchronously, while the view is paused at once.
        launch { emitEvent("onWebViewCrash") }
        view?.onPause()
    }

    @SuppressLint("NewApi")
    override fun showFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        DraraTixLog.d("onShowFileChooser")
        // stop the previous callback
        fileChooserCallback?.onReceiveValue(null)
        fileChooserCallback = filePathCallback
        // The chooser is opened by the JS side, and its Boolean answer is returned directly to the
        // WebView.
        return publishEvent("openFileChooser", mapOf("acceptTypes" to fileChooserParams.acceptTypes)) as Boolean
    }

    override fun handleJsDialog(
        isConfirm: Boolean, url: String, message: String, jsResult: JsResult
    ): Boolean {
        // Called outside a coroutine, so its result decides synchronously whether the dialog is
        // shown.
        val shouldShow = publishEvent(
            "javaScriptAlertAttempt",
            mapOf("url" to url, "message" to message, "showCancel" to isConfirm)
        ) as Boolean
        // When the dialog is not shown, the page still gets an answer: a confirm() is cancelled
        // and so returns false in JS, and an alert is confirmed. Returning true tells the WebView
        // the dialog was handled in every case.
        if (shouldShow) {
            view?.handleJsDialog(isConfirm, message, jsResult)
        } else if (isConfirm) {
            jsResult.cancel()
        } else {
            jsResult.confirm()
        }
        return true
    }

    override fun handlePageStarted(url: String) {
        launch { emitEvent("onPageStarted", mapOf("url" to url)) }
    }

    override fun handlePageFinished(url: String) {
        launch { emitEvent("onPageFinished", mapOf("url" to url)) }
    }

    override fun handleReceivedError(description: String, errorCode: String, url: String) {
        launch {
            emitEvent(
                "onReceivedError",
                mapOf("errorMessage" to description, "errorCode" to errorCode, "url" to url)
            )
        }
    }

    @RequiresApi(21)
    override fun handleOnPermissionRequest(request: PermissionRequest) {
        launch {
            // The request is stored before the event is emitted, so a response for this id can
            // find it. The counter advances before the emit, so each request gets its own id.
            val permissionId = permissionCounter++
            pendingPermissionRequests[permissionId] = request
            // The id sent here is the one a later PermissionResponseEvent must carry in
            // permissionId to grant or deny this request.
            emitEvent(
                "permissionRequest",
                mapOf("permissions" to request.resources, "permissionId" to permissionId)
            )
        }
    }

    override fun handleOnHistoryChanged(
        canGoBack: Boolean,
        canGoForward: Boolean,
        index: Int,
        url: String?,
        originalUrl: String?,
        title: String?,
        history: List<String>
    ) {
        launch {
            // currentHost is filled from originalUrl, and history is sent as an array; null url,
            // originalUrl or title values are passed as null.
            emitEvent(
                "onHistoryChanged",
                mapOf(
                    "canNavigateBack" to canGoBack,
                    "canNavigateForward" to canGoForward,
                    "currentIndex" to index,
                    "currentUrl" to url,
                    "currentHost" to originalUrl,
                    "currentTitle" to title,
                    "history" to history.toTypedArray()
                )
            )
        }
    }

    override fun setCacheEnabled(url: String, cacheEnabled: Boolean): Boolean {
        // Returns false only for Allowed. Consumed and Dropped return true, and a Redirect loads
        // its target with no user agent and also returns true.
        return when (val result = resolveUrl(url, cacheEnabled)) {
            UrlResolution.Allowed -> false
            UrlResolution.Consumed, UrlResolution.Dropped -> true
            is UrlResolution.Redirect -> {
                view?.load(result.url, null)
                true
            }
        }
    }

    override fun shouldInterceptRequest(url: String, scheme: String?, isMainFrame: Boolean): WebResourceResponse? {
        // The publish runs in a coroutine and its result is not used; null is always returned, so
        // the WebView fetches the request itself.
        launch {
            publishEvent(
                "shouldInterceptRequest",
                mapOf("url" to url, "isMainFrame" to isMainFrame, "scheme" to scheme)
            )
        }
        return null
    }

    override fun onMessageReceived(methodName: String, message: String?) {
        DraraTixLog.d("onJSMessage($methodName, $message")
        launch { emitEvent("onJSMessage", mapOf("name" to methodName, "body" to message)) }
        // The message is emitted asynchronously, while stopLoading for pageReady runs at once and
        // so may happen before the emit is delivered.
        if (methodName == "pageReady") {
            view?.stopLoading()
        }
    }

    override fun cleanup() {
        // Unregistering first stops further events from reaching onEvent. destroy is launched, and
        // the view is dropped immediately without waiting for it.
        unregisterListener()
        launch { destroy() }
        view = null
    }

    override fun handleScrollToPosition(width: Float, height: Float) {
        // Height and width are sent as given in a map, keyed by name.
        launch { emitEvent("webViewSizeChange", mapOf("height" to height, "width" to width)) }
    }
}
