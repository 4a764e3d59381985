package com.draratix.android.presentation;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The view model interface for internal communication with the presentation layer.
 */
public interface ViewModel extends AdPresenter {

    /**
     * Publishes an event to the view model.
     *
     * @param eventName
     *              The name of the event the view model will recognize.
     *
     * @param payload
     *              The Map contents will be converted to JSON.
     */
    Object publishEvent(String eventName, Map<String, ? extends Object> payload);

    /**
     * Destroys the view model.
     */
    Object destroy(Continuation<? super Unit> continuation);

    /**
     * Same script as publishEvent, but it suspends for the script's response.
     */
    Object publishEventAwait(String eventName, Map<String, ? extends Object> payload,
            Continuation<Object> continuation);

    /**
     * The mask and marker arguments are ignored, and any given payload is discarded.
     */
    final class ViewModelDefaults {

        // Always publishes without a payload.
        public static Object publishEventDefault(ViewModel viewModel, String eventName, Map payload,
                Continuation continuation, int mask, Object marker) {
            return viewModel.publishEventAwait(eventName, null, continuation);
        }
    }
}
