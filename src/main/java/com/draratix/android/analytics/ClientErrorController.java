/*
 * Sends client error reports and exposes its configuration to a script engine. Construction stores
 * the endpoint and sample rate, adds a coroutine name to the caller's scope, and registers the
 * instance in the script engine as a global object. Each report, from reportError or
 * sendClientErrorCapture, launches a ClientErrorSendCoroutine in that scope and returns at once
 * without waiting for it. setErrorConfiguration can later replace the sample rate and, when valid,
 * the endpoint, both held in plain mutable fields.
 */
package com.draratix.android.analytics;

import com.draratix.android.data.JsonProvider;
import com.draratix.android.network.NetworkController;
import com.draratix.android.sdk.annotation.RetainMethodSignature;
import com.draratix.android.sdk.assert_.ThreadAssert;
import com.draratix.android.sdk.core.js.ScriptEngine;
import com.draratix.android.sdk.utility.ErrorType;
import com.draratix.android.sdk.utility.DraraTixProperties;
import com.draratix.android.sdk.utility.UrlUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;

public final class ClientErrorController implements ErrorCaptureController, CoroutineScope {
    /**
     * Mutable; after construction only a valid URL passed to setErrorConfiguration replaces it.
     */
    public String errorReportingEndpoint;

    /**
     * Mutable; becomes 3 when the defaults mask has bit 2 set.
     */
    public int sampleRate;

    public final JsonProvider queryParams;
    public final NetworkController networkController;
    public final ThreadAssert threadAssert;
    public final CoroutineScope scope;

    @Override
    public void reportError(ErrorType draraTixErrorType, String errorMessage, int severityLevel) {
        String label = draraTixErrorType.name();
        // Fire and forget: launch returns immediately, so the caller never learns whether sending
        // succeeded.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ClientErrorSendCoroutine(label, errorMessage, severityLevel, this, null));
        return;
    }

    @RetainMethodSignature
    public Object sendClientErrorCapture(
            String label,
            String errorType,
            String errorMessage,
            int severityLevel,
            Continuation<? super Unit> continuation
    ) {
        // The caller's label is not passed on; errorType takes the label position that reportError
        // fills with the enum name.
        BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ClientErrorSendCoroutine(errorType, errorMessage, severityLevel, this, null));
        // Returns Unit directly rather than suspending, so the continuation is not used.
        return Unit.INSTANCE;
    }

    public ClientErrorController(
            String errorReportingEndpoint,
            int sampleRate,
            JsonProvider queryParams,
            ScriptEngine jsEngine,
            NetworkController networkController,
            ThreadAssert threadAssert,
            CoroutineScope scope
    ) {
        super();
        this.errorReportingEndpoint = errorReportingEndpoint;
        this.sampleRate = sampleRate;
        this.queryParams = queryParams;
        this.networkController = networkController;
        this.threadAssert = threadAssert;
        // plus returns a new scope carrying the name; the caller's scope object itself is
        // unchanged.
        this.scope = CoroutineScopeKt.plus(scope, new CoroutineName("ClientErrorController"));
        // Registered last, after every field is set, so the script side sees a fully built object.
        jsEngine.setGlobalObject(this, "HYPRErrorController");
        return;
    }

    // Bit 1 of defaultsMask selects the default endpoint, bit 2 the default sample rate.
    public ClientErrorController(
            String errorReportingEndpoint,
            int sampleRate,
            JsonProvider queryParams,
            ScriptEngine jsEngine,
            NetworkController networkController,
            ThreadAssert threadAssert,
            CoroutineScope scope,
            int defaultsMask
    ) {
        // With mask 3 both defaults apply, base URL plus /client_error_captures and a sample rate
        // of 3; with mask 0 both arguments are used as given.
        this((defaultsMask & 1) != 0
                        ? DraraTixProperties.INSTANCE.getBaseUrl() + "/client_error_captures"
                        : errorReportingEndpoint,
                (defaultsMask & 2) != 0 ? 3 : sampleRate, queryParams, jsEngine, networkController, threadAssert,
                scope);
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        // Coroutines launched with this as their scope run in the named context built in the
        // constructor.
        return scope.getCoroutineContext();
    }

    @RetainMethodSignature
    public Object setErrorConfiguration(String errorReportingEndpoint, int sampleRate, Continuation<? super Unit> continuation) {
        // The sample rate is taken even when the endpoint below is rejected.
        this.sampleRate = sampleRate;
        if (UrlUtils.isValidUrl(errorReportingEndpoint)) {
            this.errorReportingEndpoint = errorReportingEndpoint;
        } else {
            // An invalid endpoint leaves the previous one in place and is reported at severity 4
            // through the same launch path as other errors.
            String message = "Invalid Endpoint: " + errorReportingEndpoint;
            reportError(
                ErrorType.HYPRErrorInvalidEndpoint,
                message,
                4
            );
        }

        return Unit.INSTANCE;
    }
}
