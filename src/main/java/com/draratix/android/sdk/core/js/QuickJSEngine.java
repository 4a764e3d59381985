package com.draratix.android.sdk.core.js;

import com.draratix.android.analytics.ErrorCaptureController;
import com.draratix.android.sdk.utility.DraraTixLog;
import com.koushikdutta.quack.JavaScriptObject;
import com.koushikdutta.quack.QuackContext;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The Interpreter for all JavaScript, backed by a QuackContext
 */
public final class QuickJSEngine implements ScriptEngine {

  /**
   * Null when native context creation failed. Every method checks for null and then does nothing,
   * returns null, or reports false.
   */
  public QuackContext context;
  public final CoroutineDispatcher dispatcher;
  /**
   * Listeners are notified in insertion order. A listener added twice is notified twice, and
   * remove drops only one entry.
   */
  public final List<JsEngineListener> listeners;

  @Override
  public boolean isReady() {
    return false;
  }

/**
   * Add an object to the global scope
   */
  @Override
  public void setGlobalObject(Object global, String name) {
 // Copied to a local so that the null check and the use see the same reference.
 QuackContext quackContext = this.context;
    if (quackContext != null) {
      JavaScriptObject globalObject = quackContext.getGlobalObject();
      if (globalObject != null) {
        globalObject.set(name, global);
      }
    }
  }

  /**
   * Evaluate JavaScript code against the current engine instance.
   * @param code the JavaScript code to be evaluated
   * @return Object returned by calling into the JavaScript evaluator. If script execution fails, this will return null
   */
  @Override
  public Object evaluate(String code) {
    // The full script text is logged at debug level.
    DraraTixLog.d("Evaluating script " + code);

    try {
      QuackContext quackContext = this.context;
      if (quackContext != null) {
        return quackContext.evaluate(code);
      }
     } catch (Exception e) {
      // Failures are not rethrown. Listeners are told and null is returned, the same result as
      // with no context, so a null script result cannot be told apart from a failure.
      DraraTixLog.e("Evaluate " + code + " failed with exception " + e, e);
      String errorMessage = e.getLocalizedMessage();
      if (errorMessage == null) {
        errorMessage = e.getStackTrace().toString();
      }
      for (JsEngineListener listener : listeners) {
        listener.onError(errorMessage);
      }
    }
    return null;
  }

  /**
   * Add a listener which can be used to respond to JS Engine events
   * @param listener to add which can respond to js engine events
   */
  @Override
  public void addListener(JsEngineListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Remove a listener
   * @param listener to remove
   */
  @Override
  public void removeListener(JsEngineListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * Errors thrown while creating the native context are caught, so construction does not fail on
   * them. The engine then runs with a null context.
   */
  public QuickJSEngine(CoroutineDispatcher quickJSDispatcher) {
    this.dispatcher = quickJSDispatcher;
    QuackContext quackContext;
    try {
      quackContext = QuackContext.create();
    } catch (Error e) {
      DraraTixLog.e("Error creating context: " + e);
      quackContext = null;
    }
    this.context = quackContext;
    this.listeners = new ArrayList();
  }

    /**
     * Prepare the JS Interpreter with the initial set of shared JavaScript code.
     * @return True if the shared code loaded successfully, false otherwise.
     */
    @Override
    public Object loadSharedJS(String code, Continuation<? super Boolean> completion) {
        @DebugMetadata(c = "com.draratix.android.sdk.core.js.QuickJSEngine$loadSharedJS$2", f = "QuickJSEngine.kt", l = {}, m = "invokeSuspend")
        final class LoadSharedJsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
            LoadSharedJsCoroutine(Continuation<? super LoadSharedJsCoroutine> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                // The suspension marker is not used, because this block never suspends.
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                QuackContext quackContext = QuickJSEngine.this.context;
                // Without a context, false is returned and listeners are not notified. Listeners
                // hear only about evaluation exceptions.
                if (quackContext == null) {
                    DraraTixLog.e("There was an error creating the JS Interpreter");
                    return Boxing.boxBoolean(false);
                } else {
                    boolean loaded = false;
                    try {
                        quackContext.evaluate(code);
                        loaded = true;
                    } catch (Exception e) {
                        DraraTixLog.e("Error loading shared code");
                        String errorMessage = e.getLocalizedMessage();

                        for(JsEngineListener listener : QuickJSEngine.this.listeners) {
                            if (errorMessage == null) {
                                errorMessage = e.getStackTrace().toString();
                            }

                            listener.onError(errorMessage);
                        }
                    }

                    return Boxing.boxBoolean(loaded);
                }
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new LoadSharedJsCoroutine((Continuation) completion);
            }

            @Override
            public Object invoke(Object scope, Object completion) {
                // A fresh instance is run at once with Unit as the prior result.
                return new LoadSharedJsCoroutine((Continuation) completion).invokeSuspend(Unit.INSTANCE);
            }
        }

        // Runs on the engine's dispatcher. The result is either the suspension marker or the boxed
        // Boolean, and it is passed back unchanged.
        return BuildersKt.withContext(this.dispatcher, new LoadSharedJsCoroutine(null), completion);
    }
    /**
     * Execute off of the UI thread
     */
    @Override
    public Object execute(String code, Continuation<? super Unit> completion) {
        Object result = BuildersKt.withContext(
            this.dispatcher,
            new EvaluateCoroutine(code, this, null),
            completion
        );

        // The suspension marker must pass through unchanged so the caller resumes later. Any
        // finished result is replaced by Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    /**
     * Evaluate a piece of JS code and return the resulting object
     * @param code the JavaScript code to be evaluated
     */
    @Override
    public Object evaluateForResponse(String code, Continuation<Object> completion) {
        // Returns the suspension marker or the script's value. The value is null on failure or
        // without a context.
        return BuildersKt.withContext(
                this.dispatcher,
                new EvaluateForResponseCoroutine(code, this, null),
                completion
        );
    }
  /**
   * Closes the JS Interpreter.
   */
  @Override
  public void close() {
    QuackContext quackContext = this.context;
    // Without a context there is nothing to release.
    if (quackContext != null) {
      quackContext.close();
    }
  }
public  void handleEvent(ErrorCaptureController event) { }
}
