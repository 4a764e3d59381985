package com.talvirio.sdk.log;

import com.talvirio.sdk.common.base.BaseTask;

/** The event log context's task holder. */
public class EventLogManager extends BaseTask<EventLogContext> {
    public EventLogManager(EventLogContext context) {
        super(context);
    }
}
