/*
 * Calls the native fix() until one call succeeds; loaded then short-circuits later calls, while a
 * failed native link leaves it false so a later call retries.
 */
package com.quavolin.selfie.camera.beauty;

public class MTKFixer {
    private static boolean loaded = false;


    public static synchronized void ensureFixed() {
        if (loaded) return;

        try {
            MTKFixer.fix();
            loaded = true;
        } catch (UnsatisfiedLinkError ignore) {

        }
    }

    private static native void fix();
}
