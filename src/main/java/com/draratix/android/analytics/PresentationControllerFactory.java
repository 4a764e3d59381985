/*
 * Creates a PresentationEventListener as an AdProgressTracker for one offer type, passing the
 * fixed name HYPRPresentationController along with the caller's engine and ids.
 */
package com.draratix.android.analytics;

import com.draratix.android.sdk.core.js.ScriptEngine;

public final class PresentationControllerFactory {

    public static final PresentationEventListener createPresentationController(
        ScriptEngine engine,
        String distributorID,
        String userID,
        String offerType
    ) {
        return new AdProgressTracker(
            engine,
            distributorID,
            userID,
            offerType,
            "HYPRPresentationController"
        );
    }
}
