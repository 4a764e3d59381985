package com.draratix.android.sdk.core.js;

import java.io.Closeable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A script engine that executes JS code
 */
public interface ScriptEngine extends Closeable {
    /**
     * Add an object to the global scope under the given name
     * @param global the object to add
     * @param name the name of the object in the global scope
     */
    public void setGlobalObject(Object global, String name);

    /**
     * Returns if the interpreter is ready or not
     * @return true if the interpreter is ready
     */
    public boolean isReady();

    /**
     * Prepare the JS Interpreter with the initial set of JavaScript code
     * @param code the shared JavaScript code
     */
    public Object loadSharedJS(String code, Continuation<? super Boolean> completion);

    /**
     * Execute off of the UI thread
     * @param code the JavaScript code to be executed
     */
    public Object execute(String code, Continuation<? super Unit> completion);


    /**
     * Evaluate a piece of JS code and return the resulting object
     * @param code the JavaScript code to be evaluated
     */
    public Object evaluateForResponse(String code, Continuation<Object> completion);

  /**
   * Evaluate JavaScript code against the current engine instance.
   * @param code the JavaScript code to be evaluated
   * @return Object returned by calling into the JavaScript evaluator. If script execution fails, this will return null
   */
    public Object evaluate(String code);

    /**
     * Add a listener which can be used to respond to JS Engine events
     * @param listener to add which can respond to js engine events
     */
    public void addListener(JsEngineListener listener);

    /**
     * Remove a listener
     * @param listener to remove
     */
    public void removeListener(JsEngineListener listener);
}
