/*
 * Context node whose only work is to create its BiddingConfigManager, with itself as owner, at
 * construction.
 */
package com.talvirio.sdk.ads.bidding.dsp;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

public class BiddingConfigContext extends BaseContext {

    private BiddingConfigManager biddingConfigManager;

    public BiddingConfigContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
        biddingConfigManager = new BiddingConfigManager(this);
    }

}
