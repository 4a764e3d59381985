/*
 * Built from an app entity and a device context. The constructor creates the config-request and
 * rewarded child contexts with this context as their parent, and the init flag is set from
 * outside. Listeners live in two concurrent maps keyed by placement id, with one listener per
 * placement.
 */
package com.talvirio.sdk.ads;

import android.content.Context;

import com.talvirio.sdk.ads.rewarded.RewardedContext;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.crazycache.config.ConfigRequestContext;
import com.talvirio.sdk.entity.KSAppEntity;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's root context (app key/token, device context), parent of the config and rewarded
 * contexts; holds the app's banner and native show listeners by placement. It counts as
 * initialised once CoreStarter has started it.
 */
public class MainContext extends BaseContext {
    private final Map<String, OnBannerShowListener> bannerShowListeners = new ConcurrentHashMap<>();
    private final Map<String, OnNativeShowListener> templateNativeListeners = new ConcurrentHashMap<>();
    private final ConfigRequestContext configRequestContext;
    private final RewardedContext rewardedContext;
    /**
     * Volatile, so a flag set on one thread is seen by readers on other threads.
     */
    private volatile boolean init;

    public MainContext(Context context, KSAppEntity appInfo) {
        super(null, context, appInfo);
        // Assigned before the child contexts are built, so it is already set when they receive
        // this.
        this.applicationContext = context.getApplicationContext();
        this.configRequestContext = new ConfigRequestContext(this, context);
        this.rewardedContext = new RewardedContext(this, context);
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public ConfigRequestContext getConfigRequestContext() {
        return configRequestContext;
    }

    public RewardedContext getRewardedContext() {
        return rewardedContext;
    }

    public void registerBannerShowListener(String placementId, OnBannerShowListener listener) {
        // ConcurrentHashMap throws on null keys or values, so a null id or a null listener is
        // skipped without notice; registering again for the same id replaces the earlier listener.
        if (placementId != null && listener != null) {
            bannerShowListeners.put(placementId, listener);
        }
    }

    public void removeBannerShowListener(String placementId) {
        if (placementId != null) {
            bannerShowListeners.remove(placementId);
        }
    }

    public OnBannerShowListener getBannerShowListener(String placementId) {
        // The null check avoids the map's NullPointerException; an unknown id gives null.
        return placementId == null ? null : bannerShowListeners.get(placementId);
    }

    public void registerTemplateNativeListener(String placementId, OnNativeShowListener listener) {
        if (placementId != null && listener != null) {
            templateNativeListeners.put(placementId, listener);
        }
    }

    public void removeTemplateNativeListener(String placementId) {
        if (placementId != null) {
            templateNativeListeners.remove(placementId);
        }
    }

    /**
     * Same rules as the banner lookup: a null or unregistered id gives null.
     */
    public OnNativeShowListener getTemplateNativeListener(String placementId) {
        return placementId == null ? null : templateNativeListeners.get(placementId);
    }
}
