/*
 * Result of a consent request. Pending and Unknown carry no data and each offers a shared
 * instance, while Ready holds a non-null DraraTixController.
 */
package com.draratix.android.initialization;

import com.draratix.android.sdk.core.DraraTixController;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConsentState {

    public static final class Pending extends ConsentState {
        public static final Pending instance = new Pending();
        public Pending() {}
    }

    public static final class Unknown extends ConsentState {
        public static final Unknown instance = new Unknown();
        public Unknown() {}
    }

    public static final class Ready extends ConsentState {
        public final DraraTixController draraTixController;
        public Ready(DraraTixController draraTixController) {
            Intrinsics.checkNotNullParameter(draraTixController, "draraTixController");
            this.draraTixController = draraTixController;
        }
    }
}
