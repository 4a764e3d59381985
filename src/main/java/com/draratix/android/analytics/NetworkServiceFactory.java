/*
 * Builds the ClientNetworkService implementation, a DefaultEventController, from the script
 * engine, user identifiers, base parameters, error controller, network controller and thread
 * check.
 */
package com.draratix.android.analytics;

import com.draratix.android.data.JsonProvider;
import com.draratix.android.network.NetworkController;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.sdk.core.js.ScriptEngine;

public final class NetworkServiceFactory {
    public static final ClientNetworkService createClientNetworkService(
        ScriptEngine jsEngine,
        String distributorId,
        String userId,
        JsonProvider baseParameters,
        ErrorCaptureController clientErrorController,
        NetworkController networkController,
        ThreadAssert threadAssert
    ) {
        // Arguments pass through in the same order, and the declared return type is the interface,
        // so callers see no DefaultEventController members.
        return new DefaultEventController(
            jsEngine,
            distributorId,
            userId,
            baseParameters,
            clientErrorController,
            networkController,
            threadAssert
        );
    }
}
