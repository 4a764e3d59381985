/*
 * Loads one ad unit for a placement, puts the loaded ad into the shared cache pools, and records
 * when the attempt started so a caller can poll for a timeout. load stores the request state in
 * fields and fails at once when LimitManager reports the placement and source at their limit. It
 * then dispatches on the placement's ad type to a loader that calls AdapterInvokeProxy or an
 * adapter from AdUnitManager. Each result callback clears the timeout and honours an earlier
 * cancel by marking the executor finished. It then checks whether the high or low pool is full,
 * registers the ad with AdPlacementManager and AdCacheManager, and reports to the LoadCallback.
 * load has to run before the callbacks fire, because they read startTime and cacheType from the
 * fields it sets, and the audio and app-open handlers also read position.
 */
package com.talvirio.sdk.crazycache;

import android.text.TextUtils;

import com.talvirio.sdk.LimitManager;
import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.configration.AdUnitManager;
import com.talvirio.sdk.ads.entity.AppOpenAd;
import com.talvirio.sdk.ads.entity.AudioAd;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnAudioLoadListener;
import com.talvirio.sdk.ads.listener.OnBannerAdListener;
import com.talvirio.sdk.ads.listener.OnInterstitialLoadListener;
import com.talvirio.sdk.ads.listener.OnNativeTemplateStateListener;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.AbstractAdapter;
import com.talvirio.sdk.ads.mediation.AdapterInvokeProxy;
import com.talvirio.sdk.ads.mediation.OnNativeLoadListener;
import com.talvirio.sdk.ads.openads.listener.OnAppOpenAdsLoadListener;
import com.talvirio.sdk.common.util.ErrorUtils;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.common.util.TimeUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.entity.AdUnitEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.AdSource;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnBannerShowListener;
import com.talvirio.sdk.export.listener.OnNativeShowListener;
import com.talvirio.sdk.log.mediationlog.MediationActionLog;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.other.FirebaseLog;

import java.util.List;

/**
 * description: Executes the load request of one adunit and tracks its timeout
 */
public class AdRequestExecutor {
    private MainContext context;
    private AdUnitEntity adUnitEntity;
    /**
     * Set by cancel. Each load-result callback checks it after clearing the timeout. A cancelled
     * executor then marks itself finished instead of reporting success or failure to the
     * LoadCallback.
     */
    private boolean cancelled = false;

    private AdSize adSize;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis, taken by load after its null checks.
     * Callbacks subtract it to get adIntervalTime, and isTimedOut measures from it; it stays 0
     * until an accepted load.
     */
    private long startTime = 0;

    /**
     * Copied from the ad unit's config by load. It is reset to 0 as soon as any result arrives or
     * no adapter is found, so isTimedOut reports false from then on; a value of 0 or less means
     * the request never times out.
     */
    private int timeout = 0;

    /**
     * Pool level passed to load. With 1, the success handlers compare against the high cache count
     * and size; with 0, against the low ones. Any other value skips both fullness checks, so the
     * ad is always cached.
     */
    private int cacheType = 1;
    /**
     * Placement id saved by load. The banner click and impression handlers look up their show
     * listener with this field rather than with the local copy they captured.
     */
    private String placementId = null;
    private PlacementEntity placementEntity;

    /**
     * Becomes true when a cancelled request gets its result, or when a loaded ad is dropped
     * because its pool is already full. A normal success or failure leaves it untouched and goes
     * to the LoadCallback instead.
     */
    private boolean finished = false;

    private int retryCount = 0;

    /**
     * Slot position saved by load. The audio and app-open success handlers read this field because
     * their loaders take no position parameter.
     */
    private int position = 0;


    public int getRetryCount() {
        return retryCount;
    }

    /**
     * load ad of one adunit for the placement
     *
     * @param cacheType       cache level of the pool
     * @param context         main context
     * @param adUnitEntity    config entity of adunit
     * @param adSize          size of ad
     * @param placementEntity config entity of placement
     * @param position        position
     * @param callback        result callback of one adunit
     */
    public void load(int cacheType, final MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize,
                     final PlacementEntity placementEntity, final int position, final LoadCallback callback) {
        // A missing placement or unit fails before any field is written, so startTime, timeout and
        // the other fields keep whatever values an earlier call left in them.
        if (placementEntity == null || adUnitEntity == null) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }

        // The start time is taken before the limit check and the dispatch, so adIntervalTime in
        // later callbacks covers the whole adapter round trip; e.g. a start at 10000 and a success
        // at 12500 log 2500.
        this.startTime = System.currentTimeMillis();
        // timeout is read from the unit here and later compared by isTimedOut; a unit configured
        // with 0 never times out.
        this.timeout = adUnitEntity.getTimeout();
        this.cacheType = cacheType;
        this.placementId = placementEntity.getPlacementId();
        this.context = context;
        this.adUnitEntity = adUnitEntity;
        this.adSize = adSize;
        this.position = position;
        this.placementEntity = placementEntity;

        // All fields are already set when the limit is checked, so a rejected attempt still
        // exposes its placement, unit and start time through the getters. The callback gets
        // onLoadFailed without any adapter being called or any log being written.
        if (LimitManager.getInstance().isLimitReached(placementEntity.getPlacementId(), adUnitEntity.getAdSource())) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }

        // ad type of the placement
        switch (placementEntity.getAdType()) {
            // Each case value equals the ad type the chosen loader later stamps on its ad, for
            // example 5 for interstitials and 3 for rewarded video. A type not listed here matches
            // no case, so neither callback is called and finished stays false.
            case 5:
                loadInterstitial(context, adUnitEntity, adSize, placementEntity, position, callback);
                break;
            case 7:
                loadAppOpenAd(context, adUnitEntity, adSize, placementEntity, callback);
                break;
            case 2:
                // Native placements take the cache path with nativeFlag 1, which makes
                // handleNativeLoadSuccess store the ad together with its position.
                loadNativeCache(1, context, adUnitEntity, adSize, placementEntity, position, callback);
                break;
            case 4:
                // Type 4 placements let loadAd choose between banner and native by the ad unit's
                // own type, so a native unit can fill this placement.
                loadAd(context, adUnitEntity, adSize, placementEntity, position, callback);
                break;
            case 3:
                loadRewardedVideo(context, adUnitEntity, adSize, placementEntity, position, callback);
                break;
            case 6:
                loadAudio(context, adUnitEntity, adSize, placementEntity, callback);
                break;
        }
    }

    /**
     * @param context         main context
     * @param adUnitEntity    config entity of adunit
     * @param adSize          size of ad
     * @param placementEntity config entity of placement
     * @param position        position
     * @param callback        result callback of one adunit
     */
    public void loadAd(MainContext context, AdUnitEntity adUnitEntity, AdSize adSize,
                       PlacementEntity placementEntity, int position, LoadCallback callback) {
        // Repeats the null check because loadAd is public. Calling it without load leaves
        // startTime, cacheType and the placementId field at their previous values, which the
        // callbacks then use.
        if (adUnitEntity == null || placementEntity == null) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }
        // adunit of native type is loaded as native cache
        if (adUnitEntity.getType() == 2) {
            // nativeFlag 2 makes handleNativeLoadSuccess use the addAd overload without a
            // position, which is the same overload banners use.
            loadNativeCache(2, context, adUnitEntity, adSize, placementEntity, position, callback);
        } else {
            loadBanner(context, adUnitEntity, adSize, placementEntity, position, callback);
        }
    }

    /**
     * Public so the caller can end the request as well. Inside this class it is set only when a
     * cancelled request returns or a pool turns out to be full.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Only raises the flag. A request already handed to an adapter keeps running, and its callback
     * later sees the flag and marks the executor finished without calling the LoadCallback.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * load native cache
     *
     * @param nativeFlag      native load type
     * @param context         main context sdk
     * @param adUnitEntity    adunit config entity
     * @param adSize          ad size
     * @param placementEntity placement config entity
     * @param position        position
     * @param callback        loading callback
     */
    public void loadNativeCache(int nativeFlag, MainContext context, AdUnitEntity adUnitEntity, AdSize adSize,
                                PlacementEntity placementEntity, int position, LoadCallback callback) {
        LogUtils.warn("[AdRequestExecutor]", "start native cache load,nativeFlag:"+nativeFlag);
        // Also guards direct calls to this public method. load already rejects nulls before it
        // reaches here.
        if (adUnitEntity == null || placementEntity == null) {
            if (callback != null) {
                callback.onLoadFailed();
            }
            return;
        }

        // The values are copied into final locals so the anonymous listeners below can capture
        // them, and they are passed on unchanged to the native result handlers.
        final String placementId = placementEntity.getPlacementId();
        final String adSource = adUnitEntity.getAdSource();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();
        // The adapter is looked up by ad source. When none is available, the else branch fails the
        // request without writing the request-start logs.
        final AbstractAdapter adapter = AdUnitManager.getInstance().getAvailableAdapter(adSource);
        LogUtils.warn("[AdRequestExecutor]", "adapter name::::" + (adapter == null ? null : adapter.getAdapterName())+"---source::::"+adSource);
        if (adapter != null) {
            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",native load start,nativeFlag:"+nativeFlag);

            // Action code 3000 is logged when a request is sent and 3001 in the success handlers.
            // Both carry the ad source flag and the bid and session ids of the placement.
            MediationActionLog.getInstance().mediationActionLog(3000,
                    AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
            // Status -1 marks the request start in trackSDKRequestNew. The success paths pass 1,
            // and trackLoadFailure passes 0 together with the error text.
            FirebaseLog.getInstance().trackSDKRequestNew(placementId, adSource, networkAppId, adUnitId, -1, "");

            // The adapter is initialised for this placement and unit before the state listener is
            // registered and before the load starts.
            adapter.initAdapter(placementId, context, adUnitEntity, null);
            LogUtils.warn("[AdRequestExecutor]", "loadTemplate====" + adapter.getAdapterName()+"---adSource:"+adSource);

            // Template events are passed to the show listener that the default MainContext holds
            // for the placement when the event happens, so a listener set after loading still
            // receives them. With no listener set, the event is only logged.
            adapter.registerNativeStateListener(placementId, new OnNativeTemplateStateListener() {
                @Override
                public void onTemplateImpression() {
                    AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",native impression,nativeFlag:"+nativeFlag);
                    OnNativeShowListener templateNativeListener = ((MainContext) ContextProxy.getDefaultContext()).
                            getTemplateNativeListener(placementId);
                    if (templateNativeListener != null) {
                        templateNativeListener.onTemplateImpression();
                    }
                    LogUtils.warn("[AdRequestExecutor]", "onTemplateImpression --- listener : " + templateNativeListener);
                }

                @Override
                public void onTemplateClick() {
                    AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",native click,nativeFlag:"+nativeFlag);
                    OnNativeShowListener templateNativeListener = ((MainContext) ContextProxy.getDefaultContext()).
                            getTemplateNativeListener(placementId);
                    if (templateNativeListener != null) {
                        templateNativeListener.onTemplateClick();
                    }
                    LogUtils.warn("[AdRequestExecutor]", "onTemplateClick");
                }

                @Override
                public void onTemplateError(int code, String message) {
                    AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",native error,code:"+code+",message:"+message+",nativeFlag:"+nativeFlag);
                    OnNativeShowListener templateNativeListener = ((MainContext) ContextProxy.getDefaultContext()).
                            getTemplateNativeListener(placementId);
                    if (templateNativeListener != null) {
                        templateNativeListener.onTemplateError(code, message);
                    }
                    LogUtils.warn("[AdRequestExecutor]", "onTemplateError");
                }
            });

            // Both outcomes go to private handlers along with the captured locals and nativeFlag,
            // so one pair of handlers serves both native entry points.
            adapter.loadAdapterNativeAd(adUnitEntity, adSize, placementEntity, position, new OnNativeLoadListener() {
                @Override
                public void onNativeLoadSuccess(List<NativeAd> nativeAds) {
                    handleNativeLoadSuccess(nativeAds, adUnitEntity, adSource, placementId, adUnitId, networkAppId, bidRequestId,
                        configSessionId, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, nativeFlag, adSize, placementEntity,
                        position, callback);
                }

                @Override
                public void onNativeLoadFailed(int errorCode, String errorMsg) {
                    handleNativeLoadFailed(errorCode, errorMsg, adUnitEntity, placementId, nativeFlag, adSource, adUnitId,
                            networkAppId, totalLoopTime, loopTime, cachePoolFlag, concurrentNum, callback);
                }
            });
        } else {
            LogUtils.warn("[AdRequestExecutor]", "adapter null get for position : " + adUnitEntity.getSortPosition());
            // Clearing the timeout stops isTimedOut from reporting a request that never reached an
            // adapter.
            timeout = 0;
            // A cancelled request is marked finished and gets no callback. Otherwise the caller
            // learns of the missing adapter through onLoadFailed.
            if (cancelled) {
                setFinished(true);
                return;
            }
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    /**
     * load interstitial  ad
     *
     * @param context         main context sdk
     * @param adUnitEntity    adunit config entity
     * @param adSize          ad size
     * @param placementEntity placement config entity
     * @param position        position
     * @param callback        loading callback
     */
    public void loadInterstitial(MainContext context, AdUnitEntity adUnitEntity, AdSize adSize,
                                 PlacementEntity placementEntity, int position, final LoadCallback callback) {
        // Unlike loadAd and loadNativeCache, this method does not check its entities for null, so
        // it needs load to have done that first.
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String adSource = adUnitEntity.getAdSource();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();
        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",interstitial load start");
        // AdapterInvokeProxy picks and calls the adapter. This path writes no mediation action or
        // request-start log; only the callbacks log the waterfall result.
        AdapterInvokeProxy.getInstance().loadInterstitialAd(context, placementEntity, adUnitEntity,
                new OnInterstitialLoadListener() {
                    @Override
                    public void onInterstitialLoadFailed(int errorCode, String errorMessage) {
                        LogUtils.warn("[AdRequestExecutor]", "loadInterstitial load  failed");
                        // The timeout is cleared before the cancel check, so a late result never
                        // shows as timed out, even when it is discarded.
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",interstitial load failed,code:"+errorCode+",message:"+errorMessage);

                        // Failures of every format share trackLoadFailure, which calls the
                        // callback and writes both failure logs.
                        trackLoadFailure(errorCode, errorMessage, callback, placementId, adSource, adUnitId, networkAppId, totalLoopTime,
                                loopTime, cachePoolFlag, concurrentNum);
                    }

                    @Override
                    public void onInterstitialLoadSuccess(InterstitialAd intertitialAd) {
                        // Elapsed time is measured and logged with status 1 before the cancel
                        // check, so a discarded result still appears in the waterfall log.
                        long adIntervalTime = System.currentTimeMillis() - startTime;
                        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "",
                                totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adIntervalTime);
                        LogUtils.warn("[AdRequestExecutor]", "loadInterstitial load  success");
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        if (intertitialAd != null) {
                            String adId = intertitialAd.getAdId();
                            String networkSourceName = intertitialAd.getNetworkSourceName();
                            // Empty ids are passed to ErrorUtils.ignore, but they do not stop the
                            // ad from being cached or the success from being reported.
                            if (TextUtils.isEmpty(adId)) {
                                ErrorUtils.ignore("adId must not be null,check that if you generate or not!");
                            }
                            if (TextUtils.isEmpty(networkSourceName)) {
                                ErrorUtils.ignore("networkSourceName must not be null,check that if you generate or not!");
                            }
                            // Stamped with 5, the same value load dispatched on for this loader.
                            intertitialAd.setAdType(5);

                            // stop once the cache pool of this level is full
                            if (AdRequestExecutor.this.cacheType == 1) {
                                // The check uses >=, so a pool already over its size also stops.
                                // For example, a high size of 2 with a count of 2 marks the
                                // executor finished and drops this ad without calling the
                                // LoadCallback.
                                if (AdCacheManager.getInstance().getHighCacheCount(placementId)
                                        >= CrazyCacheConfig.getInstance().getHighCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            if (AdRequestExecutor.this.cacheType == 0) {
                                // Same rule for the low pool when cacheType is 0.
                                if (AdCacheManager.getInstance().getLowCacheCount(placementId)
                                        >= CrazyCacheConfig.getInstance().getLowCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            // The ad is first registered by its id with AdPlacementManager, then
                            // added to the pool chosen by the unit's cachePoolFlag, together with
                            // the position and the unit's sort position.
                            AdPlacementManager.getInstance().addInterstitialPlacementSourceByAdId(adId, intertitialAd);
                            AdCacheManager.getInstance().addAd(adUnitEntity.getCachePoolFlag(), adSize, placementEntity, position,
                                    adUnitEntity.getSortPosition(), intertitialAd);

                            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",interstitial load success");
                            // The success callback is reached only after the ad has been cached
                            // and registered.
                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                        } else {
                            // A success callback with a null ad is treated as a failure. The
                            // waterfall log has already recorded it as a success, and no failure
                            // log is added.
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                });
    }

    /**
     * load RewardedVideo  ad
     *
     * @param context         main context sdk
     * @param adUnitEntity    adunit config entity
     * @param adSize          ad size
     * @param placementEntity placement config entity
     * @param position        position
     * @param callback        loading callback
     */
    public void loadRewardedVideo(MainContext context, AdUnitEntity adUnitEntity, AdSize adSize,
                                  PlacementEntity placementEntity, int position, final LoadCallback callback) {
        // Same flow as loadInterstitial, but through loadRewardedVideoAd and with ad type 3.
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String adSource = adUnitEntity.getAdSource();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();

        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",reward load start");
        AdapterInvokeProxy.getInstance().loadRewardedVideoAd(context, placementEntity, adUnitEntity,
                new OnRewardedVideoLoadListener() {
                    @Override
                    public void onLoadFailed(int errorCode, String errorMessage) {
                        // The timeout is cleared first so the poller stops waiting, whether or not
                        // the request was cancelled.
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",reward load failed,code:"+errorCode+",message:"+errorMessage);

                        trackLoadFailure(errorCode, errorMessage, callback, placementId, adSource, adUnitId, networkAppId, totalLoopTime,
                                loopTime, cachePoolFlag, concurrentNum);
                    }

                    @Override
                    public void onLoadSuccess(RewardedVideoAd rewardedVideoAd) {
                        // Elapsed time and status 1 are logged before the cancel check, as in the
                        // interstitial handler.
                        long adIntervalTime = System.currentTimeMillis() - startTime;
                        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "",
                                totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adIntervalTime);
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        if (rewardedVideoAd != null) {
                            String adId = rewardedVideoAd.getAdId();
                            String networkSourceName = rewardedVideoAd.getNetworkSourceName();
                            if (TextUtils.isEmpty(adId)) {
                                ErrorUtils.ignore("adId must not be null,check that if you generate or not!");
                            }
                            if (TextUtils.isEmpty(networkSourceName)) {
                                ErrorUtils.ignore("networkSourceName must not be null,check that if you generate or not!");
                            }
                            // Stamped with 3, matching the case in load that routes here.
                            rewardedVideoAd.setAdType(3);

                            // stop once the cache pool of this level is full
                            if (AdRequestExecutor.this.cacheType == 1) {
                                // The check stops only when the count equals the configured size.
                                // For example, with a size of 3 and a count of 3, the ad is
                                // dropped and the executor is marked finished.
                                if (AdCacheManager.getInstance().getHighCacheCount(placementId)
                                        == CrazyCacheConfig.getInstance().getHighCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            if (AdRequestExecutor.this.cacheType == 0) {
                                // Equality check for the low pool when cacheType is 0.
                                if (AdCacheManager.getInstance().getLowCacheCount(placementId)
                                        == CrazyCacheConfig.getInstance().getLowCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            // Rewarded ads are registered with AdPlacementManager under their ad
                            // id, then cached with the position and the unit's sort position.
                            AdPlacementManager.getInstance().addRewardedVideoPlacementSource(adId, rewardedVideoAd);
                            AdCacheManager.getInstance().addAd(adUnitEntity.getCachePoolFlag(), adSize, placementEntity, position,
                                    adUnitEntity.getSortPosition(), rewardedVideoAd);

                            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",reward load success");

                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Shared failure path. It notifies the callback first, then logs the waterfall result and the
     * request result, both with status 0 and the combined error text.
     */
    private void trackLoadFailure(int errorCode, String errorMessage, LoadCallback callback,
                                  String placementId, String adSource, String adUnitId, String networkAppId,
                                  int totalLoopTime, int loopTime, int cachePoolFlag, int concurrentNum) {
        if (callback != null) {
            callback.onLoadFailed();
        }

        // An int plus a String concatenates. For example, code 3 with message "No fill" gives "3No
        // fill", and a null message gives "3null".
        String error = errorCode + errorMessage;
        // Measured from the startTime that load set, so it covers the time from dispatch to this
        // failure.
        long adIntervalTime = System.currentTimeMillis() - startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 0, error,
                totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adIntervalTime);
        FirebaseLog.getInstance().trackSDKRequestNew(placementId, adSource, networkAppId, adUnitId, 0, error);
    }

    /**
     * Returns true only while a timeout is still set and TimeUtils reports that the period since
     * startTime has run out. Every result callback and every no-adapter branch sets timeout to 0,
     * so an answered request never reads as timed out.
     */
    public boolean isTimedOut() {
        // A unit whose timeout is 0 or negative never times out. For example, timeout 0 returns
        // false at once without consulting TimeUtils.
        if (timeout <= 0) {
            return false;
        }

        // TimeUtils receives the raw startTime and timeout values. The result is negated, so being
        // within the period means not timed out.
        return !TimeUtils.isInPeriodTime(startTime, timeout);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns 0 until an accepted load has run.
     */
    public long getStartTime() {
        return startTime;
    }

    public String getPlacementId() {
        return placementId;
    }

    public AdUnitEntity getAdUnitEntity() {
        return adUnitEntity;
    }

    /**
     * Returns 1 by default, until load stores the pool level of the caller.
     */
    public int getCacheType() {
        return cacheType;
    }

    /**
     * Handles a banner adapter result. It logs action 3001 and request status 1 before anything
     * else, so these logs are written even when the request was cancelled or the banner is null.
     */
    private void onBannerLoaded(BannerAd banner, String adSource, String placementId, String adUnitId, String networkAppId, String bidRequestId, String configSessionId,
                                int totalLoopTime, int loopTime, int cachePoolFlag, int concurrentNum,AdUnitEntity adUnitEntity,
                                final AdSize adSize, final PlacementEntity placementEntity, final LoadCallback callback){
        MediationActionLog.getInstance().mediationActionLog(3001,
                AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
        FirebaseLog.getInstance().trackSDKRequestNew(placementId, adSource, networkAppId, adUnitId, 1, "");


        // The waterfall success is logged with the time since load started.
        long adIntervalTime = System.currentTimeMillis() - startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "",
                totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adIntervalTime);
        // The timeout is cleared before the cancel check, as in the other result handlers.
        timeout = 0;
        if (cancelled) {
            setFinished(true);
            return;
        }
        if (banner != null) {
            String adId = banner.getAdId();
            String networkSourceName = banner.getNetworkSourceName();
            // Empty ids only go to ErrorUtils.ignore, so the banner is still cached.
            if (TextUtils.isEmpty(adId)) {
                ErrorUtils.ignore("adId must not be null,check that if you generate or not!");
            }
            if (TextUtils.isEmpty(networkSourceName)) {
                ErrorUtils.ignore("networkSourceName must not be null,check that if you generate or not!");
            }
            // The unit's type, ad type 4 and the requested size are set on the banner before it
            // enters the cache.
            banner.setType(adUnitEntity.getType());
            banner.setAdType(4);
            banner.setAdSize(adSize);
            if (AdRequestExecutor.this.cacheType == 1) {
                // Equality check: a high pool whose count equals its size drops the banner and
                // marks the executor finished without calling the callback.
                if (AdCacheManager.getInstance().getHighCacheCount(placementId)
                        == CrazyCacheConfig.getInstance().getHighCacheSize(placementId)) {
                    setFinished(true);
                    return;
                }
            }

            if (AdRequestExecutor.this.cacheType == 0) {
                // Same check against the low pool when cacheType is 0.
                if (AdCacheManager.getInstance().getLowCacheCount(placementId)
                        == CrazyCacheConfig.getInstance().getLowCacheSize(placementId)) {
                    setFinished(true);
                    return;
                }
            }

            // Banners use the addAd overload without a position, so the position passed to load is
            // not stored with them.
            AdPlacementManager.getInstance().addBannerPlacementSourceByAdId(banner.getAdId(), banner);
            AdCacheManager.getInstance().addAd(adUnitEntity.getCachePoolFlag(), adSize, placementEntity,
                    adUnitEntity.getSortPosition(), banner);

            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",banner load success");

            if (callback != null) {
                callback.onLoadSuccess();
            }
        } else {
            // A null banner in a success callback becomes onLoadFailed after the success logs were
            // already written.
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    /**
     * load banner
     *
     * @param context         main context sdk
     * @param adUnitEntity    adunit config entity
     * @param adSize          ad size
     * @param placementEntity placement config entity
     * @param position        position
     * @param callback        loading callback
     */
    private void loadBanner(MainContext context, final AdUnitEntity adUnitEntity, final AdSize adSize,
                            final PlacementEntity placementEntity, int position, final LoadCallback callback) {

        // The values are captured as finals so that onBannerLoaded and the listener methods can
        // use them.
        final String adSource = adUnitEntity.getAdSource();
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();
        final String bidRequestId = placementEntity.getBidRequestId();
        final String configSessionId = placementEntity.getConfigSessionId();

        // This only checks that an adapter exists for the source. The actual load goes through
        // AdapterInvokeProxy.
        if (AdUnitManager.getInstance().getAvailableAdapter(adSource) != null) {
            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",banner load start");
            // The request start is logged only when an adapter exists, using action 3000 and
            // status -1 as on the native path.
            MediationActionLog.getInstance().mediationActionLog(3000,
                    AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
            FirebaseLog.getInstance().trackSDKRequestNew(placementId, adSource, networkAppId, adUnitId, -1, "");
            // The listener passes success to onBannerLoaded. It handles failures inline and
            // forwards clicks and impressions to the app's banner show listener.
            AdapterInvokeProxy.getInstance().loadBannerAd(context, adSize, placementEntity, adUnitEntity, new OnBannerAdListener() {
                @Override
                public void onAdLoaded(final BannerAd ad) {
                    onBannerLoaded(ad, adSource, placementId, adUnitId, networkAppId, bidRequestId, configSessionId,
                            totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adUnitEntity, adSize, placementEntity, callback);
                }

                @Override
                public void onAdError(int errorCode, String errorMessage) {
                    // The timeout is cleared and cancel honoured before the failure is logged and
                    // reported.
                    timeout = 0;
                    if (cancelled) {
                        setFinished(true);
                        return;
                    }

                    AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",banner load error,code:"+errorCode+",message:"+errorMessage);

                    trackLoadFailure(errorCode, errorMessage, callback, placementId, adSource, adUnitId, networkAppId, totalLoopTime,
                            loopTime, cachePoolFlag, concurrentNum);
                }

                @Override
                public void onAdClick() {
                    // The default context is fetched when the click happens. If it is null, the
                    // click is dropped without logging.
                    MainContext defaultContext = (MainContext) ContextProxy.getDefaultContext();
                    if (defaultContext == null) {
                        return;
                    }
                    AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",banner click");
                    // The listener is looked up with the placementId field set by load, not with
                    // the captured local.
                    OnBannerShowListener bannerShowListener = defaultContext.getBannerShowListener(AdRequestExecutor.this.placementId);
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerClick();
                    }
                }

                @Override
                public void onAdImpression() {
                    // Impressions follow the same null-context rule and field-based lookup as
                    // clicks.
                    MainContext defaultContext = (MainContext) ContextProxy.getDefaultContext();
                    if (defaultContext == null) {
                        return;
                    }
                    AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",banner impression");
                    OnBannerShowListener bannerShowListener = defaultContext.getBannerShowListener(AdRequestExecutor.this.placementId);
                    if (bannerShowListener != null) {
                        bannerShowListener.onBannerImpression();
                    }
                }
            });
        } else {
            // With no adapter, the timeout is cleared. A cancelled request just returns, leaving
            // finished as it was; otherwise the callback gets onLoadFailed.
            timeout = 0;
            if (cancelled) {
                return;
            }
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    private void loadAudio(MainContext context, AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placementEntity,
                           final LoadCallback callback) {
        // Same flow as loadInterstitial, but through loadAudioAd with the ad size and using ad
        // type 6.
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String adSource = adUnitEntity.getAdSource();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();

        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",audio ad load start");
        // No request-start or mediation action log is written here; only the waterfall result is
        // logged in the callbacks.
        AdapterInvokeProxy.getInstance().loadAudioAd(context, placementEntity, adUnitEntity, adSize,
                new OnAudioLoadListener() {
                    @Override
                    public void onLoadFailed(int errorCode, String errorMessage) {
                        LogUtils.warn("[AdRequestExecutor]", "loadAudioAd load  failed");
                        // The timeout is cleared before the cancel check, so a cancelled audio
                        // request never reads as timed out.
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",audio ad load failed,code:"+errorCode+",message:"+errorMessage);
                        trackLoadFailure(errorCode, errorMessage, callback, placementId, adSource, adUnitId, networkAppId, totalLoopTime,
                                loopTime, cachePoolFlag, concurrentNum);
                    }

                    @Override
                    public void onLoadSuccess(AudioAd nativeAd) {
                        // Elapsed time and status 1 are logged before the cancel check and before
                        // the null check on the ad.
                        long adIntervalTime = System.currentTimeMillis() - startTime;
                        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "",
                                totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adIntervalTime);
                        LogUtils.warn("[AdRequestExecutor]", "loadAudioAd load  success");
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        if (nativeAd != null) {
                            String adId = nativeAd.getAdId();
                            String networkSourceName = nativeAd.getNetworkSourceName();
                            if (TextUtils.isEmpty(adId)) {
                                ErrorUtils.ignore("adId must not be null,check that if you generate or not!");
                            }
                            if (TextUtils.isEmpty(networkSourceName)) {
                                ErrorUtils.ignore("networkSourceName must not be null,check that if you generate or not!");
                            }
                            // Stamped with 6, the ad type load dispatches to this loader.
                            nativeAd.setAdType(6);


                            if (AdRequestExecutor.this.cacheType == 1) {
                                // The check uses >=, so the ad is dropped once the high pool count
                                // reaches or passes its size.
                                if (AdCacheManager.getInstance().getHighCacheCount(placementId)
                                        >= CrazyCacheConfig.getInstance().getHighCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            if (AdRequestExecutor.this.cacheType == 0) {
                                if (AdCacheManager.getInstance().getLowCacheCount(placementId)
                                        >= CrazyCacheConfig.getInstance().getLowCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            // position here is the field set by load, since this method has no
                            // position parameter.
                            AdPlacementManager.getInstance().addAudioAdPlacementSourceByAdId(adId, nativeAd);
                            AdCacheManager.getInstance().addAd(adUnitEntity.getCachePoolFlag(), adSize, placementEntity, position,
                                    adUnitEntity.getSortPosition(), nativeAd);

                            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",audio ad load success");

                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                });
    }

    private void loadAppOpenAd(MainContext context, AdUnitEntity adUnitEntity, final AdSize adSize, final PlacementEntity placementEntity,
                           final LoadCallback callback) {
        // Same flow as loadAudio, but through loadAppOpenAd and using ad type 7.
        final String placementId = placementEntity.getPlacementId();
        final String adUnitId = adUnitEntity.getAdUnitId();
        final String networkAppId = adUnitEntity.getNetworkAppId();
        final String adSource = adUnitEntity.getAdSource();
        final int totalLoopTime = adUnitEntity.getTotalLoopTime();
        final int loopTime = adUnitEntity.getLoopTime();
        final int cachePoolFlag = adUnitEntity.getCachePoolFlag();
        final int concurrentNum = adUnitEntity.getConcurrentNum();

        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",appopen ad load start");
        AdapterInvokeProxy.getInstance().loadAppOpenAd(context, placementEntity, adUnitEntity, adSize,
                new OnAppOpenAdsLoadListener() {
                    @Override
                    public void onAppOpenAdsLoadFailed(int errorCode, String errorMsg) {
                        LogUtils.warn("[AdRequestExecutor]", "loadAppOpenAd load  failed");
                        // The timeout is cleared and cancel honoured before the failure goes
                        // through trackLoadFailure.
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",appopen ad load failed,code:"+errorCode+",message:"+errorMsg);
                        trackLoadFailure(errorCode, errorMsg, callback, placementId, adSource, adUnitId, networkAppId, totalLoopTime,
                                loopTime, cachePoolFlag, concurrentNum);
                    }

                    @Override
                    public void onAppOpenAdsLoadSuccess(AppOpenAd nativeAd) {
                        // Success is logged to the waterfall with the elapsed time before the
                        // cancel check.
                        long adIntervalTime = System.currentTimeMillis() - startTime;
                        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "",
                                totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adIntervalTime);
                        LogUtils.warn("[AdRequestExecutor]", "loadAppOpenAd load  success");
                        timeout = 0;
                        if (cancelled) {
                            setFinished(true);
                            return;
                        }

                        if (nativeAd != null) {
                            String adId = nativeAd.getAdId();
                            String networkSourceName = nativeAd.getNetworkSourceName();
                            if (TextUtils.isEmpty(adId)) {
                                ErrorUtils.ignore("adId must not be null,check that if you generate or not!");
                            }
                            if (TextUtils.isEmpty(networkSourceName)) {
                                ErrorUtils.ignore("networkSourceName must not be null,check that if you generate or not!");
                            }
                            // Stamped with 7, matching the case in load that routes here.
                            nativeAd.setAdType(7);


                            if (AdRequestExecutor.this.cacheType == 1) {
                                // The check uses >=, so a full or overfull high pool drops the ad
                                // and marks the executor finished.
                                if (AdCacheManager.getInstance().getHighCacheCount(placementId)
                                        >= CrazyCacheConfig.getInstance().getHighCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            if (AdRequestExecutor.this.cacheType == 0) {
                                if (AdCacheManager.getInstance().getLowCacheCount(placementId)
                                        >= CrazyCacheConfig.getInstance().getLowCacheSize(placementId)) {
                                    setFinished(true);
                                    return;
                                }
                            }

                            // The ad is registered by id and then cached with the position field,
                            // because this loader takes no position parameter.
                            AdPlacementManager.getInstance().addAppOpenAdPlacementSourceByAdId(adId, nativeAd);
                            AdCacheManager.getInstance().addAd(adUnitEntity.getCachePoolFlag(), adSize, placementEntity, position,
                                    adUnitEntity.getSortPosition(), nativeAd);

                            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",appopen ad load success");

                            if (callback != null) {
                                callback.onLoadSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Logs action 3001, request status 1 and the waterfall success before the cancel check. It
     * then caches only the first ad of the list; any other ads in the list are not stored.
     */
    private void handleNativeLoadSuccess(List<NativeAd> nativeAdList, AdUnitEntity adUnitEntity, final String adSource,
                                     final String placementId, final String adUnitId, final String networkAppId,
                                     final String bidRequestId, final String configSessionId,
                                     int totalLoopTime,int loopTime, int cachePoolFlag, int concurrentNum, int nativeFlag,
                                     final AdSize adSize, final PlacementEntity placementEntity, final int position, final LoadCallback callback){
        LogUtils.warn("[AdRequestExecutor]", "onNativeLoadSuccess   get for position : " + adUnitEntity.getSortPosition());
        MediationActionLog.getInstance().mediationActionLog(3001,
                AdSource.getAdSourceFlag(adSource), placementId, adUnitId, networkAppId, bidRequestId, configSessionId);
        FirebaseLog.getInstance().trackSDKRequestNew(placementId, adSource, networkAppId, adUnitId, 1, "");

        long adIntervalTime = System.currentTimeMillis() - startTime;
        FirebaseLog.getInstance().trackSDKWaterfallRequest(placementId, adUnitId, networkAppId, 1, "",
                totalLoopTime, loopTime, cachePoolFlag, concurrentNum, adIntervalTime);
        timeout = 0;
        if (cancelled) {
            setFinished(true);
            return;
        }
        // A null or empty list counts as failure. For example, an empty list calls onLoadFailed
        // after the success logs have already been written.
        if (nativeAdList != null && nativeAdList.size() != 0) {
            NativeAd nativeAd = nativeAdList.get(0);
            String adId = nativeAd.getAdId();

            // Only adId is checked here; the native path does not read networkSourceName.
            if (TextUtils.isEmpty(adId)) {
                ErrorUtils.ignore("adId must not be null,check that if you generate or not!");
            }

            // The unit's type is kept on the ad, and ad type 2 marks it as native, whichever entry
            // point loaded it.
            nativeAd.setType(adUnitEntity.getType());
            nativeAd.setAdType(2);

            //insert ad
            if (AdRequestExecutor.this.cacheType == 1) {
                // Equality check against the high pool size when cacheType is 1; a match drops the
                // ad without calling the callback.
                if (AdCacheManager.getInstance().getHighCacheCount(placementId)
                        == CrazyCacheConfig.getInstance().getHighCacheSize(placementId)) {
                    setFinished(true);
                    return;
                }
            }

            if (AdRequestExecutor.this.cacheType == 0) {
                // Same equality check against the low pool when cacheType is 0.
                if (AdCacheManager.getInstance().getLowCacheCount(placementId)
                        == CrazyCacheConfig.getInstance().getLowCacheSize(placementId)) {
                    setFinished(true);
                    return;
                }
            }

            // native loaded through loadAd is cached without position
            if (2 == nativeFlag) {
                // nativeFlag 2 comes from loadAd and stores the ad without a position, as banners
                // are stored.
                AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, nativeAd);
                AdCacheManager.getInstance().addAd(adUnitEntity.getCachePoolFlag(), adSize, placementEntity,
                        adUnitEntity.getSortPosition(), nativeAd);
            } else {
                // Any other flag, including the 1 used by load, stores the ad with its position.
                AdPlacementManager.getInstance().addNativePlacementSourceByAdId(adId, nativeAd);
                AdCacheManager.getInstance().addAd(adUnitEntity.getCachePoolFlag(), adSize, placementEntity, position,
                        adUnitEntity.getSortPosition(), nativeAd);
            }

            AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",native load success,nativeFlag:"+nativeFlag);

            // Success is reported only after the ad has been registered and cached.
            if (callback != null) {
                callback.onLoadSuccess();
            }
        } else {
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    }

    /**
     * Clears the timeout and honours cancel, then shares trackLoadFailure with the other formats,
     * which calls the callback and writes both failure logs.
     */
    private void handleNativeLoadFailed(int errorCode, String errorMessage, AdUnitEntity adUnitEntity, final String placementId,
                                     int nativeFlag, final String adSource, final String adUnitId, final String networkAppId,
                                     int totalLoopTime,int loopTime, int cachePoolFlag, int concurrentNum, LoadCallback callback){
        LogUtils.warn("[AdRequestExecutor]", "onNativeLoadFailed  get for position : " + adUnitEntity.getSortPosition());
        // Cleared before the cancel check so the poller stops waiting even when the result is
        // discarded.
        timeout = 0;
        if (cancelled) {
            setFinished(true);
            return;
        }
        AdLogger.log("[AdRequestExecutor]work for pid:"+placementId+",native load failed\uff0cnativeFlag:"+nativeFlag);
        trackLoadFailure(errorCode, errorMessage, callback, placementId, adSource, adUnitId, networkAppId, totalLoopTime,
                loopTime, cachePoolFlag, concurrentNum);
    }
}
