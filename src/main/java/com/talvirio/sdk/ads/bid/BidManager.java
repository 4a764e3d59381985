/*
 * Thin task owned by a BidContext that forwards a filled bid request to the shared NetworkManager
 * at the bid URL.
 */
package com.talvirio.sdk.ads.bid;

import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.base.BaseTask;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.entity.SDKBidResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.setting.server.api.AdUrls;

public class BidManager extends BaseTask<BidContext> {

    public BidManager(BidContext context) {
        super(context);
    }

    /**
     * Adds nothing to the request; the callback gets whatever NetworkManager reports, success or
     * failure.
     */
    public void requestBid(SDKRequestEntity sdkRequestEntity,
        ResponseCallback<SDKBidResponseEntity> callback) {
        NetworkManager.getInstance().request(AdUrls.BID_URL, sdkRequestEntity,
            SDKBidResponseEntity.class, callback);
    }


}
