package com.talvirio.sdk.core.proxy;

import com.talvirio.sdk.common.context.BaseContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the SDK's contexts are found by key ("aiad_main_context", "aiad_bid_context", ...).
 * CoreStarter registers them; the main context is the default one.
 */
public class ContextProxy {
    public static final String MAIN_CONTEXT = "aiad_main_context";
    private static final Map<String, BaseContext> contexts = new ConcurrentHashMap<>();

    public static void register(String key, BaseContext context) {
        contexts.put(key, context);
    }

    public static BaseContext getNoxContext(String key) {
        return key == null ? null : contexts.get(key);
    }

    public static BaseContext getDefaultContext() {
        return contexts.get(MAIN_CONTEXT);
    }
}
