/*
 * Models a network call's outcome as one of two subclasses. Failure carries a status code and an
 * error message. Success carries the status, a typed body, the response headers and a duration.
 * Both expose their code through getStatusCode, and isSuccess judges only by that code, so which
 * subclass was built does not change its answer.
 */
package com.draratix.android.network;

import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class NetworkResult<T> {

    /**
     * Error outcome; errorMessage must be non-null.
     */
    public static final class Failure<T> extends NetworkResult<T> {
        public final String errorMessage;
        public final int statusCode;

        public Failure(int statusCode, String errorMessage) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
            this.statusCode = statusCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public int getStatusCode() {
            return this.statusCode;
        }
    }

    /**
     * Successful outcome; body may be null but headers may not.
     */
    public static final class Success<T> extends NetworkResult<T> {
        public final T body;
        public final long duration;
        public final Map<String, List<String>> headers;
        public final int statusCode;

        public Success(int statusCode, T body, Map<String, ? extends List<String>> headers, long duration) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkNotNullParameter(headers, "headers");
            this.statusCode = statusCode;
            this.body = body;
            // The unchecked cast only widens the map's value type; the caller's map object is
            // stored as is.
            this.headers = (Map<String, List<String>>) (Map) headers;
            this.duration = duration;
        }

        @Override
        public int getStatusCode() {
            return this.statusCode;
        }
    }

    public NetworkResult() {
    }

    /**
     * Marker-taking constructor that both subclasses call; the marker argument is ignored.
     */
    public NetworkResult(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public abstract int getStatusCode();

    public final boolean isSuccess() {
        int statusCode = getStatusCode();
        // Inclusive 200 to 299 range: 204 passes, while 199 and 300 fail.
        return 200 <= statusCode && statusCode <= 299;
    }
}
