/*
 * Sends a banner request entity to the banner ad URL through the shared NetworkManager, which
 * parses the reply as SDKBannerAdResponseEntity and reports it to the given callback. The
 * BannerContext is only passed on to BaseTask.
 */
package com.talvirio.sdk.ads.banner;

import com.talvirio.sdk.common.base.BaseTask;
import com.talvirio.sdk.common.callback.ResponseCallback;
import com.talvirio.sdk.common.http.NetworkManager;
import com.talvirio.sdk.entity.SDKBannerAdResponseEntity;
import com.talvirio.sdk.entity.SDKRequestEntity;
import com.talvirio.sdk.setting.server.api.AdUrls;

public class BannerRequester extends BaseTask<BannerContext> {

    public BannerRequester(BannerContext context) {
        super(context);
    }

    public void sendRequest(SDKRequestEntity sdkRequestEntity, ResponseCallback<SDKBannerAdResponseEntity> callback) {
        /**Get Url*/
        String url = AdUrls.bannerAdUrl;
        NetworkManager.getInstance().request(url, sdkRequestEntity, SDKBannerAdResponseEntity.class, callback);
    }

}
