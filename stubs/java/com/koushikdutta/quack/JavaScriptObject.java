// Stand-in for the QuickJS "quack" engine's JS object handle (com.koushikdutta.quack): no engine,
// so no instance is ever made.
package com.koushikdutta.quack;

public class JavaScriptObject {
    private JavaScriptObject() {
    }

    public void set(Object key, Object value) {
        throw new UnsatisfiedLinkError("QuickJS native library not bundled");
    }
}
