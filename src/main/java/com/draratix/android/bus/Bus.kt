/*
 * Routes events from the script side to one shared flow per placement. postUpdate builds an event
 * with factoryMethod in a coroutine on the given scope, logs and drops Event.Unknown results, and
 * emits the rest to the flow that getFlow returns for that placement.
 */
package com.draratix.android.bus

import com.draratix.android.sdk.core.js.ScriptEngine
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class Bus<T>(
    private val script: String,
    private val factoryMethod: (String, String) -> Event,
    jsEngine: ScriptEngine,
    private val scope: CoroutineScope
) : CoroutineScope by scope {

    /**
     * Evaluated on the first getScript call only; later calls reuse the resulting string.
     */
    private val scriptSource: Lazy<String> = lazy { jsEngine.evaluate(script) as String }

    private val flows = mutableMapOf<String, MutableSharedFlow<T>>()

    fun getScript() = scriptSource.value

    fun getFlow(placementName: String): SharedFlow<T> {
        // These flows have no replay, so an event emitted while nobody collects that placement is
        // lost.
        return flows.getOrPut(placementName) { MutableSharedFlow() }
    }

    fun postUpdate(placementName: String, identifier: String, data: String) {
        val sink = getFlow(placementName) as MutableSharedFlow<T>
        launch {
            val event = factoryMethod(identifier, data)

            if (event is Event.Unknown) {
                DraraTixLog.d("""
                Unknown parsing event:
                  identifier: $identifier
                  data:  $data
                  message:  ${event.message}
              """)
            } else {
                @Suppress("UNCHECKED_CAST")
                sink.emit(event as T)
            }
        }
    }
}
