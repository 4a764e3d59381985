package com.talvirio.sdk.ads.rewarded;

import android.content.Context;

import com.talvirio.sdk.common.context.BaseContext;

/** Rewarded-video settings of the main context: whether the server is told of a reward, and its key. */
public class RewardedContext extends BaseContext {
    private boolean callbackSupport;
    private String secretKey;

    public RewardedContext(BaseContext parentContext, Context context) {
        super(parentContext, context);
    }

    public void setCallbackSupport(boolean open, String secretKey) {
        this.callbackSupport = open;
        this.secretKey = secretKey;
    }
}
