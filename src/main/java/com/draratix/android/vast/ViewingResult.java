/*
 * Models the outcome of a viewing request as either Failure, which requires a non-null error
 * message, or Success, which carries the viewing session plus completion URL, SDK config and
 * impressions strings, each checked for null on construction.
 */
package com.draratix.android.vast;

import com.draratix.android.ad.config.ViewingSession;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ViewingResult {

    public static final class Failure extends ViewingResult {
        public Failure(String error) {
            super(null);
            Intrinsics.checkNotNullParameter(error, "error");
        }
    }

    public static final class Success extends ViewingResult {
        public final ViewingSession trampoline;
        public final String completionUrl;
        public final String sdkConfig;
        public final String impressions;

        /**
         * Throws on any null argument before assigning fields, so a built Success always has all
         * four values.
         */
        public Success(ViewingSession trampoline, String completionUrl, String sdkConfig, String impressions) {
            super(null);
            Intrinsics.checkNotNullParameter(trampoline, "trampoline");
            Intrinsics.checkNotNullParameter(completionUrl, "completionUrl");
            Intrinsics.checkNotNullParameter(sdkConfig, "sdkConfig");
            Intrinsics.checkNotNullParameter(impressions, "impressions");
            this.trampoline = trampoline;
            this.completionUrl = completionUrl;
            this.sdkConfig = sdkConfig;
            this.impressions = impressions;
        }
    }

    public ViewingResult() {
    }

    /**
     * The marker is ignored; Failure and Success pass null here to reach the no-argument
     * constructor.
     */
    public ViewingResult(DefaultConstructorMarker marker) {
        this();
    }
}
