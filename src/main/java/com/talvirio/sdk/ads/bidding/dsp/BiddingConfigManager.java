/*
 * Task bound to a BiddingConfigContext; it adds nothing beyond the BaseTask constructor.
 */
package com.talvirio.sdk.ads.bidding.dsp;

import com.talvirio.sdk.common.base.BaseTask;

public class BiddingConfigManager extends BaseTask<BiddingConfigContext> {

    public BiddingConfigManager(BiddingConfigContext context) {
        super(context);
    }

}
