package com.draratix.android.sdk.core.js;

/**
 * Told when the script engine fails to evaluate a script.
 */
public interface JsEngineListener {
    void onError(String error);
}
