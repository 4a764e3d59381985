/*
 * Base of the outcomes a catalog fetch can give: the Empty singleton, or a Failure carrying an
 * error code and message. The marker constructor ignores its argument, and both subclasses call it
 * with null.
 */
package com.draratix.android.analytics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ClientResult {

    public ClientResult() {
    }

    public ClientResult(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Empty extends ClientResult {
        public static final Empty INSTANCE = new Empty();

        public Empty() {
            super(null);
        }
    }

    public static final class Failure extends ClientResult {
        public final int errorCode;
        public final String errorMessage;

        public Failure(int errorCode, String errorMessage) {
            super(null);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}
