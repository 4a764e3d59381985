/*
 * Outcomes of loading a placement or the core script. Loading is a shared stateless instance,
 * Success holds the placement JSON as text, and Failure needs an error message but keeps no data.
 * CoreLoaded holds the core script URL and its third constructor argument as coreVersion. Each
 * string argument is checked for null at construction.
 */
package com.draratix.android.initialization;

import kotlin.jvm.internal.Intrinsics;

public abstract class LoadResult {

    public static final class Loading extends LoadResult {
        public static final Loading instance = new Loading();
        public Loading() {}
    }

    public static final class Success extends LoadResult {
        public final String placementJSON;
        public Success(String placementJSON) {
            Intrinsics.checkNotNullParameter(placementJSON, "placementJSON");
            this.placementJSON = placementJSON;
        }
    }

    public static final class Failure extends LoadResult {
        public Failure(String error) {
            Intrinsics.checkNotNullParameter(error, "error");
        }
    }

    public static final class CoreLoaded extends LoadResult {
        public final String coreJSURL;
        public final int coreVersion;
        public CoreLoaded(String coreJSURL, int build, int version) {
            Intrinsics.checkNotNullParameter(coreJSURL, "coreJSURL");
            this.coreJSURL = coreJSURL;
            this.coreVersion = version;
        }
    }
}
