package com.draratix.android.sdk.core.js;

import kotlinx.coroutines.Dispatchers;

public final class ScriptEngineFactory {
    /**
     * Create an instance of [ScriptEngine] backed by the default implementation
     */
    public static final ScriptEngine create() {
        // Scripts run on the shared Default dispatcher, off the UI thread.
        return new QuickJSEngine(Dispatchers.getDefault());
    }
}
