/*
 * Receives presentation events, a completion status and a close reason, each as a Kotlin suspend
 * call taking a Continuation.
 */
package com.draratix.android.analytics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PresentationEventListener {

    public Object onEvent(String event, Continuation<? super Unit> continuation);

    public Object onCompletion(CompletionStatus completionStatus, Continuation<? super Unit> continuation);

    public Object onClose(CloseEventType closeEventType, Continuation<? super Unit> continuation);

}
