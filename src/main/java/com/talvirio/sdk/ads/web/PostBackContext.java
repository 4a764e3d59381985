/*
 * Context that owns a PostBackManager bound to itself and sends postback tracking URLs, either one
 * at a time or from a list. Responses are passed to a callback that takes no action.
 */
package com.talvirio.sdk.ads.web;

import android.content.Context;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.error.DataResultModel;
import com.talvirio.sdk.entity.SDKResponseEntity;

import java.util.List;

public class PostBackContext extends BaseContext {
    PostBackManager postBackManager = null;

    public PostBackContext(BaseContext baseContext, Context context) {
        super(baseContext, context);
        // The manager is created in the constructor, so postbackTracking can be called right after
        // construction.
        postBackManager = new PostBackManager(this);
    }

    public void postbackTracking(String urls) {
        postBackManager.sendPostback(urls, new ResponseCallback<SDKResponseEntity>() {
            @Override
            public void onSuccess(DataResultModel<SDKResponseEntity> obj) {

            }

            @Override
            public void onFailure(DataResultModel<SDKResponseEntity> obj) {

            }
        });
    }

    public void postbackTracking(List<String> urls) {
        // A null or empty list returns without sending anything.
        if (urls == null || urls.size() == 0) {
            return;
        }

        // Each URL is sent separately, so a URL that appears twice is requested twice.
        for (String url : urls){
            this.postbackTracking(url);
        }
    }
}
