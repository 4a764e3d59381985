/*
 * Reads ad-mediation settings from Firebase Remote Config through one shared helper, mostly under
 * a fixed key prefix plus a placement id. init must run first: it stores the Remote Config
 * instance and sets the enable flag only when its class check passes, and the readers fall back to
 * fixed defaults otherwise. fetchRCConfig fetches and activates values and reports through a
 * listener. Some readers query Remote Config on every call, while isABTestThirdMediationBranch
 * stores one placement's values as an RCConfigEntity that the cached getters later return, and
 * getRTAConfig fills RTA fields that their getters hand back. For Telnono-branch placements a
 * two-way id mapping lets the cached getters be called with either the placement id or the stored
 * SSP id.
 */
package com.talvirio.sdk.rcconfig;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvirio.sdk.ads.configration.ConfigCheckHelper;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.entity.RCConfigEntity;
import com.talvirio.sdk.other.FirebaseLog;
import com.talvirio.sdk.utils.PrefsHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RCConfigManager {
    /**
     * Created lazily by getInstance; the constructor is public too, so only callers that go
     * through getInstance share these caches.
     */
    private static RCConfigManager instance;

    /**
     * Keys without a trailing underscore are global; those ending in an underscore are prefixes
     * with the placement id appended, e.g. placement P reads app_open_enable_P.
     */
    private static final String RC_KEY_SHOW_BEFORE = "nox_bidding_load_before_show";

    private static final String RC_KEY_RTA_CHECK_APP = "nox_rta_app_check";

    private static final String RC_KEY_RTA_SHOW_TIMES = "nox_rta_show_times";

    private static final String RC_KEY_RTA_MATCH_FLAG = "nox_rta_match_flag";

    private static final String RC_KEY_RTA_MATCH_PKG = "nox_rta_match_pkg";

    private static final String RC_KEY_RTA_PKG_LIST = "nox_rta_pkg_list";

    private static final String RC_KEY_LOCAL_AD_ENABLE = "local_ad_enable_";

    private static final String RC_KEY_RTA_ENABLE = "nox_rta_enable_";

    private static final String RC_KEY_MAX_APS_ENABLE = "max_aps_enable_";

    private static final String RC_KEY_NATIVE_SHOW_ON_BANNER_PLACEMENT = "native_show_on_banner_placement_";

    private static final String RC_KEY_BID_LOG_OPEN = "nox_bid_log_enable";

    private static final String RC_KEY_Ad_EXPIRE_ENABLE = "ad_expire_enable_";

    private static final String RC_KEY_SP_CONFIG_CACHE_POLICY = "sp_config_cache_policy_";

    private static final String RC_KEY_SPECIAL_OFFLINE_PARAMS = "special_offline_params_";

    private static final String RC_KEY_SPECIAL_OFFLINE_ENABLE = "special_offline_enable_";

    private static final String RC_KEY_APP_OPEN_ENABLE = "app_open_enable_";

    private static final String RC_KEY_APP_OPEN_TIMES = "app_open_times_";

    private static final String RC_KEY_APP_OPEN_INTERVAL = "app_open_interval_";

    private static final String RC_KEY_OFFLINE_ENABLE = "offline_enable_";

    private static final String RC_KEY_DSP_WEB_SHOW = "show_dsp_";

    //复表map，key为placement id，value为rc后台配置的原始placement id
    private Map<String,String> rawPlacementIdMap;
    //设置保存真实的SSP placement id
    private Map<String,String> realPlacementIdMap;

    private static final String RC_KEY_NOX_BIDDING = "nox_pb_";

    /**
     * Read by getBiddingLimit; the value must be a plain integer string or the limit falls back to
     * DEFAULT_BIDDING_LIMIT.
     */
    private static final String RC_KEY_NOX_BIDDING_LIMIT = "nox_pb_limit_";

    private static final String RC_KEY_TELNONO_BIDDING_LIMITED = "bidding_200_limited_";
    private static final String RC_KEY_FETCH_ALL = "nox_fetch_all_";

    private static final String RC_KEY_SOURCE_PREFIX = "source_";
    private static final String RC_KEY_APP_ID_PREFIX = "app_id_";
    private static final String RC_KEY_ADUNIT_ID_PREFIX = "adunit_id_";
    private static final String RC_KEY_PREBID_MOPUB_SUPPORT_PREFIX = "pb_mopub_";
    private static final String RC_KEY_PREBID_CRITEO_SUPPORT_PREFIX = "pb_criteo_";
    private static final String RC_KEY_REVENUE_THRESHOLD = "revenueReportThreshold";
    private static final String RC_KEY_REVENUE_PERCENT_50 = "top50Threshold";
    private static final String RC_KEY_REVENUE_PERCENT_40 = "top40Threshold";
    private static final String RC_KEY_REVENUE_PERCENT_30 = "top30Threshold";
    private static final String RC_KEY_REVENUE_PERCENT_20 = "top20Threshold";
    private static final String RC_KEY_REVENUE_PERCENT_10 = "top10Threshold";
    private static final String RC_KEY_REVENUE_SUMMARY_TIME = "revenue_summary_time";

    /**
     * A limit of 0 turns off the per-placement bidding cap in isBiddingLimitOver.
     */
    private static final int DEFAULT_BIDDING_LIMIT = 0;

    /**
     * True only after init's class check passed and the instance was obtained; many readers test
     * it together with the instance for null.
     */
    private boolean enable = false;

    private FirebaseRemoteConfig firebaseRemoteConfig;

    /**
     * Filled by getRTAConfig and null until then; getRTAShowLimitTimes parses it.
     */
    private String rtaShowTimeString;

    private static final int DEFAULT_FETCH_TIMEOUT_SECONDS = 10;

    private static final int DEFAULT_FETCH_INTERVAL_SECONDS = 10;

    /**
     * Keyed by the placement id passed to isABTestThirdMediationBranch; only saveConfig adds
     * entries and nothing here removes them.
     */
    private Map<String, RCConfigEntity> rcConfigEntityMap;

    /**
     * Holds the last value read; kept as is while Remote Config is unavailable.
     */
    private String revenueSummaryTime;

    // revenue ratio (50,40,30,20,10)
    private double[] topThreshold = new double[5];

    /**
     * False until getRTAConfig reads a non-empty value for the check-app key.
     */
    private boolean checkTargetApp = false;

    /**
     * This and rtaMatchPkg hold the strings from the last getRTAConfig call and are null before
     * it.
     */
    private String rtaMatchFlag = null;

    private String rtaMatchPkg = null;


    /**
     * Starts with empty caches; nothing is read from Remote Config here.
     */
    public RCConfigManager() {
        rcConfigEntityMap = new HashMap<>();
        rawPlacementIdMap = new HashMap<>();
        realPlacementIdMap = new HashMap<>();
    }

    /**
     * Returns the shared instance, creating it on the first call; later calls return the same
     * object with its caches.
     */
    public static RCConfigManager getInstance(){
        if(instance == null){
            instance = new RCConfigManager();
        }
        return instance;
    }

    /**
     * Catching Error as well as Exception keeps a linkage error, such as a class missing at
     * runtime, from escaping; any throw leaves enable false.
     */
    public void init(Context context){
            try {
                // FirebaseRemoteConfig.getInstance is called only when this check passes, so a
                // failing check leaves both the instance null and enable false.
                if (ConfigCheckHelper.slienceCheckIfPackageClassExist("com.google.firebase.remoteconfig" +
                        ".FirebaseRemoteConfig")) {
                    firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
                    enable = true;
                }else {
                    enable = false;
                }
            }catch (Error error){
                error.printStackTrace();
                enable = false;
            }catch (Exception e){
                e.printStackTrace();
                enable = false;
            }
    }

    /**
     * Limits fetches to at most one per 3600 seconds, one hour; it is applied to the default
     * FirebaseRemoteConfig instance, the same one init stores.
     */
    private void initRCConfig(){
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings configSettings = builder.build();
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
    }

    /**
     * A successful task means fetch and activate completed; its Boolean result, which says whether
     * new values were activated, is not examined, so onSuccess also fires when nothing changed.
     * When Remote Config is unavailable onFailed runs at once on the calling thread. A null
     * listener is allowed.
     */
    public void fetchRCConfig(final OnConfigCompleteListener listener){

        if(enable && firebaseRemoteConfig != null){
            firebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> task) {
                            LogUtils.warn("telnono","firebase rc complete :" + task.isSuccessful());
                            if (task.isSuccessful()) {
                                if(listener != null){
                                    listener.onSuccess();
                                }
                            } else {
                                if(listener != null){
                                    listener.onFailed();
                                }
                            }
                        }
                    });
        }else{
            if(listener != null){
                listener.onFailed();
            }
        }
    }

    /**
     * A missing key reads as an empty string, which Integer.parseInt rejects, so missing and
     * non-numeric values both give 0, meaning no cap; "3" gives 3.
     */
    public int getBiddingLimit(String placementId){
        if(firebaseRemoteConfig != null && enable){
            String value =  firebaseRemoteConfig.getString(RC_KEY_NOX_BIDDING_LIMIT + placementId);
            try {
                int limit = Integer.parseInt(value);
                return limit;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return DEFAULT_BIDDING_LIMIT;
    }

    /**
     * Counts calls per placement in preferences and returns true once the count reaches the limit.
     * With limit 3, stored counts 0, 1 and 2 return false and become 1, 2 and 3; the next call
     * sees 3 >= 3 and returns true. A negative limit returns true at once, since 0 is already at
     * or above it. Nothing here resets the counter.
     */
    public boolean isBiddingLimitOver(Context context, String placementId){
        int biddingLimit = getBiddingLimit(placementId);
        if(biddingLimit == 0){
            return false;
        }
        int savedTimes = PrefsHelper.getInt(context, "telnono_bidding_times_" + placementId, 0);
        AdLogger.log("[RCConfigManager] work for " + placementId + ",bidding limit times:" + biddingLimit +
                ",saved bidding times:" + savedTimes);
        if(savedTimes >= biddingLimit){
            return true;
        }
        // Incremented only on the under-limit path, so the stored count stops at the limit.
        PrefsHelper.putIntAsync(context, "telnono_bidding_times_" + placementId, savedTimes + 1);
        return false;
    }

    /**
     * Case-insensitive, so "telnono" and "TELNONO" also match. Reads the cached entity, so it is
     * false until saveConfig has run for this placement.
     */
    public boolean isABTestTelnonoBranch(String placementId){
            return "Telnono".equalsIgnoreCase(getRCConfigSource(placementId));
    }

    /**
     * Must run after the entity is cached, because both the branch check and getRCConfigAdUnitId
     * read rcConfigEntityMap. For placement P with value R, rawPlacementIdMap gets R→P and
     * realPlacementIdMap gets P→R, so cached getters called with R reach P's entry and
     * getRealSSPPlacementId(P) returns R.
     */
    private void saveRealPlacementId(String placementId){
        String realPid = getRCConfigAdUnitId(placementId);
        if(isABTestTelnonoBranch(placementId)&&!TextUtils.isEmpty(realPid)){
            //Noxmobi作为主线时
            saveRawPlacementIdMap(placementId,realPid);
            realPlacementIdMap.put(placementId,realPid);
        }
    }

    /**
     * 读取并缓存该placement的rc配置，source、appId、adUnitId都不为空时返回true
     */
    public boolean isABTestThirdMediationBranch(String placementId){
        // Every call reads Remote Config again and, when the three required values are present,
        // replaces the cached entity; when they are not, an entity cached by an earlier call stays
        // in place.
        if(firebaseRemoteConfig != null && enable){
            try{
                String source = firebaseRemoteConfig.getString(RC_KEY_SOURCE_PREFIX + placementId);
                String appId = firebaseRemoteConfig.getString(RC_KEY_APP_ID_PREFIX + placementId);
                String adUnitId = firebaseRemoteConfig.getString(RC_KEY_ADUNIT_ID_PREFIX + placementId);
                String MoPubPreBid = firebaseRemoteConfig.getString(RC_KEY_PREBID_MOPUB_SUPPORT_PREFIX + placementId);
                String CriteoPreBid = firebaseRemoteConfig.getString(RC_KEY_PREBID_CRITEO_SUPPORT_PREFIX + placementId);
                String noxPreBid = firebaseRemoteConfig.getString(RC_KEY_NOX_BIDDING + placementId);
                String offlineEnable = firebaseRemoteConfig.getString(RC_KEY_OFFLINE_ENABLE + placementId);
                String appOpenEnable = firebaseRemoteConfig.getString(RC_KEY_APP_OPEN_ENABLE + placementId);
                String appOpenTimes = firebaseRemoteConfig.getString(RC_KEY_APP_OPEN_TIMES + placementId);
                String appOpenInterval = firebaseRemoteConfig.getString(RC_KEY_APP_OPEN_INTERVAL + placementId);
                String rtaEnable = firebaseRemoteConfig.getString(RC_KEY_RTA_ENABLE + placementId);
                LogUtils.warn("telnono","pid:" + placementId + "source:" + source +
                        ",appId:" + appId + ",adUnitId:" + adUnitId + ",MoPubPreBid:" + MoPubPreBid +
                        ",CriteoPreBid:" + CriteoPreBid + ",noxPreBid:" + noxPreBid + ",offlineEnable:" + offlineEnable +
                        ",appOpenEnable:" + appOpenEnable + ",appOpenTimes:" + appOpenTimes + ",appOpenInterval:" + appOpenInterval);
                // rtaEnable is read and cached but is not passed to the log line or to
                // trackRCResult.
                FirebaseLog.getInstance().trackRCResult(placementId,source,appId,adUnitId,
                        MoPubPreBid,CriteoPreBid,noxPreBid,offlineEnable,appOpenEnable,appOpenTimes,appOpenInterval);
                // Only source, appId and adUnitId must be non-empty; the other values are stored
                // as read, empty or not.
                if(!TextUtils.isEmpty(source) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(adUnitId)){
                    saveConfig(placementId,source,appId,adUnitId,MoPubPreBid,CriteoPreBid,noxPreBid,offlineEnable,
                            appOpenEnable,appOpenTimes,appOpenInterval,rtaEnable);
                    return true;
                }
            }catch (Exception e){
                e.printStackTrace();
                // State 3 marks a throw while reading or caching.
                FirebaseLog.getInstance().trackRCState(placementId,3);
                return false;
            }
            // State 2: Remote Config is available but source, appId or adUnitId is empty.
            FirebaseLog.getInstance().trackRCState(placementId,2);
            return false;
        }
        // State 1: init did not enable Remote Config.
        FirebaseLog.getInstance().trackRCState(placementId,1);
        return false;
    }

    /**
     * Only the exact lowercase string "true" turns the policy on; "TRUE", "1" or a missing key
     * give false.
     */
    public boolean isSPConfgiCachePolicy(String placementId){
        if(firebaseRemoteConfig != null && enable){
            String value = firebaseRemoteConfig.getString(RC_KEY_SP_CONFIG_CACHE_POLICY + placementId);
            if(!TextUtils.isEmpty(value)){
                return value.equals("true");
            }
            return false;
        }
        return false;
    }

    /**
     * Checks only that the instance exists, not the enable flag; exact "true" is required.
     */
    public boolean isAdExpireEnable(String placementId){
        if(firebaseRemoteConfig == null){
            return false;
        }
        String value = firebaseRemoteConfig.getString(RC_KEY_Ad_EXPIRE_ENABLE + placementId);
        if(TextUtils.isEmpty(value)){
            return false;
        }else {
            return value.equals("true");
        }
    }

    /**
     * The three getSpecialOffline getters read fields of one JSON object stored under
     * special_offline_params_ plus the placement id.
     */
    public String getSpecialOfflineSource(String placementId){
        return getSpecialOfflineParams(placementId,"adSource");
    }

    public String getSpecialOfflineAppId(String placementId){
        return getSpecialOfflineParams(placementId,"networkAppId");
    }

    public String getSpecialOfflineSourceId(String placementId){
        return getSpecialOfflineParams(placementId,"adUnitId");
    }

    /**
     * Returns null when Remote Config is unavailable or the value is not valid JSON (a missing key
     * reads as an empty string, which JSONObject rejects), and an empty string when the object
     * lacks the field, since optString defaults to "". Example: {"adSource":"S"} gives S for
     * adSource and "" for networkAppId.
     */
    private String getSpecialOfflineParams(String placementId,String key){
        if(firebaseRemoteConfig != null && enable){
            String value = firebaseRemoteConfig.getString(RC_KEY_SPECIAL_OFFLINE_PARAMS + placementId);
            try {
                JSONObject jsonObject = new JSONObject(value);
                return jsonObject.optString(key);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            FirebaseLog.getInstance().trackRCState("SpecialOffline",1);
            return null;
        }
        return null;
    }

    /**
     * Uses Remote Config's own boolean parsing, not the exact "true" compare of the string
     * readers; a missing key gives false. The local enable shadows the field.
     */
    public boolean isSpecialOfflineEnable(String placementId){
        if(firebaseRemoteConfig != null && enable){
            boolean enable = firebaseRemoteConfig.getBoolean(RC_KEY_SPECIAL_OFFLINE_ENABLE + placementId);
            return enable;
        }else {
            FirebaseLog.getInstance().trackRCState("SpecialOffline",1);
            return false;
        }
    }

    /**
     * Like each cached getter below, it maps the id through getRawPlacementId first, so an SSP id
     * stored by saveRealPlacementId reaches its placement's entry, and it returns false, 0 or null
     * when isABTestThirdMediationBranch has not cached the placement.
     */
    public boolean isRCConfigNoxBiddingEnable(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.isNoxPreBidEnable();
            }
        }
        return false;
    }

    public boolean isAppOpenAdsEnable(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.isAppOpenEnable();
            }
        }
        return false;
    }

    public boolean isOfflineEnable(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.isOfflineEnable();
            }
        }
        return false;
    }

    /**
     * The count comes from the entity, built from the raw string read in
     * isABTestThirdMediationBranch; 0 is returned only when no entry is cached.
     */
    public int getAppOpenAdsTimes(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getAppOpenTimes();
            }
        }
        return 0;
    }

    public int getAppOpenAdsInterval(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getAppOpenInterval();
            }
        }
        return 0;
    }



    /**
     * Needs all three cached Criteo values; TextUtils.isEmpty treats null as empty, so an uncached
     * placement gives false.
     */
    public boolean isRCConfigCriteoPreBidSupport(String placementId){
        if(!TextUtils.isEmpty(getRCConfigCriteoPreBidParams(placementId))
                &&!TextUtils.isEmpty(getRCConfigCriteoPreBidAppId(placementId))
                &&!TextUtils.isEmpty(getRCConfigCriteoPreBidAdUnitId(placementId))){
            return true;
        }
        return false;
    }

    /**
     * True when the cached MoPub pre-bid value is non-empty, so false for an uncached placement.
     */
    public boolean isRCConfigMoPubPreBidSupport(String placementId){
        if(!TextUtils.isEmpty(getRCConfigMoPubPreBidPid(placementId))){
            return true;
        }
        return false;
    }

    /**
     * Overwrites any entry for the placement, records the id mapping, then sets three user
     * properties with the source, app id and ad unit id.
     */
    private void saveConfig(String placementId, String sourceId, String appId,
                            String adUnitId, String mopubPreBid,
                            String criteoPreBid, String noxPreBid,
                            String offlineEnable,String appOpenEnable,
                            String appOpenTimes,String appOpenInterval,
                            String rtaEnable){
        RCConfigEntity rcConfigEntity = new RCConfigEntity(placementId,sourceId,appId,adUnitId,
                mopubPreBid,criteoPreBid,noxPreBid,offlineEnable,
                appOpenEnable,appOpenTimes,appOpenInterval,rtaEnable);
        rcConfigEntityMap.put(placementId,rcConfigEntity);

        // Must follow the put above, because saveRealPlacementId reads the entry just stored.
        saveRealPlacementId(placementId);

        FirebaseLog.getInstance().setUserProperty(placementId,
                RC_KEY_SOURCE_PREFIX + placementId,sourceId);

        FirebaseLog.getInstance().setUserProperty(placementId,
                RC_KEY_APP_ID_PREFIX + placementId,appId);

        FirebaseLog.getInstance().setUserProperty(placementId,
                RC_KEY_ADUNIT_ID_PREFIX + placementId,adUnitId);
    }


    public String getRCConfigAppId(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getAppId();
            }
        }
        return null;
    }

    /**
     * Returns the entity's getSourceId value; saveRealPlacementId stores this value as the SSP id.
     */
    public String getRCConfigAdUnitId(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getSourceId();
            }
        }
        return null;
    }

    public String getRCConfigMoPubPreBidPid(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getMopubPreBid();
            }
        }
        return null;
    }

    public String getRCConfigCriteoPreBidParams(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getCriteoPreBidParmas();
            }
        }
        return null;
    }

    public String getRCConfigCriteoPreBidAppId(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getCriteoPreBidAppId();
            }
        }
        return null;
    }

    public String getRCConfigCriteoPreBidAdUnitId(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getCriteoPreBidAdUnitId();
            }
        }
        return null;
    }

    public String getRCConfigNoxBiddingMoPubAppId(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getNoxPreBidMoPubAppId();
            }
        }
        return null;
    }

    public String getRCConfigNoxBiddingMoPubSourceId(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getNoxPreBidMoPubSourceId();
            }
        }
        return null;
    }

    /**
     * isABTestTelnonoBranch compares this cached value with "Telnono".
     */
    public String getRCConfigSource(String placementId){
        String realPlacementId = getRawPlacementId(placementId);
        if(rcConfigEntityMap.containsKey(realPlacementId)){
            RCConfigEntity rcConfigEntity = rcConfigEntityMap.get(realPlacementId);
            if(rcConfigEntity != null){
                return rcConfigEntity.getAdSource();
            }
        }
        return null;
    }



    /**
     * Empty source or exactly "Telnono" gives true; any other source defers to isFetchAll.
     * Example: source "X" with nox_fetch_all_ set to "true" gives true, and with that key missing
     * gives false.
     */
    public boolean isNeedRequestNoxMediation(String placementId){
        if(!isNeedRequestThirdMediation(placementId)){
            return true;
        }
        boolean fetchAll = isFetchAll(placementId);
        return fetchAll;
    }

    /**
     * Reads Remote Config directly instead of the cache, so it works before
     * isABTestThirdMediationBranch has run. The comparison with "Telnono" here is case-sensitive.
     */
    public boolean isNeedRequestThirdMediation(String placementId){
        if(firebaseRemoteConfig == null){
            return false;
        }
        String source = firebaseRemoteConfig.getString(RC_KEY_SOURCE_PREFIX + placementId);
        if(!TextUtils.isEmpty(source) && !"Telnono".equals(source)){
            return true;
        }
        return false;
    }

    /**
     * Exact "true" is required; empty, other or unavailable values give false.
     */
    public boolean isNativeShowOnBannerPlacement(String placementId){
        if(firebaseRemoteConfig != null && enable){
            String value =  firebaseRemoteConfig.getString(RC_KEY_NATIVE_SHOW_ON_BANNER_PLACEMENT + placementId);
            if(!TextUtils.isEmpty(value)){
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Like isAdExpireEnable, checks only that the instance exists, and needs exact "true".
     */
    public boolean isTelnoNoBiddingLimited(String placementId){
        if(firebaseRemoteConfig == null){
            return false;
        }
        String value = firebaseRemoteConfig.getString(RC_KEY_TELNONO_BIDDING_LIMITED + placementId);
        if(TextUtils.isEmpty(value)){
            return false;
        }else {
            return value.equals("true");
        }
    }

    /**
     * Logs state 1 under FetchAll only when Remote Config is unavailable; an empty value or
     * anything other than "true" returns false without logging.
     */
    public boolean isFetchAll(String placementId){
        if(firebaseRemoteConfig != null && enable){
            String value =  firebaseRemoteConfig.getString(RC_KEY_FETCH_ALL + placementId);
            if(!TextUtils.isEmpty(value)){
                return "true".equals(value);
            }
        }else {
            FirebaseLog.getInstance().trackRCState("FetchAll",1);
            return false;
        }
        return false;
    }

    /**
     * An empty value differs from "true", so a missing key gives false; unavailability is logged
     * under the RTA label.
     */
    public boolean isLocalAdEnable(String placementId){
        if(firebaseRemoteConfig != null && enable){
            String value =  firebaseRemoteConfig.getString(RC_KEY_LOCAL_AD_ENABLE + placementId);
            if(value != null){
                return value.equals("true");
            }
        }else {
            FirebaseLog.getInstance().trackRCState("RTA",1);
            return false;
        }
        return false;
    }

    public boolean isMaxAPSEnable(String placementId){
        if(firebaseRemoteConfig != null && enable){
            String value = firebaseRemoteConfig.getString(RC_KEY_MAX_APS_ENABLE + placementId);
            if(!TextUtils.isEmpty(value)){
                return value.equals("true");
            }
        }
        return false;
    }

    /**
     * Defaults to true when Remote Config is unavailable, but a missing key with Remote Config
     * available reads false, so the two fallbacks differ.
     */
    public boolean isBiddingLoadBeforeShow(){
        if(firebaseRemoteConfig != null && enable){
            boolean isBeforeShow = firebaseRemoteConfig.getBoolean(RC_KEY_SHOW_BEFORE);
            return isBeforeShow;
        }else {
            FirebaseLog.getInstance().trackRCState("RTA",1);
            return true;
        }
    }

    /**
     * Reflects only the last getRTAConfig call; nothing here reads Remote Config.
     */
    public boolean isRTACheckApp(){
        return checkTargetApp;
    }

    /**
     * Must run before the RTA getters, which only return these cached fields. checkTargetApp
     * changes only on a non-empty value, so an empty value keeps the previous setting, while the
     * show-times string, match flag and match package are overwritten on every call.
     */
    public void getRTAConfig(){
        if(firebaseRemoteConfig != null && enable){
            rtaShowTimeString = firebaseRemoteConfig.getString(RC_KEY_RTA_SHOW_TIMES);
            String target = firebaseRemoteConfig.getString(RC_KEY_RTA_CHECK_APP);
            if(!TextUtils.isEmpty(target)){
                checkTargetApp = "true".equals(target);
            }
            rtaMatchFlag = firebaseRemoteConfig.getString(RC_KEY_RTA_MATCH_FLAG);
            rtaMatchPkg = firebaseRemoteConfig.getString(RC_KEY_RTA_MATCH_PKG);
        }else{
            FirebaseLog.getInstance().trackRCState("RTA",1);
        }
    }

    public String getRTAMatchFlag(){
        return rtaMatchFlag;
    }

    public String getRTAMatchPkg(){
        return rtaMatchPkg;
    }

    /**
     * Splits on semicolons and drops empty pieces: "a;;b;" gives [a, b], and a value with no
     * semicolon is one entry. A new list is returned each call, empty when Remote Config is
     * unavailable or the value is empty.
     */
    public ArrayList<String> getRTACheckPkgs(){
        ArrayList<String> pkgs = new ArrayList<>();
        if(firebaseRemoteConfig != null && enable){
            String pkgStr = firebaseRemoteConfig.getString(RC_KEY_RTA_PKG_LIST);
            if(!TextUtils.isEmpty(pkgStr) ){
                if(pkgStr.contains(";")){
                    String[] pkgArray = pkgStr.split(";");
                    for(String pkg : pkgArray){
                        if(!TextUtils.isEmpty(pkg)){
                            pkgs.add(pkg);
                        }
                    }
                }else {
                    pkgs.add(pkgStr);
                }
            }
        }else {
            FirebaseLog.getInstance().trackRCState("RTA",1);
            return pkgs;
        }
        return pkgs;
    }

    /**
     * Falls back to 5 when getRTAConfig has not run, since parsing null throws, or when the stored
     * value is not an integer.
     */
    public int getRTAShowLimitTimes(){
        int times = 5;
        try{
            times = Integer.parseInt(rtaShowTimeString);
        }catch (Exception e){
            e.printStackTrace();
        }
        return times;
    }

    /**
     * Exact "true" is required; a missing key or unavailable Remote Config gives false.
     */
    public boolean isBidLogEnable(){
        if(firebaseRemoteConfig != null && enable){
            String value = firebaseRemoteConfig.getString(RC_KEY_BID_LOG_OPEN);
            if(!TextUtils.isEmpty(value)){
                return "true".equals(value);
            }
        }
        return false;
    }

    /**
     * Refreshes the cached string on each call when enabled; when not, it reuses the last read
     * value. Empty or non-integer values give 1: "6" gives 6 and "abc" gives 1.
     */
    public int getRevenueSummaryTime(){
        if(firebaseRemoteConfig != null && enable){
            revenueSummaryTime = firebaseRemoteConfig.getString(RC_KEY_REVENUE_SUMMARY_TIME);
            AdLogger.log("get revenue summary time:" + revenueSummaryTime);
        }else {
            FirebaseLog.getInstance().trackRCState("RevenueSummaryTime",1);
        }
        if(TextUtils.isEmpty(revenueSummaryTime)){
            return 1;
        }
        int time = 1;
        try{
            time = Integer.parseInt(revenueSummaryTime);
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    /**
     * A missing key reads as 0.0 through getDouble, the same as the unavailable fallback.
     */
    public double getRevenueThreshold(){
        if(firebaseRemoteConfig != null && enable){
            double value = firebaseRemoteConfig.getDouble(RC_KEY_REVENUE_THRESHOLD);
            return value;
        }else {
            FirebaseLog.getInstance().trackRCState("RevenueTopThreshold",1);
            return 0;
        }
    }

    /**
     * Fills and returns the shared topThreshold array itself, ordered top50, top40, top30, top20,
     * top10, so every caller holds the same array and a later call overwrites it. When unavailable
     * it returns the previous values, or all zeros before any read.
     */
    public double[] getRevenueTopThreshold(){
        if(firebaseRemoteConfig != null && enable){
            double revenue50Percent = firebaseRemoteConfig.getDouble(RC_KEY_REVENUE_PERCENT_50);
            double revenue40Percent = firebaseRemoteConfig.getDouble(RC_KEY_REVENUE_PERCENT_40);
            double revenue30Percent = firebaseRemoteConfig.getDouble(RC_KEY_REVENUE_PERCENT_30);
            double revenue20Percent = firebaseRemoteConfig.getDouble(RC_KEY_REVENUE_PERCENT_20);
            double revenue10Percent = firebaseRemoteConfig.getDouble(RC_KEY_REVENUE_PERCENT_10);
            topThreshold[0] = revenue50Percent;
            topThreshold[1] = revenue40Percent;
            topThreshold[2] = revenue30Percent;
            topThreshold[3] = revenue20Percent;
            topThreshold[4] = revenue10Percent;
            AdLogger.log("get revenue top threshold top50:"+topThreshold[0] + ",top40:" + topThreshold[1] +
                    ",top30:" + topThreshold[2] +
                    ",top20:" + topThreshold[3] + ",top10:" + topThreshold[4]);
        }else {
            FirebaseLog.getInstance().trackRCState("RevenueTopThreshold",1);
        }
        return topThreshold;
    }

    /**
     * Parameter order is the reverse of the map's: the second argument is the key.
     * saveRealPlacementId calls it as (P, R), storing R→P.
     */
    public void saveRawPlacementIdMap(String rawPlacementId,String placementId){
        rawPlacementIdMap.put(placementId,rawPlacementId);
    }

    /**
     * Returns the mapped id only when an entry exists and is non-empty; otherwise the input comes
     * back, so an unmapped id serves as its own cache key.
     */
    public String getRawPlacementId(String placementId){
        if(rawPlacementIdMap.containsKey(placementId)){
            String rawPlacementId= rawPlacementIdMap.get(placementId);
            if(!TextUtils.isEmpty(rawPlacementId)){
                return rawPlacementId;
            }
        }
        return placementId;
    }

    /**
     * Holds an entry only for placements on the Telnono branch with a non-empty ad unit id. Every
     * other id is returned as is.
     */
    public String getRealSSPPlacementId(String placementId){
        if(realPlacementIdMap.containsKey(placementId)){
            String realPid = realPlacementIdMap.get(placementId);
            if(!TextUtils.isEmpty(realPid)){
                return realPid;
            }
        }
        return placementId;
    }
}
