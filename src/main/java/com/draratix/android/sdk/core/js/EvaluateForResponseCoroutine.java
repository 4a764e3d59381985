/*
 * Evaluates one JavaScript string on a QuickJSEngine's QuackContext inside a coroutine and returns
 * the script's value as the coroutine result. QuickJSEngine.evaluateForResponse passes an instance
 * to withContext on the engine's dispatcher, so that value reaches the suspended caller. When the
 * context is missing or evaluation throws, the result is null; an exception is also passed to each
 * registered listener.
 */
package com.draratix.android.sdk.core.js;

import com.draratix.android.sdk.utility.DraraTixLog;
import com.koushikdutta.quack.QuackContext;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
    c = "com.draratix.android.sdk.core.js.QuickJSEngine$evaluateForResponse$2",
    f = "QuickJSEngine.kt",
    l = {},
    m = "invokeSuspend"
)
public final class EvaluateForResponseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String code;
    public final QuickJSEngine engine;

    @Override
    public final Object invokeSuspend(Object result) {
         IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows when the coroutine is resumed with a failure, so evaluation never starts in
        // that case.
        ResultKt.throwOnFailure(result);
        DraraTixLog.d("Evaluating " + this.code);

        try {
            QuackContext quackContext = this.engine.context;
            if (quackContext != null) {
               return quackContext.evaluate(this.code);
            }
        } catch (Exception e) {
            DraraTixLog.e("Evaluate " + this.code + " failed with exception " + e, e);
            String errorMessage = e.getLocalizedMessage();

            for(JsEngineListener listener : this.engine.listeners) {
                // The fallback text is built on the first listener and reused for the rest, so
                // nothing is built when no listener is registered.
                if (errorMessage == null) {
                    errorMessage = e.getStackTrace().toString();
                }

                listener.onError(errorMessage);
            }
        }

        // Reached both when the context is null and after an exception, so callers get null in
        // either case.
        return null;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Runs a copy bound to the given completion, not this instance, and starts it with Unit as
        // the resume value.
        return ((EvaluateForResponseCoroutine)(Continuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }
    public EvaluateForResponseCoroutine(String code, QuickJSEngine engine, Continuation<? super EvaluateForResponseCoroutine> completion) {
        super(2, (Continuation) completion);
        this.code = code;
        this.engine = engine;
    }
    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new EvaluateForResponseCoroutine(this.code, this.engine, (Continuation) completion);
    }
}
