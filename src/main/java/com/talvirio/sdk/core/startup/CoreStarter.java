package com.talvirio.sdk.core.startup;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.bid.BidContext;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.log.ActionLogContext;
import com.talvirio.sdk.log.EventLogContext;

/**
 * Starts the SDK core for a main context: registers it and the contexts that hang off it (bidding,
 * action log, event log) in ContextProxy, then marks the main context initialised.
 */
public class CoreStarter {
    private final MainContext mainContext;

    private CoreStarter(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    public static CoreStarter create(MainContext mainContext) {
        return new CoreStarter(mainContext);
    }

    public void start() {
        ContextProxy.register(ContextProxy.MAIN_CONTEXT, mainContext);
        ContextProxy.register("aiad_bid_context", new BidContext(mainContext, mainContext.getContext()));
        ContextProxy.register("aiad_action_log_context", new ActionLogContext(mainContext, mainContext.getContext()));
        ContextProxy.register("aiad_event_log_context", new EventLogContext(mainContext, mainContext.getContext()));
        mainContext.setInit(true);
    }
}
