package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.ads.adapters.applovinmediation.AppLovinMediationAdapter;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.export.AdSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network adapter for an ad unit's source, made once per source. Only the AppLovin MAX
 * mediation adapter is in this build; other sources have none (null).
 */
public class AdUnitManager {
    private static volatile AdUnitManager instance;
    private final Map<String, AbstractAdapter> adapters = new ConcurrentHashMap<>();

    public static AdUnitManager getInstance() {
        if (instance == null) {
            synchronized (AdUnitManager.class) {
                if (instance == null) {
                    instance = new AdUnitManager();
                }
            }
        }
        return instance;
    }

    public AbstractAdapter getAvailableAdapter(String adSource) {
        if (adSource == null) {
            return null;
        }
        AbstractAdapter adapter = adapters.get(adSource);
        if (adapter == null && AdSource.APPLOVIN_MEDIATION.equals(adSource)) {
            adapter = AppLovinMediationAdapter.setupAdapter(AppLovinMediationAdapter.class.getName());
            if (adapter != null) {
                adapters.put(adSource, adapter);
            }
        }
        return adapter;
    }
}
