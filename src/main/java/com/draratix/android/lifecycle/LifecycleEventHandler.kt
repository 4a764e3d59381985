/*
 * Relays lifecycle events to the wrapped ViewModel, delegating both ViewModel and CoroutineScope
 * to its constructor arguments.
 */
package com.draratix.android.lifecycle

import com.draratix.android.presentation.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards lifecycle events to the publisher as "onLifecycleEvent".
 */
internal class LifecycleEventHandler(
    private val publisher: ViewModel,
    private val scope: CoroutineScope
) : LifecycleEventSink, ViewModel by publisher, CoroutineScope by scope {
    override fun onLifecycleEvent(event: String) {
        // Returns without waiting; publishEventAwait runs inside a coroutine launched on scope.
        launch { publisher.publishEventAwait("onLifecycleEvent", mapOf<String, Any?>("event" to event)) }
    }
}
