/*
 * Keeps per-ad-unit mediation settings in memory and hands them to the ad caching code.
 * putPlacement breaks a PlacementEntity into either an SSPTelnonoMediationAdConfigEntity, with its
 * high and low request pools and policy code, or an SSPThirdMediationAdConfigEntity, plus a source
 * name, all in maps keyed by ad unit id. The getters read those maps, and the tier getters choose
 * a pool setting by the request and concurrency counters kept here. requestConfig refreshes a unit
 * through the MainContext's config request context, blocks overlapping refreshes with an updating
 * flag, and retries failures on the main-looper Handler with doubling delays. State is held by one
 * lazily created instance, while policy codes and the fbLog flag are static.
 */
package com.talvirio.sdk.crazycache.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.common.util.AppUtils;
import com.talvirio.sdk.config.ConfigManager;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.entity.ClickLimitEntity;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.crazycache.entity.SSPMediationAdRequestPoolEntity;
import com.talvirio.sdk.crazycache.entity.SSPMediationAdRequestPoolSettingEntity;
import com.talvirio.sdk.crazycache.entity.SSPMediationMopubSettingEntity;
import com.talvirio.sdk.crazycache.entity.SSPTelnonoMediationAdConfigEntity;
import com.talvirio.sdk.crazycache.entity.SSPThirdMediationAdConfigEntity;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKCheckListEntity;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.rcconfig.RCConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every map in this class is keyed by ad unit id, and the shown code only puts or replaces
 * entries, never removes them.
 */
public class CrazyCacheConfig {

    /**
     * Filled on the first getAdSources call.
     */
    private List<String> adSources;
    private Map<String, PlacementEntity> placements = new HashMap<>();
    /**
     * Wall-clock time in milliseconds of the latest putPlacement for each unit.
     */
    private Map<String, Long> placementTimes = new HashMap<>();
    /**
     * Set while a requestConfig call for the unit is waiting for its callback, so a second call
     * for the same unit fails at once.
     */
    private Map<String, Boolean> updating = new HashMap<>();
    private Map<String, ConfigRequestTempEntity> configRequestTemps = new HashMap<>();
    /**
     * Start time of the previous requestConfig per unit, used only to work out the interval that
     * is logged.
     */
    private Map<String, Long> lastRequestTimes = new HashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last retry delay in seconds, not a number of attempts; scheduleRetry doubles it on
     * each failure.
     */
    private Map<String, Integer> retryCounts = new HashMap<>();
    /**
     * savePlacement writes either this map or otherSourceNames, depending on its isOther argument.
     */
    private Map<String, String> sourceNames = new HashMap<>();
    private Map<String, String> otherSourceNames = new HashMap<>();
    /**
     * One value for the whole instance, overwritten by updateClickLimit for whichever unit last
     * refreshed successfully.
     */
    private int clickLimit = 0;
    private Map<String, SSPTelnonoMediationAdConfigEntity> telnonoConfigs = new HashMap<>();
    private Map<String, SSPThirdMediationAdConfigEntity> thirdConfigs = new HashMap<>();
    /**
     * Holds the list object taken from the config entity itself, so later edits to its
     * AdUnitEntity items show up here too.
     */
    private Map<String, List<AdUnitEntity>> highRequestPools = new HashMap<>();
    private Map<String, List<AdUnitEntity>> lowRequestPools = new HashMap<>();
    /**
     * Absent entries read as 1 through getRequestCount and getConcurrentCount.
     */
    private Map<String, Integer> requestCounts = new HashMap<>();
    private Map<String, Integer> concurrentCounts = new HashMap<>();
    private Map<String, Boolean> adUnitFlags = new HashMap<>();
    private Map<String, Long> updateTimes = new HashMap<>();

    /**
     * Static, so it outlives the instance; savePolicyCode overwrites entries and
     * putPolicyCodeIfAbsent never does.
     */
    private static Map<String ,String> policyCodes = new HashMap<>();
    // Cached fbLog setting taken from the first stored placement
    private static boolean fbLogFlag = false;
    /**
     * Once true, isFbLogEnabled keeps returning the cached flag even if later placements carry a
     * different fbLog value.
     */
    private static boolean fbLogChecked = false;

    private static CrazyCacheConfig instance;

    /**
     * Creates the shared instance on the first call, with no synchronization around the null
     * check.
     */
    public static CrazyCacheConfig getInstance() {
        if (instance == null) {
            instance = new CrazyCacheConfig();
        }
        return instance;
    }

    /**
     * A stored null is treated the same as no entry: not updating.
     */
    private boolean isUpdating(String adUnitId) {
        if (updating.containsKey(adUnitId)){
            Boolean updating = this.updating.get(adUnitId);
            return updating != null ? updating: false;
        }else {
            return false;
        }
    }

    private void setUpdating(String adUnitId, boolean state) {
        updating.put(adUnitId, state);
    }

    /**
     * Only touches units that have already failed once. Storing 1 makes the next failure wait 1 *
     * 2 = 2 seconds, the same as a first failure.
     */
    private void resetRetryCount(String adUnitId) {
        if(retryCounts.containsKey(adUnitId)) {
            retryCounts.put(adUnitId, 1);
        }
    }

    // Retries the config request with a delay (in seconds) that doubles on every failure
    private void scheduleRetry(final String adUnitId, final ConfigUpdateListener listener) {
        // Worked delays: the first failure has no entry and waits 2 s and stores 2, then later
        // failures wait 4, 8, 16 s and so on, because each one doubles the stored value.
        int interval = 2;
        if(retryCounts.containsKey(adUnitId)) {
            Integer count = retryCounts.get(adUnitId);
            interval = (count != null ? count : 2) * 2;
        }
        retryCounts.put(adUnitId,interval);
        // The field initializer already creates the handler, so this only matters if it has been
        // set to null.
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The retry reuses the caller's listener, so that listener hears about success only when
        // some later attempt succeeds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestConfig(adUnitId, listener);
            }
        }, interval * 1000);
    }

    /**
     * Stores the pool only when both the pool entity and its settings list are non-null; otherwise
     * any earlier pool for the unit stays in place.
     */
    private void saveHighRequestPool(String adUnitId, SSPTelnonoMediationAdConfigEntity configEntity) {
        SSPMediationAdRequestPoolEntity poolEntity = configEntity.getHighRequestPool();
        ArrayList<AdUnitEntity> pool;
        if(poolEntity != null && (pool = poolEntity.getAdRequestSettings()) != null) {
            highRequestPools.put(adUnitId, pool);
        }
    }

    private void saveLowRequestPool(String adUnitId, SSPTelnonoMediationAdConfigEntity configEntity) {
        SSPMediationAdRequestPoolEntity poolEntity = configEntity.getLowRequestPool();
        ArrayList<AdUnitEntity> pool;
        if(poolEntity != null && (pool = poolEntity.getAdRequestSettings()) != null) {
            lowRequestPools.put(adUnitId, pool);
        }
    }

    /**
     * When the placement has neither config, no map is touched and any earlier config or source
     * name for the unit stays.
     */
    private void savePlacement(String adUnitId, PlacementEntity placementEntity, boolean isOther) {
        String source = "";
        SSPTelnonoMediationAdConfigEntity configEntity;
        // A Telnono config takes precedence. The third-party config is read only when it is
        // absent.
        if((configEntity = placementEntity.getTelnonoMediationConfig()) != null) {
            savePolicyCode(adUnitId, configEntity.getPolicyCode());
            telnonoConfigs.put(adUnitId, configEntity);
            saveConfig(adUnitId, configEntity);
            source = "Telnono";
        }else {
            SSPThirdMediationAdConfigEntity thirdMediation;
            if((thirdMediation = placementEntity.getThirdMediationConfig()) != null) {
                AdUnitEntity thirdEntity;
                List<AdUnitEntity> units = thirdMediation.getAdRequestSettings();
                // The source name of a third-party config comes from its first ad unit only; an
                // empty list or a null first unit leaves the source empty.
                if(units != null && units.size() > 0 && (thirdEntity = units.get(0)) != null) {
                    source = thirdEntity.getAdSource();
                }
                thirdConfigs.put(adUnitId, thirdMediation);
            }
        }
        // An empty source leaves the unit's earlier source name in place instead of clearing it.
        if(TextUtils.isEmpty(source)) {
            return;
        }
        if(isOther) {
            otherSourceNames.put(adUnitId, source);
        }else {
            sourceNames.put(adUnitId, source);
        }

    }

    /**
     * The derived maps are filled before the placement itself is stored, and the timestamp is
     * taken last.
     */
    public void putPlacement(String adUnitId, PlacementEntity placementEntity, boolean isOther) {
        savePlacement(adUnitId, placementEntity, isOther);
        placements.put(adUnitId, placementEntity);
        long currentTime = System.currentTimeMillis();
        placementTimes.put(adUnitId, currentTime);
    }


    private void saveConfig(String adUnitId, SSPTelnonoMediationAdConfigEntity configEntity) {
        saveHighRequestPool(adUnitId, configEntity);
        saveLowRequestPool(adUnitId, configEntity);
    }

    private void savePolicyCode(String adUnitId, String policyCode) {
        policyCodes.put(adUnitId, policyCode);
    }

    /**
     * A key stored with a null value still counts as present here, so it is not replaced.
     */
    public void putPolicyCodeIfAbsent(String adUnitId, String policyCode) {
        if (!policyCodes.containsKey(adUnitId)) {
            policyCodes.put(adUnitId, policyCode);
        }
    }
    public int getClickLimit() {
        return clickLimit;
    }

    /**
     * Returns the cache size of the first setting whose inclusive [min, max] range holds
     * getRequestCount. The last setting is the fallback. Example: settings {1..3 cache 2} and
     * {4..10 cache 5}: count 2 gives 2 and count 12 gives 5. With no config, or an empty list, the
     * result is 1.
     */
    public int getHighCacheSize(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity entity;
        SSPMediationAdRequestPoolEntity poolEntity;
        List<SSPMediationAdRequestPoolSettingEntity> poolSettingEntities;
        if((entity = getTelnonoConfig(adUnitId)) != null && (poolEntity = entity.getHighRequestPool()) != null && (poolSettingEntities = poolEntity.getAdRequestPoolSettings()) != null && poolSettingEntities.size() > 0) {
            int size = poolSettingEntities.size();
            for(int i = 0; i < size; i++) {
                SSPMediationAdRequestPoolSettingEntity setting = poolSettingEntities.get(i);
                int reqMin = setting.getRequestCountMin();
                int reqMax = setting.getRequestCountMax();
                int currentReqCount = getRequestCount(adUnitId);
                if((currentReqCount >= reqMin && currentReqCount <= reqMax) || (size - 1 == i)) {
                    return setting.getCacheSize();
                }
            }
        }
        return 1;
    }

    /**
     * Uses the same tier choice as getHighCacheSize but returns the concurrency number, and 0 when
     * no setting applies.
     */
    public int getHighConcurrentNum(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity entity;
        SSPMediationAdRequestPoolEntity poolEntity;
        List<SSPMediationAdRequestPoolSettingEntity> poolSettingEntities;
        if((entity = getTelnonoConfig(adUnitId)) != null && (poolEntity = entity.getHighRequestPool()) != null && (poolSettingEntities = poolEntity.getAdRequestPoolSettings()) != null && poolSettingEntities.size() > 0) {
            int size = poolSettingEntities.size();
            for(int i = 0; i < size; i++) {
                SSPMediationAdRequestPoolSettingEntity setting = poolSettingEntities.get(i);
                int reqMin = setting.getRequestCountMin();
                int reqMax = setting.getRequestCountMax();
                int currentReqCount = getRequestCount(adUnitId);
                if((currentReqCount >= reqMin && currentReqCount <= reqMax) || (size - 1 == i)) {
                    return setting.getConcurrentNum();
                }
            }
        }
        return 0;
    }

    /**
     * For the low pool the tier is chosen by getConcurrentCount instead of the request count, with
     * a default of 1.
     */
    public int getLowCacheSize(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity entity;
        SSPMediationAdRequestPoolEntity poolEntity;
        List<SSPMediationAdRequestPoolSettingEntity> poolSettingEntities;
        if((entity = getTelnonoConfig(adUnitId)) != null && (poolEntity = entity.getLowRequestPool()) != null && (poolSettingEntities = poolEntity.getAdRequestPoolSettings()) != null && poolSettingEntities.size() > 0) {
            int size = poolSettingEntities.size();
            for(int i = 0; i < size; i++) {
                SSPMediationAdRequestPoolSettingEntity setting = poolSettingEntities.get(i);
                int reqMin = setting.getRequestCountMin();
                int reqMax = setting.getRequestCountMax();
                int currentReqCount = getConcurrentCount(adUnitId);
                if((currentReqCount >= reqMin && currentReqCount <= reqMax) || (size - 1 == i)) {
                    return setting.getCacheSize();
                }
            }
        }
        return 1;
    }

    /**
     * Uses the same tier choice as getLowCacheSize, driven by the concurrency counter, and returns
     * 0 when no setting applies.
     */
    public int getLowConcurrentNum(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity entity;
        SSPMediationAdRequestPoolEntity poolEntity;
        List<SSPMediationAdRequestPoolSettingEntity> poolSettingEntities;
        if((entity = getTelnonoConfig(adUnitId)) != null && (poolEntity = entity.getLowRequestPool()) != null && (poolSettingEntities = poolEntity.getAdRequestPoolSettings()) != null && poolSettingEntities.size() > 0) {
            int size = poolSettingEntities.size();
            for(int i = 0; i < size; i++) {
                SSPMediationAdRequestPoolSettingEntity setting = poolSettingEntities.get(i);
                int reqMin = setting.getRequestCountMin();
                int reqMax = setting.getRequestCountMax();
                int currentReqCount = getConcurrentCount(adUnitId);
                if((currentReqCount >= reqMin && currentReqCount <= reqMax) || (size - 1 == i)) {
                    return setting.getConcurrentNum();
                }
            }
        }
        return 0;
    }

    /**
     * getHighAdUnits and getLowAdUnits return the stored entities themselves, so these flags and
     * positions are written into the pools held by this class. The position is the index within
     * the list after nulls are dropped.
     */
    public void updateAdUnitSortPosition(String adUnitId) {
        List<AdUnitEntity> highAdUnits;
        if((highAdUnits = getInstance().getHighAdUnits(adUnitId)) != null && highAdUnits.size() != 0) {
            for(int i = 0; i < highAdUnits.size(); i++) {
                AdUnitEntity entity = highAdUnits.get(i);
                if(entity != null) {
                    // Marks the unit as belonging to the high pool; low-pool units get 0 below.
                    entity.setCachePoolFlag(1);
                    entity.setSortPosition(i);
                    entity.setType(entity.getAdUnitType());
                }
            }
        }
        List<AdUnitEntity> lowAdUnits;
        if((lowAdUnits = getInstance().getLowAdUnits(adUnitId)) != null && lowAdUnits.size() != 0) {
            for(int i = 0; i < lowAdUnits.size(); i++) {
                AdUnitEntity entity = lowAdUnits.get(i);
                if(entity != null) {
                    entity.setCachePoolFlag(0);
                    entity.setSortPosition(i);
                    entity.setType(entity.getAdUnitType());
                }
            }
        }
    }

    private SSPTelnonoMediationAdConfigEntity getTelnonoConfig(String adUnitId) {
        if(telnonoConfigs.containsKey(adUnitId)) {
            return telnonoConfigs.get(adUnitId);
        }
        return null;
    }

    private SSPThirdMediationAdConfigEntity getThirdConfig(String adUnitId) {
        if(thirdConfigs.containsKey(adUnitId)) {
            return thirdConfigs.get(adUnitId);
        }
        return null;
    }

    /**
     * Returns null when the unit has no third-party config or that config has no setting entity.
     */
    public String getMopub(String adUnitId) {
        SSPMediationMopubSettingEntity setting;
        return ((setting = getMopubSetting(adUnitId)) != null ? setting.getMopub(): null);
    }

    public SSPMediationMopubSettingEntity getMopubSetting(String adUnitId) {
        SSPThirdMediationAdConfigEntity configEntity;
        return (configEntity = getThirdConfig(adUnitId)) != null ? configEntity.getMopubSetting(): null;
    }

    public List<AdUnitEntity> getHighRequestPool(String adUnitId) {
        if(highRequestPools.containsKey(adUnitId)) {
            return highRequestPools.get(adUnitId);
        }
        return null;
    }

    public List<AdUnitEntity> getLowRequestPool(String adUnitId) {
        if(lowRequestPools.containsKey(adUnitId)) {
            return lowRequestPools.get(adUnitId);
        }
        return null;
    }

    /**
     * Matching units are changed in place: their source id and banner-refresh flags are set on the
     * stored entity before it is returned. Returns null for an empty source or when there is no
     * third-party config.
     */
    public AdUnitEntity getThirdAdUnit(String adUnitId, String source) {
        SSPThirdMediationAdConfigEntity config;
        AdUnitEntity result = null;
        if((config = getThirdConfig(adUnitId)) != null && !TextUtils.isEmpty(source)) {
            List<AdUnitEntity> adUnitEntities;
            if((adUnitEntities = config.getAdRequestSettings()) != null && adUnitEntities.size() > 0) {
                for(int i = 0; i < adUnitEntities.size(); i++) {
                    AdUnitEntity unitEntity = adUnitEntities.get(i);
                    if(unitEntity != null && source.equals(unitEntity.getAdSource())) {
                        unitEntity.setSourceId(unitEntity.getAdUnitId());
                        unitEntity.setBannerAutoRefreshSupport(Telnono.getInstance().getTelnonoOptions().isBannerAutoRefresh());
                        unitEntity.setThirdBannerAutoRefreshSupport(Telnono.getInstance().getTelnonoOptions().isThirdBannerAutoRefresh());
                        // the last matching unit wins
                        result = unitEntity;
                    }
                }
            }
        }
        return result;
    }

    /**
     * An empty or null id returns null without a map lookup.
     */
    public PlacementEntity getPlacement(String adUnitId) {
        if(TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        if(placements.containsKey(adUnitId)) {
            return placements.get(adUnitId);
        }
        return null;
    }

    public boolean hasPlacement(String adUnitId) {
        return getPlacement(adUnitId) != null;
    }

    /**
     * The listener gets onUpdateFailed only when there is no default context or a refresh is
     * already running. A failure of the request itself is not reported to it; a retry is scheduled
     * instead.
     */
    public void requestConfig(final String adUnitId, final ConfigUpdateListener listener) {
        MainContext context;
        // The default context is cast to MainContext, so it must be of that type whenever it is
        // non-null.
        if((context = (MainContext) ContextProxy.getDefaultContext()) == null) {
            if(listener != null) {
                listener.onUpdateFailed();
            }
            return;
        }
        // The request that is already in flight carries on; only this caller is told it failed.
        if(isUpdating(adUnitId)) {
            if(listener != null) {
                listener.onUpdateFailed();
            }
            return;
        }
        // Must be set before updateConfig is called so that any overlapping call made in between
        // is turned away.
        setUpdating(adUnitId, true);
        final long startTime = System.currentTimeMillis();
        // The gap since the previous start is 0 on a unit's first request. The new start time is
        // stored before the outcome is known, so a failed attempt also counts as the previous
        // request.
        final long requestInterval = ((lastRequestTimes.containsKey(adUnitId)) ? startTime - lastRequestTimes.get(adUnitId): 0L);
        lastRequestTimes.put(adUnitId, System.currentTimeMillis());
        // A status of -1 with zero and -1 timings marks the start; the callbacks log status 0 for
        // failure or 1 for success, with the interval and duration.
        FirebaseLog.getInstance().trackSDKConfigRequest(adUnitId, -1, 0L, -1L);
        context.getConfigRequestContext().updateConfig(adUnitId, new ConfigUpdateListener() {
            @Override
            public void onUpdateFailed() {
                // The flag is cleared before scheduling the retry; otherwise the delayed
                // requestConfig would see the unit as still updating and give up.
                setUpdating(adUnitId, false);
                long endTime = System.currentTimeMillis() - startTime;
                FirebaseLog.getInstance().trackSDKConfigRequest(adUnitId, 0,
                        requestInterval, endTime);
                scheduleRetry(adUnitId, listener);
            }

            @Override
            public void onUpdateSuccess() {
                // Resetting first means a later failure starts again from a 2 s delay; the click
                // limit is refreshed before the caller is notified.
                resetRetryCount(adUnitId);
                setUpdating(adUnitId, false);
                long endTime = System.currentTimeMillis() - startTime;
                FirebaseLog.getInstance().trackSDKConfigRequest(adUnitId, 1,
                        requestInterval, endTime);
                updateClickLimit(adUnitId);
                if(listener != null) {
                    listener.onUpdateSuccess();
                }
            }
        });
    }

    /**
     * Only the first ClickLimitEntity is read. A missing config, an empty list, a null entry or a
     * negative limit all set the shared limit to 0; a limit of 0 or more is used as is.
     */
    public void updateClickLimit(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity configEntity;
        if((configEntity = getTelnonoConfig(adUnitId)) != null) {
            List<ClickLimitEntity> clickLimitEntities = configEntity.getClickLimit();
            if(clickLimitEntities != null && clickLimitEntities.size() > 0) {
                ClickLimitEntity entity = clickLimitEntities.get(0);
                if(entity != null) {
                    int limit = entity.getLimit();
                    if(limit >= 0) {
                        clickLimit = limit;
                        return;
                    }
                }
            }
        }
        clickLimit = 0;
    }

    public int getRetryTime(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity configEntity;
        // Non-positive retry times come back as 0. The other getters below return the configured
        // value unchanged, or 0 without a Telnono config.
        if((configEntity = getTelnonoConfig(adUnitId)) == null || configEntity.getRetryTime() <= 0) {
            return 0;
        }
        return configEntity.getRetryTime();
    }

    public int getRetryInterval(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity configEntity;
        return (configEntity = getTelnonoConfig(adUnitId)) != null ? configEntity.getRetryInterval(): 0;
    }

    public int getRequestInterval(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity configEntity;
        return (configEntity = getTelnonoConfig(adUnitId)) != null ? configEntity.getRequestInterval(): 0;
    }

    public int getMaxConcurrent(String adUnitId) {
        SSPTelnonoMediationAdConfigEntity configEntity;
        return (configEntity = getTelnonoConfig(adUnitId)) != null ? configEntity.getMaxConcurrent(): 0;
    }

    /**
     * The source id, loop time and banner-refresh flags are set on the stored entities before
     * cloning, so the pool itself also carries these values. The returned list holds clones, with
     * nulls left out.
     */
    public List<AdUnitEntity> getHighAdUnitsCopy(String adUnitId) {
        List<AdUnitEntity> highRequestPool = getHighRequestPool(adUnitId);
        List<AdUnitEntity> copyList = new ArrayList<>();
        if(highRequestPool != null && highRequestPool.size() > 0) {
            for(int i = 0; i < highRequestPool.size(); i++) {
                AdUnitEntity src = highRequestPool.get(i);
                if(src != null) {
                    src.setSourceId(src.getAdUnitId());
                    src.setTotalLoopTime(src.getLoopTime());
                    src.setBannerAutoRefreshSupport(Telnono.getInstance().getTelnonoOptions().isBannerAutoRefresh());
                    src.setThirdBannerAutoRefreshSupport(Telnono.getInstance().getTelnonoOptions().isThirdBannerAutoRefresh());
                    copyList.add((AdUnitEntity) src.clone());
                }
            }
        }
        return copyList;
    }

    /**
     * Returns a new list that holds the stored entities, not copies, so changes made by callers
     * reach the pool.
     */
    public List<AdUnitEntity> getHighAdUnits(String adUnitId) {
        List<AdUnitEntity> highRequestPool = getHighRequestPool(adUnitId);
        List<AdUnitEntity> copyList = new ArrayList<>();
        if(highRequestPool != null && highRequestPool.size() > 0) {
            for(int i = 0; i < highRequestPool.size(); i++) {
                AdUnitEntity src = highRequestPool.get(i);
                if(src != null) {
                    src.setSourceId(src.getAdUnitId());
                    copyList.add(src);
                }
            }
        }
        return copyList;
    }

    /**
     * Same steps as getHighAdUnitsCopy, applied to the low pool.
     */
    public List<AdUnitEntity> getLowAdUnitsCopy(String adUnitId) {
        List<AdUnitEntity> lowRequestPool = getLowRequestPool(adUnitId);
        List<AdUnitEntity> copyList = new ArrayList<>();
        if(lowRequestPool != null && lowRequestPool.size() > 0) {
            for(int i = 0; i < lowRequestPool.size(); i++) {
                AdUnitEntity src = lowRequestPool.get(i);
                if(src != null) {
                    src.setSourceId(src.getAdUnitId());
                    src.setTotalLoopTime(src.getLoopTime());
                    src.setTotalLoopTime(src.getLoopTime());
                    src.setBannerAutoRefreshSupport(Telnono.getInstance().getTelnonoOptions().isBannerAutoRefresh());
                    src.setThirdBannerAutoRefreshSupport(Telnono.getInstance().getTelnonoOptions().isThirdBannerAutoRefresh());
                    copyList.add((AdUnitEntity) src.clone());
                }
            }
        }
        return copyList;
    }

    /**
     * Returns a new list of the stored low-pool entities with nulls skipped, so changes made
     * through it reach the pool.
     */
    public List<AdUnitEntity> getLowAdUnits(String adUnitId) {
        List<AdUnitEntity> lowRequestPool = getLowRequestPool(adUnitId);
        List<AdUnitEntity> copyList = new ArrayList<>();
        if(lowRequestPool != null && lowRequestPool.size() > 0) {
            for(int i = 0; i < lowRequestPool.size(); i++) {
                AdUnitEntity src = lowRequestPool.get(i);
                if(src != null) {
                    src.setSourceId(src.getAdUnitId());
                    copyList.add(src);
                }
            }
        }
        return copyList;
    }

    /**
     * Uses the package list from ConfigManager, or the list from RCConfigManager when that one is
     * null or empty. Each entry records whether the package is installed on this device.
     */
    public ArrayList<SDKCheckListEntity> getCheckList(Context context) {
        ArrayList<SDKCheckListEntity> checkEntities = new ArrayList<>();
        ArrayList<String> items;
        if((items = ConfigManager.getInstance().getItems()) == null || items.size() == 0) {
            items = RCConfigManager.getInstance().getRTACheckPkgs();
        }
        if(items != null && items.size() > 0) {
            for (String item : items) {
                SDKCheckListEntity entity = new SDKCheckListEntity();
                boolean state = AppUtils.isPackageInstalled(context, item);
                entity.setName(item);
                entity.setState(state);
                checkEntities.add(entity);
            }
        }
        return checkEntities;
    }

    /**
     * Built once with three fixed names. The field itself is returned, so changes a caller makes
     * to the list last for later calls.
     */
    public List<String> getAdSources() {
        if(adSources == null) {
            adSources = new ArrayList<>();
            adSources.add("AdMob");
            adSources.add("Facebook");
            adSources.add("GoogleDFP");
        }
        return adSources;
    }

    /**
     * A unit with no entry reads as 1, the same value that both counter methods below produce when
     * they start from no entry.
     */
    public int getRequestCount(String adUnitId) {
        if(requestCounts.containsKey(adUnitId)) {
            Integer count;
            if((count = requestCounts.get(adUnitId)) != null) {
                return count;
            }
        }
        return 1;
    }

    public int getConcurrentCount(String adUnitId) {
        if(concurrentCounts.containsKey(adUnitId)) {
            Integer count;
            if((count = concurrentCounts.get(adUnitId)) != null) {
                return count;
            }
        }
        return 1;
    }

    /**
     * Starting from no entry, the first increase stores 0 + 1 = 1.
     */
    public void increaseRequestCount(String adUnitId) {
        int currReqCount = 0;
        if(requestCounts.containsKey(adUnitId)) {
            Integer count;
            if((count = requestCounts.get(adUnitId)) != null) {
                currReqCount = count;
            }
        }
        requestCounts.put(adUnitId, currReqCount + 1);
    }

    /**
     * Starting from no entry, a decrease stores 2 - 1 = 1, so the reading stays at the default.
     * There is no lower bound, so repeated decreases go below 1.
     */
    public void decreaseRequestCount(String adUnitId) {
        int currReqCount = 2;
        if(requestCounts.containsKey(adUnitId)) {
            Integer count;
            if((count = requestCounts.get(adUnitId)) != null) {
                currReqCount = count;
            }
        }
        requestCounts.put(adUnitId, currReqCount - 1);
    }

    /**
     * Uses the same default as decreaseRequestCount: no entry gives 2 - 1 = 1.
     */
    public void decreaseConcurrentCount(String adUnitId) {
        int concurrentCount = 2;
        if(concurrentCounts.containsKey(adUnitId)) {
            Integer count;
            if((count = concurrentCounts.get(adUnitId)) != null) {
                concurrentCount = count;
            }
        }
        concurrentCounts.put(adUnitId, concurrentCount - 1);
    }

    public void increaseConcurrentCount(String adUnitId) {
        int concurrentCount = 0;
        if(concurrentCounts.containsKey(adUnitId)) {
            Integer count;
            if((count = concurrentCounts.get(adUnitId)) != null) {
                concurrentCount = count;
            }
        }
        concurrentCounts.put(adUnitId, concurrentCount + 1);
    }

    /**
     * The stored value is never empty, because savePlacement stores nothing when the source is
     * empty.
     */
    public String getSourceNameOrDefault(String adUnitId) {
        if(sourceNames.containsKey(adUnitId)) {
            return sourceNames.get(adUnitId);
        }else {
            return "default";
        }
    }

    public String getOtherSourceNameOrDefault(String adUnitId) {
        if(otherSourceNames.containsKey(adUnitId)) {
            return otherSourceNames.get(adUnitId);
        }else {
            return "default";
        }
    }

    /**
     * Returns null for a unit with no source name stored.
     */
    public String getSourceNameOrNull(String adUnitId) {
        return sourceNames.get(adUnitId) != null ? sourceNames.get(adUnitId): null;
    }

    /**
     * Returns the entity stored by setConfigRequestTemp for the unit, or null if none has been
     * stored.
     */
    public ConfigRequestTempEntity getConfigRequestTemp(String adUnitId) {
        if(configRequestTemps.containsKey(adUnitId)) {
            return configRequestTemps.get(adUnitId);
        }
        return null;
    }

    public void setConfigRequestTemp(String adUnitId, ConfigRequestTempEntity entity) {
        configRequestTemps.put(adUnitId, entity);
    }

    /**
     * Reads the first value that the HashMap iterator gives. With several placements, which one
     * that is depends on hashing and not on insertion order. Before any placement exists it
     * returns false without caching, so a later call can still pick up the flag. If an exception
     * or error is thrown, such as from a null entity, it returns false and leaves the flag
     * unchecked.
     */
    public boolean isFbLogEnabled() {
        if(fbLogChecked) {
            return fbLogFlag;
        }
        try {
            if(placements != null && placements.size() > 0) {
                PlacementEntity entity = placements.values().iterator().next();
                fbLogChecked = true;
                return (fbLogFlag = entity.getFbLog() == 1);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty string both when the unit has no entry and when the stored code is null.
     */
    public String getPolicyCode(String adUnitId) {
        String policyCode = "";
        if (policyCodes.containsKey(adUnitId)) {
            policyCode = policyCodes.get(adUnitId);
        }
        return policyCode != null ? policyCode: "";
    }
}
