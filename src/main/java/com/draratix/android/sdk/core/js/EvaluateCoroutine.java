/*
 * Runs one JavaScript string on a QuickJSEngine's QuackContext as a coroutine body and drops
 * whatever the script returns. QuickJSEngine.execute passes an instance to withContext on the
 * engine's dispatcher, and invoke runs a fresh copy made by create. The coroutine reads the
 * engine's context and listeners fields directly and ends with Unit whether the script ran, was
 * skipped or threw.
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
    c = "com.draratix.android.sdk.core.js.QuickJSEngine$evaluate$2",
    f = "QuickJSEngine.kt",
    l = {},
    m = "invokeSuspend"
)
public final class EvaluateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String code;
    public final QuickJSEngine engine;

    @Override
    public final Object invokeSuspend(Object result) {
       IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows when the coroutine is resumed with a failure, so the script is not run in that
        // case.
        ResultKt.throwOnFailure(result);
        DraraTixLog.d("Evaluating " + this.code);

        try {
            QuackContext quackContext = this.engine.context;
            // The context is null when QuackContext.create threw in the engine's constructor; the
            // script is then skipped and no listener hears of it.
            if (quackContext != null) {
                quackContext.evaluate(this.code);
            }
        } catch (Exception e) {
            DraraTixLog.e("Exception  " + e);
            String errorMessage = e.getLocalizedMessage();

            for(JsEngineListener listener : this.engine.listeners) {
                // The fallback message is built on the first listener and reused for the rest, so
                // nothing is built when no listener is registered.
                if (errorMessage == null) {
                    errorMessage = e.getStackTrace().toString();
                }

                listener.onError(errorMessage);
            }
        }

        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Runs a copy bound to the given completion, not this instance; the scope argument is
        // ignored by create.
        return ((EvaluateCoroutine)(Continuation)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }
    public EvaluateCoroutine(String code, QuickJSEngine engine, Continuation<? super EvaluateCoroutine> completion) {
        super(2, (Continuation) completion);
        this.code = code;
        this.engine = engine;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new EvaluateCoroutine(this.code, this.engine, (Continuation) completion);
    }
}
