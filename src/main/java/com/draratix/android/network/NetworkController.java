/*
 * Declares an asynchronous HTTP client in Kotlin's suspending-call shape: each method takes a
 * trailing Continuation and completes with a NetworkResult. get, postJson and putJson yield the
 * response body as text. The nested Defaults class holds static helpers that fill in omitted
 * arguments, chosen by bits of an int mask, before delegating to the interface methods. The shared
 * default configuration follows redirects, sets both timeouts to 30000 and either sends no extra
 * headers or, for JSON bodies, only a JSON content type.
 */
package com.draratix.android.network;

import java.io.InputStream;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface NetworkController {
    Object get(String url, RequestConfig requestConfig, Continuation<? super NetworkResult<String>> continuation);

    Object postJson(String url, String body, RequestConfig requestConfig, Continuation<? super NetworkResult<String>> continuation);

    Object putJson(String url, String body, RequestConfig requestConfig, Continuation<? super NetworkResult<String>> continuation);

    <T> Object request(String url, String body, String method, RequestConfig requestConfig, Function2<? super InputStream, ? super Continuation<? super T>, ? extends Object> responseReader, Continuation<? super NetworkResult<? extends T>> continuation);

    /**
     * Each helper tests one mask bit per optional argument; a set bit means the caller left that
     * argument out, so the default is substituted.
     */
    public static final class Defaults {
        public static Object get$default(NetworkController networkController, String url, RequestConfig requestConfig, Continuation continuation, int mask, Object marker) {
            // Bit 2 marks requestConfig as omitted. Mask 15 in RequestConfig then defaults every
            // field: redirects on, both timeouts 30000, and an empty header map.
            return networkController.get(url, (mask & 2) != 0 ? new RequestConfig(false, 0, 0, null, 15) : requestConfig, continuation);
        }

        public static Object postJson$default(NetworkController networkController, String url, String body, RequestConfig requestConfig, Continuation continuation, int mask, Object marker) {
            // Bit 4 marks requestConfig as omitted. Mask 7 defaults redirect and both timeouts but
            // keeps the supplied map, so the only header is Content-Type: application/json.
            // putJson below uses the same default.
            return networkController.postJson(url, body, (mask & 4) != 0 ? new RequestConfig(false, 0, 0, MapsKt.mapOf(TuplesKt.to("Content-Type", "application/json")), 7) : requestConfig, continuation);
        }

        public static Object putJson$default(NetworkController networkController, String url, String body, RequestConfig requestConfig, Continuation continuation, int mask, Object marker) {
            return networkController.putJson(url, body, (mask & 4) != 0 ? new RequestConfig(false, 0, 0, MapsKt.mapOf(TuplesKt.to("Content-Type", "application/json")), 7) : requestConfig, continuation);
        }

        public static Object request$default(NetworkController networkController, String url, String body, String method, RequestConfig requestConfig, Function2 responseReader, Continuation continuation, int mask, Object marker) {
            // Bit 4 defaults method to GET and bit 8 defaults requestConfig. For example, mask 12
            // sends a GET with the standard config, while mask 4 keeps the caller's config.
            return networkController.request(url, body, (mask & 4) != 0 ? "GET" : method, (mask & 8) != 0 ? new RequestConfig(false, 0, 0, null, 15) : requestConfig, responseReader, continuation);
        }
    }
}
