/*
 * Result of a core script update. Updated carries the new core JS text, which must be non-null,
 * and Failed requires a non-null error message but exposes no fields.
 */
package com.draratix.android.initialization;

import kotlin.jvm.internal.Intrinsics;

public abstract class CoreUpdateResult {

    public static final class Updated extends CoreUpdateResult {
        public final String newCoreJS;
        public Updated(String newCoreJS) {
            Intrinsics.checkNotNullParameter(newCoreJS, "newCoreJS");
            this.newCoreJS = newCoreJS;
        }
    }

    public static final class Failed extends CoreUpdateResult {
        public Failed(String error) {
            Intrinsics.checkNotNullParameter(error, "error");
        }
    }
}
