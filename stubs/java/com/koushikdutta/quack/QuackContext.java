// Stand-in for the QuickJS "quack" engine (com.koushikdutta.quack), a native library that is not
// bundled: create() fails as the real class does when its native library cannot be loaded.
package com.koushikdutta.quack;

public class QuackContext implements AutoCloseable {
    private QuackContext() {
    }

    public static QuackContext create() {
        throw new UnsatisfiedLinkError("QuickJS native library not bundled");
    }

    public JavaScriptObject getGlobalObject() {
        throw new UnsatisfiedLinkError("QuickJS native library not bundled");
    }

    public Object evaluate(String script) {
        throw new UnsatisfiedLinkError("QuickJS native library not bundled");
    }

    @Override
    public void close() {
    }
}
