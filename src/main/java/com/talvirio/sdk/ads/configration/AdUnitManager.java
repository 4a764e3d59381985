package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.ads.adapters.applovinmediation.AppLovinMediationAdapter;
import com.talvirio.sdk.ads.adapters.mintegral.MintegralAdapter;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.export.AdSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The network adapter for an ad unit's source, made once per source: AppLovin MAX mediation and
 * Mintegral. Other sources have none (null); the SDK's own (Telnono) adapter is not in this build.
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
        if (adapter == null) {
            if (AdSource.APPLOVIN_MEDIATION.equals(adSource)) {
                adapter = AppLovinMediationAdapter.setupAdapter(AppLovinMediationAdapter.class.getName());
            } else if (AdSource.MINTEGRAL.equals(adSource)) {
                adapter = MintegralAdapter.setupAdapter(MintegralAdapter.class.getName());
            }
            if (adapter != null) {
                adapters.put(adSource, adapter);
            }
        }
        return adapter;
    }
}
