package com.draratix.android.initialization;

import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.core.DraraTixController;

import kotlin.coroutines.Continuation;

/**
 * Both methods suspend and complete with a ConsentState, where Ready holds the controller to use.
 * The timeout variant also receives data from the host app and stops waiting for the user's choice
 * once the timeout passes.
 */
public interface ConsentRequester {

    /**
     * Request consent from the user with the given controller.
     *
     * @param draraTixController The controller to request consent with.
     * @param draraTixConsent The consent status used when initializing the DraraTix SDK.
     * @return The resulting consent state.
     */
    Object requestConsent(DraraTixController draraTixController, ConsentStatus draraTixConsent, Continuation<? super ConsentState> continuation);

    /**
     * Request consent from the user with the given controller.
     *
     * @param inAppDataProviderResult Data from the native app.
     * @param draraTixController The controller to request consent with.
     * @param draraTixConsent The consent status used when initializing the DraraTix SDK.
     * @param userRequestTimeout The maximum amount of time to wait for the user to select the consent status.
     * @return The resulting consent state.
     */
    Object requestConsentWithTimeout(String inAppDataProviderResult, DraraTixController draraTixController, ConsentStatus draraTixConsent, long userRequestTimeout, Continuation<? super ConsentState> continuation);
}
