/*
 * Sends action-log requests through the shared NetworkManager: sendAction sends an entity to the
 * action-log endpoint, and sendGet sends a bodiless request to a URL it is given.
 */
package com.talvirio.sdk.log;

import com.talvirio.sdk.common.base.BaseTask;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.entity.SDKResponseEntity;
import com.talvirio.sdk.setting.server.api.AdUrls;

public class ActionLogApi extends BaseTask<ActionLogContext> {
    public ActionLogApi(ActionLogContext context) {
        super(context);
    }
    public void sendAction(int event, SDKActionLogRequestEntity logRequestEntity,
            ResponseCallback<SDKResponseEntity> callback) {
        // The event code becomes the actionType query parameter, e.g. event 2001 gives
        // actionLogUrl + "?actionType=2001".
        String url = AdUrls.actionLogUrl+"?actionType="+event;
        NetworkManager.getInstance()
                .request(url, logRequestEntity, SDKResponseEntity.class, callback);
    }

    public void sendGet(String url, ResponseCallback<SDKResponseEntity> callback) {
        String getUrl = "GET:" + url;
        NetworkManager.getInstance().request(getUrl, null, SDKResponseEntity.class, callback);
    }
}
