/*
 * Receives SimpleNetwork results on the main thread; failures may carry a null request or
 * exception.
 */
package com.talvirio.sdk.agreement.network;

import okhttp3.Request;
import okhttp3.Response;

public interface RequestCallback {
    public void onFailed(Request request,Exception e);
    public void onSuccess(Response response,String body);
}
