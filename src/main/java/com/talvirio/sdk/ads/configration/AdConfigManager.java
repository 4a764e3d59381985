package com.talvirio.sdk.ads.configration;

import com.talvirio.sdk.entity.PlacementEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The placement configs the ad server (or the local copy) gave, by placement id. */
public class AdConfigManager {
    private static volatile AdConfigManager instance;
    private final Map<String, PlacementEntity> placements = new ConcurrentHashMap<>();
    /** The ad page's address (FileDownloadManager.getCachedUrl); no config of this version sets it. */
    private String adUrl;

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public void savePlacement(String placementId, PlacementEntity placement) {
        if (placementId != null && placement != null) {
            placements.put(placementId, placement);
        }
    }

    public PlacementEntity getPlacement(String placementId) {
        return placementId == null ? null : placements.get(placementId);
    }

    public String getAdUrl() {
        return adUrl;
    }
}
