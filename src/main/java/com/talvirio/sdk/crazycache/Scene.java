package com.talvirio.sdk.crazycache;

import com.talvirio.sdk.crazycache.entity.AdRequestTempEntity;
import com.talvirio.sdk.export.entity.AdSize;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The last ad request made for each slot, so LimitManager can repeat it later. */
public class Scene {
    private static volatile Scene instance;
    private final Map<String, AdRequestTempEntity> requests = new ConcurrentHashMap<>();

    public static Scene getInstance() {
        if (instance == null) {
            synchronized (Scene.class) {
                if (instance == null) {
                    instance = new Scene();
                }
            }
        }
        return instance;
    }

    public void putRequestTemp(String slotId, AdSize adSize, int nativeType) {
        if (slotId != null) {
            requests.put(slotId, new AdRequestTempEntity(adSize, nativeType));
        }
    }

    public AdRequestTempEntity getRequestTemp(String slotId) {
        return slotId == null ? null : requests.get(slotId);
    }

    /** Repeats a slot's request (high = 1 for the high-priority pool, 0 for the low one). */
    public void requestAd(int retry, int high, AdSize adSize, String slotId, int nativeType) {
        CacheLoader.getInstance().load(adSize, slotId, nativeType, null);
    }
}
