package com.draratix.android.presentation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Presentation commands as suspending calls.
 */
public interface PresentationBridge {

    /**
     * @param baseAdId The base ad identifier for the placement.
     */
    Object present(String baseAdId, Continuation<? super Unit> continuation);

    /**
     * Like present, these are suspending calls that resume through the continuation.
     */
    Object finishPresentation(Continuation<? super Unit> continuation);

    Object dismiss(Continuation<? super Unit> continuation);

    Object setPresentationVisible(boolean visible, Continuation<? super Unit> continuation);
}
