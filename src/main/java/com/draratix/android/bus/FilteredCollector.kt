/*
 * Collects a shared event flow in a launched coroutine and passes the listener only events meant
 * for every flow or for the named one. stopCollecting cancels that coroutine.
 */
package com.draratix.android.bus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

internal class FilteredCollector<T: Event>(
    private val flow: SharedFlow<out T>,
    private val scope: CoroutineScope,
) : EventCollector<T>, CoroutineScope by scope {

    private var job: Job? = null

    override fun startCollecting(eventListener: EventListener<T>, flow: String?) {
        job = launch {
            // The qualifier is needed because the parameter named flow, a string, shadows the
            // property.
            this@FilteredCollector.flow.collect(FilteredEventSink(eventListener, flow))
        }
    }

    override fun stopCollecting() {
        job?.cancel()
        job = null
    }

    // Collector will take all unmarked events by default and any that are marked with the current flow
    private class FilteredEventSink<T: Event>(
        private val listener: EventListener<T>,
        private val filter: String?
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // With filter "A", events whose flow is "" or "A" pass and "B" is dropped; with a null
            // filter only blank ones pass.
            if (value.flow.isBlank() || value.flow == filter) {
                listener.onEvent(value)
            }
        }
    }
}
