/*
 * On each toJson call, wraps the context string given at construction in a new JSON object of the
 * form {"context": value}. The object is returned directly without suspending, and the constructor
 * rejects a null string.
 */
package com.draratix.android.data;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class RequestContextProvider implements JsonProvider {
    public final String requestContext;

    public RequestContextProvider(String requestContext) {
        Intrinsics.checkNotNullParameter(requestContext, "requestContext");
        this.requestContext = requestContext;
    }

    @Override 
    public Object toJson(Continuation<? super JSONObject> continuation) throws org.json.JSONException {
        JSONObject json = new JSONObject();
        json.put("context", this.requestContext);
        return json;
    }
}
