/*
 * Sends a postback as a GET request through the shared NetworkManager and delivers the parsed
 * SDKResponseEntity to the caller's callback.
 */
package com.talvirio.sdk.ads.web;

import com.talvirio.sdk.common.base.BaseTask;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.entity.SDKCallBackRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;

public class PostBackManager extends BaseTask<PostBackContext> {
    public PostBackManager(PostBackContext baseContext) {
        super(baseContext);
    }

    public void sendPostback(String url, ResponseCallback<SDKResponseEntity> callback) {
        SDKCallBackRequestEntity request = new SDKCallBackRequestEntity();
        // The method goes in front of the URL, so "a/b" becomes "GET:a/b"; the request entity is
        // new and empty.
        NetworkManager.getInstance().request("GET:" + url, request, SDKResponseEntity.class, callback);

    }
}
