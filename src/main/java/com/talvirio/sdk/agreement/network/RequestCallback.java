package com.talvirio.sdk.agreement.network;

import k.e0;
import k.g0;

public interface RequestCallback {
    /**
     * request is null when the URL was rejected. e is null when the response status was
     * unsuccessful.
     */
    public void onFailed(e0 request,Exception e);
    public void onSuccess(g0 response,String body);
}
