package com.talvirio.sdk.crazycache;

/** Told when a placement got something to show (a bid result); wakes those waiting for it. */
public class CrazyCacheScheduler {
    private static volatile CrazyCacheScheduler instance;

    public static CrazyCacheScheduler getInstance() {
        if (instance == null) {
            synchronized (CrazyCacheScheduler.class) {
                if (instance == null) {
                    instance = new CrazyCacheScheduler();
                }
            }
        }
        return instance;
    }

    public void notifyPlacementUpdated(String placementId) {
        CacheWaitManager.getInstance().notifyAdReady(placementId);
    }
}
