/*
 * Process-wide singleton holding per-placement DSP bid state in HashMaps keyed by placement id:
 * the latest bid result, a cache id alias, the last request id and a win flag. Stored results are
 * handed out only while the network is reachable. Storing one notifies CrazyCacheScheduler of that
 * placement.
 */
package com.talvirio.sdk.ads.bidding.dsp;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.common.util.NetworkUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.CrazyCacheScheduler;
import com.talvirio.sdk.entity.SDKBiddingConfigEntity;
import com.talvirio.sdk.entity.SDKBiddingSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DSP源的注册类
 */
public class DspSourceRegistry {

    private static DspSourceRegistry instance;

    private Map<String, List<SDKBiddingConfigEntity>> configMap = new HashMap<>();

    private Map<String, List<SDKBiddingSource>> sourceMap = new HashMap<>();

    // placement id -> bid result  当前广告位的dsp竞价结果缓存
    private Map<String, DspBidResult> resultMap = new HashMap<>();

    /**
     * Maps a placement id to a cache id; addAlias sets the entry and removeAlias clears it.
     */
    private Map<String, String> aliasMap = new HashMap<>();

    private Map<String, List<Object>> trackingMap = new HashMap<>();
    private Map<String, List<Object>> eventMap = new HashMap<>();

    public static DspSourceRegistry getInstance() {
        if (instance == null) {
            instance = new DspSourceRegistry();
        }
        return instance;
    }

    /**
     * When the default context exists and reports no connection, this returns null even if a
     * result is cached. A null default context skips the connectivity check. A default context of
     * any type other than MainContext throws ClassCastException at the cast.
     */
    public DspBidResult getBidResult(String placementId) {
        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        if (mainContext != null && !NetworkUtils
            .isNetworkConnected(mainContext.getContext())) {
            return null;
        }

        if (resultMap.containsKey(placementId)) {
            return resultMap.get(placementId);
        } else {
            return null;
        }
    }

    /**
     * Replaces any earlier result for the placement before notifying the scheduler, so anything
     * the notification triggers can already read the new result.
     */
    public void putBidResult(String placementId, DspBidResult bidResult) {
        resultMap.put(placementId, bidResult);
        CrazyCacheScheduler.getInstance().notifyPlacementUpdated(placementId);
    }

    public void addAlias(String placementId, String cacheId) {
        aliasMap.put(placementId, cacheId);
    }

    /**
     * Unlike putBidResult, removal sends no scheduler notification.
     */
    public void removeBidResult(String placementId) {
        resultMap.remove(placementId);
    }

    public void removeAlias(String placementId) {
        aliasMap.remove(placementId);
    }

    /**
     * Stricter than getBidResult: a null default context or a null Android Context gives false
     * here, while getBidResult would still return the cached value.
     */
    public boolean isBidAvailable(String placementId) {
        boolean rst;

        MainContext mainContext = (MainContext) ContextProxy.getDefaultContext();

        if (mainContext != null && mainContext.getContext() != null
            && getBidResult(placementId) != null
            && NetworkUtils.isNetworkConnected(mainContext.getContext())) {
            rst = true;
        } else {
            rst = false;
        }

        return rst;
    }

    private Map<String, String> requestIdMap = new HashMap<>();

    private Map<String, Boolean> winMap = new HashMap<>();

    /**
     * Keeps only the latest request id per placement; a later call overwrites it.
     */
    public void putRequestId(String placementId, String requestId) {
        requestIdMap.put(placementId, requestId);
    }

    /**
     * Only ever stores true, so a placement that was never marked has no entry at all.
     */
    public void markWin(String placementId) {
        winMap.put(placementId, true);
    }
}
