/*
 * Starts ad fetches for audio, banner, interstitial, native and rewarded placements through a
 * fluent builder that holds sizes and a native type between calls. Each start method first passes
 * a shared gate that checks SDK initialisation and the placement id, and marks the placement as
 * caching. For banner, interstitial, native and rewarded fetches, remote A/B settings then pick
 * the placement id that is actually requested, or hand the fetch to third-party mediation. Most
 * paths store a request entity, prepare offline and listener registries, request the placement
 * config, and start the matching cache loader once the config arrives. A config failure clears the
 * caching mark and reports code -1 to the start listener.
 */
package com.talvirio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.sdk.ads.MainContext;
import com.talvirio.sdk.ads.bidding.BiddingManager;
import com.talvirio.sdk.ads.configration.AdConfigManager;
import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.offline.InterstitialListenerRegistry;
import com.talvirio.sdk.ads.offline.OfflineAdManager;
import com.talvirio.sdk.log.AdLogger;
import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.crazycache.AdCacheManager;
import com.talvirio.sdk.crazycache.CacheLoader;
import com.talvirio.sdk.crazycache.LocalConfigLoader;
import com.talvirio.sdk.crazycache.config.ConfigUpdateListener;
import com.talvirio.sdk.crazycache.config.CrazyCacheConfig;
import com.talvirio.sdk.crazycache.entity.ConfigRequestTempEntity;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.rcconfig.RCConfigManager;
import com.talvirio.sdk.rcconfig.ThirdSpecialMediationManager;
import com.talvirio.sdk.setting.SdkSettings;
import com.talvirio.sdk.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder settings live on the instance, so a fetcher should be configured with its setters before
 * the start methods that read those settings are called.
 */
public class TelnonoAdFetcher {

    /**
     * Sizes stay null until their setter runs, and a null size is handed to the request entity and
     * loaders unchanged. Each setter builds a new AdSize, so calling a setter again replaces the
     * earlier size rather than changing it.
     */
    private AdSize bannerAdSize;
    private AdSize audioAdSize;
    private AdSize videoAdSize;
    private AdSize nativeAdSize;
    private String videoPlacementId;
    private List<String> nativePlacementIds;
    private String bannerPlacementId;
    /**
     * -1 means no native type was set. startBannerFetch is the only start method that reads this
     * field, and it resets the field after reading it, so a value set with nativeType() is used by
     * one banner fetch only.
     */
    private int nativeType = -1;

    /**
     * Holds the fetcher created by the latest build() call.
     */
    private static TelnonoAdFetcher instance;


    /**
     * A missing main context counts the same as one that reports it is not initialised.
     */
    private boolean isSdkInitialized() {
        MainContext mainContext = (MainContext) ContextProxy.getNoxContext("aiad_main_context");
        return mainContext != null && mainContext.isInit();
    }

    /**
     * Returns true when the fetch must stop. The checks run in order: not initialised, then empty
     * or null placement id, then already caching. Only the first two call startFailed, both with
     * code -1. A placement that is already caching is rejected with no callback, so a second call
     * for the same id while the first is in progress gets no answer.
     */
    private boolean shouldRejectFetch(String placementId, OnAdCacheStartListener startListener) {
        if (!isSdkInitialized()) {
            if (startListener != null) {
                startListener.startFailed(-1, "not init");
            }
            return true;
        }
        if (TextUtils.isEmpty(placementId)) {
            if (startListener != null) {
                startListener.startFailed(-1, "Params error!PlacementId can not be null!");
            }
            return true;
        }
        // The caching flag is per placement id, so fetches for other placements go on.
        if (AdCacheManager.getInstance().isCaching(placementId)) {
            String requestMessage = SdkSettings.requestMessage;
            return true;
        }
        // The mark is set here, before any async config request, so a repeat call for this id
        // during that request is rejected. The onUpdateFailed callbacks clear the mark again so
        // the placement can be fetched later.
        AdCacheManager.getInstance().markCaching(placementId);
        return false;
    }

    /**
     * Returns a new fetcher each time, so sizes and placements from an earlier chain do not carry
     * over.
     */
    public static TelnonoAdFetcher build() {
        instance = new TelnonoAdFetcher();
        return instance;
    }


    public TelnonoAdFetcher audioAdSize(int width, int height) {
        audioAdSize = new AdSize();
        audioAdSize.setWidth(width);
        audioAdSize.setHeight(height);
        return this;
    }

    public TelnonoAdFetcher bannerPlacement(String placementId) {
        this.bannerPlacementId = placementId;
        return this;
    }

    /**
     * Stores a fixed size instead of width and height. Whichever bannerSize overload ran last
     * decides the banner size.
     */
    public TelnonoAdFetcher bannerSize(int fixedSize) {
        bannerAdSize = new AdSize();
        bannerAdSize.setFixedSize(fixedSize);
        return this;
    }

    public TelnonoAdFetcher bannerSize(int width, int height) {
        bannerAdSize = new AdSize();
        bannerAdSize.setWidth(width);
        bannerAdSize.setHeight(height);
        return this;
    }

    /**
     * Replaces any earlier list with the given ids in argument order. A call with no arguments
     * leaves an empty list, and a null array throws when its length is read.
     */
    public TelnonoAdFetcher nativePlacement(String... placementId) {
        nativePlacementIds = new ArrayList<>();
        for (int i = 0; i < placementId.length; i++) {
            nativePlacementIds.add(placementId[i]);
        }
        return this;
    }

    public TelnonoAdFetcher nativeSize(int width, int height) {
        nativeAdSize = new AdSize();
        nativeAdSize.setWidth(width);
        nativeAdSize.setHeight(height);
        return this;
    }

    public TelnonoAdFetcher nativeType(int nativeType) {
        this.nativeType = nativeType;
        return this;
    }

    /**
     * Audio fetches skip the A/B branch checks, prebid and the offline registries, and always
     * request the given placement id. They use ad type 2, the same type as native fetches.
     */
    public TelnonoAdFetcher startAudioAdFetch(final String placementId, final OnAdCacheStartListener startListener) {
        try {
            AdLogger.info("call method startNativeAdFetch");
            if (shouldRejectFetch(placementId, startListener)) return this;

            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            configRequestTempEntity.setAdSize(audioAdSize);
            configRequestTempEntity.setAdType(2);
            configRequestTempEntity.setStartListener(startListener);
            configRequestTempEntity.setPlacementId(placementId);
            // The request entity is stored under the same id that is passed to requestConfig next.
            CrazyCacheConfig.getInstance().setConfigRequestTemp(placementId, configRequestTempEntity);


            // On success the audio size and listener go to the cache loader. On failure the
            // caching mark is cleared and the listener gets code -1.
            CrazyCacheConfig.getInstance().requestConfig(placementId, new ConfigUpdateListener() {
                @Override
                public void onUpdateSuccess() {
                    CacheLoader.getInstance().load(audioAdSize, placementId, startListener);
                }

                @Override
                public void onUpdateFailed() {
                    AdCacheManager.getInstance().clearCache(placementId);
                    if (startListener != null) {
                        startListener.startFailed(-1, "get config file error");
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are printed and not reported to the listener. If one is thrown after the
            // gate, the caching mark set there stays in place.
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The banner fetch reads bannerAdSize and the one-shot nativeType, then resolves which
     * placement id to request.
     */
    public TelnonoAdFetcher startBannerFetch(final String placementId, final OnAdCacheStartListener startListener) {
        try {
            if (shouldRejectFetch(placementId, startListener)) return this;

            // Copies the field to a local first, because the config callback runs later and a new
            // nativeType() call could change the field in between.
            final int localNativeType = nativeType;
            nativeType = -1;
            ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            configRequestTempEntity.setAdSize(bannerAdSize);
            configRequestTempEntity.setNativeType(localNativeType);
            configRequestTempEntity.setAdType(4);
            configRequestTempEntity.setStartListener(startListener);

            // Three cases follow. No A/B branch: request the given id. Own-SDK branch: request the
            // real SSP id from remote config. Third-party branch: start mediation, then either
            // carry on with the given id (fetch-all) or stop after the registries.
            boolean isBranch = RCConfigManager.getInstance().isABTestThirdMediationBranch(placementId);
            final String sspPlacementId;
            if (isBranch) {
                boolean isTelnonoBranch = RCConfigManager.getInstance().isABTestTelnonoBranch(placementId);
                if (isTelnonoBranch) {
                    sspPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
                } else {
                    // In the third-party case the entity is stored under the original id before
                    // mediation starts.
                    CrazyCacheConfig.getInstance().setConfigRequestTemp(placementId, configRequestTempEntity);
                    ThirdSpecialMediationManager.getInstance().fetchBannerByMediationBranch(bannerAdSize, placementId, localNativeType, startListener);
                    // With fetch-all on, the own-SDK fetch for the same id runs alongside the
                    // mediation fetch.
                    if (RCConfigManager.getInstance().isFetchAll(placementId)) {
                        sspPlacementId = placementId;
                    } else {
                        // Without fetch-all, only prebid and the registries run, and the method
                        // returns before any config request. The caching mark set by the gate is
                        // not cleared on this path.
                        BiddingManager.getInstance().requestPrebidAsync(placementId, bannerAdSize);
                        OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.BANNER, bannerAdSize, placementId);
                        InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.BANNER, bannerAdSize, placementId);
                        return this;
                    }
                }
            } else {
                sspPlacementId = placementId;
            }
            // Prebid and listener registration use the resolved id, while the offline manager is
            // prepared under the original id.
            BiddingManager.getInstance().requestPrebidAsync(sspPlacementId, bannerAdSize);
            OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.BANNER, bannerAdSize, placementId);
            InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.BANNER, bannerAdSize, sspPlacementId);

            // The entity was built with the original id and is re-keyed to the resolved id. For
            // example, with an own-SDK branch that maps id A to B, the entity is stored under B
            // and the config request is for B.
            configRequestTempEntity.setPlacementId(sspPlacementId);
            CrazyCacheConfig.getInstance().setConfigRequestTemp(sspPlacementId, configRequestTempEntity);
            // The config request and the loader use the resolved id, while a failure clears the
            // caching mark under the original id, the one the gate marked.
            CrazyCacheConfig.getInstance().requestConfig(sspPlacementId, new ConfigUpdateListener() {
                @Override
                public void onUpdateSuccess() {
                    CacheLoader.getInstance().load(bannerAdSize, sspPlacementId, localNativeType, startListener);
                }

                @Override
                public void onUpdateFailed() {
                    AdCacheManager.getInstance().clearCache(placementId);
                    if (startListener != null) {
                        startListener.startFailed(-1, "get config file error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * 开始请求插屏广告
     */
    public TelnonoAdFetcher startInterstitialAdFetch(final String sourceId, final OnAdCacheStartListener startListener) {
        try {
            // Interstitial fetches carry no size. Prebid, offline and registry calls all receive
            // null for the size.
            if (shouldRejectFetch(sourceId, startListener)) return this;

            final ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(sourceId);
            configRequestTempEntity.setAdType(5);
            configRequestTempEntity.setStartListener(startListener);
            final String sspPlacementId;
            boolean isBranch = RCConfigManager.getInstance().isABTestThirdMediationBranch(sourceId);

            // This prebid request is sent before the branch is resolved and always uses the
            // original id. The paths below send another one.
            BiddingManager.getInstance().requestPrebidAsync(sourceId, (AdSize) null);

            if (isBranch) {
                boolean isTelnonoBranch = RCConfigManager.getInstance().isABTestTelnonoBranch(sourceId);
                if (isTelnonoBranch) {
                    //Telnono ABTest
                    sspPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(sourceId);
                } else {
                    //ABTest三方
                    CrazyCacheConfig.getInstance().setConfigRequestTemp(sourceId, configRequestTempEntity);
                    // Mediation for interstitials takes only the source id and listener.
                    ThirdSpecialMediationManager.getInstance().fetchInterstitialByMediationBranch(sourceId, startListener);
                    if (RCConfigManager.getInstance().isFetchAll(sourceId)) {
                        sspPlacementId = sourceId;
                    } else {
                        // Without fetch-all, the method stops here with no config request, and the
                        // caching mark stays set.
                        BiddingManager.getInstance().requestPrebidAsync(sourceId, (AdSize) null);
                        OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.INTERSTITIAL, null, sourceId);
                        InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.INTERSTITIAL, null, sourceId);
                        return this;
                    }
                }
            } else {
                sspPlacementId = sourceId;
            }

            // Prebid and registration use the resolved id. Offline preparation keeps the source
            // id, as in the other formats.
            BiddingManager.getInstance().requestPrebidAsync(sspPlacementId, (AdSize) null);
            OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.INTERSTITIAL, null, sourceId);
            InterstitialListenerRegistry.getInstance().
                    register(InterstitialListenerRegistry.AdFormat.INTERSTITIAL, null, sspPlacementId);

            configRequestTempEntity.setPlacementId(sspPlacementId);
            CrazyCacheConfig.getInstance().setConfigRequestTemp(sspPlacementId, configRequestTempEntity);
            // Takes the cached-config path when the placement is not on its first load and remote
            // config enables the stored-config cache policy. Loading then starts from stored
            // config without waiting for the network.
            if (!AdPlacementManager.getInstance().isPlacementFirstLoad(sourceId) && RCConfigManager.getInstance().isSPConfgiCachePolicy(sourceId)) {
                Context context;
                MainContext mainContext = (MainContext) ContextProxy.getNoxContext("aiad_main_context");
                if (mainContext != null) {
                    context = mainContext.getContext();
                } else {
                    context = null;
                }
                // With no context, the method returns without calling the listener and leaves the
                // caching mark set.
                if (context == null) return this;

                PlacementEntity placementEntity = null;
                try {
                    // The string "null" is the default for a missing preference, so a missing
                    // entry and a stored "null" are handled the same way and skip parsing.
                    String configStr = PrefsHelper.getString(context, "rc_config_" + sourceId, "null");
                    if (!configStr.equals("null")) {
                        placementEntity = JsonUtils.fromJson(configStr, PlacementEntity.class);
                    }
                    // If the stored preference did not give a placement, the config is read from
                    // the local cached file for the same id.
                    if (placementEntity == null) {
                        LocalConfigLoader localConfigLoader = new LocalConfigLoader();
                        //加载config中缓存文件
                        placementEntity = localConfigLoader.load(context, sourceId);
                    }
                } catch (Exception e) {
                    // A parse or load error leaves the entity null, which leads to the failure
                    // branch below.
                    e.printStackTrace();
                }
                // With no config from either source, the fetch fails with code -1 and its caching
                // mark is cleared.
                if (placementEntity == null) {
                    AdCacheManager.getInstance().clearCache(sourceId);
                    if (startListener != null) {
                        startListener.startFailed(-1, "get config file error");
                    }
                    return this;
                }
                // The placement config is registered and capping data saved before
                // loadInterstitial, so the loader runs against the stored config.
                CrazyCacheConfig.getInstance().putPlacement(sourceId, placementEntity, true);
                AdConfigManager.getInstance().savePlacement(sourceId, placementEntity);
                AdPlacementManager.getInstance().saveCappingData(context, sourceId);
                CacheLoader.getInstance().loadInterstitial(sspPlacementId, startListener);
                // The config is still refreshed from the network. Success does nothing because
                // loading has already started, while failure clears the mark and reports -1 even
                // though that load may still be running.
                CrazyCacheConfig.getInstance().requestConfig(sspPlacementId, new ConfigUpdateListener() {
                    @Override
                    public void onUpdateSuccess() {

                    }

                    @Override
                    public void onUpdateFailed() {
                        AdCacheManager.getInstance().clearCache(sourceId);
                        if (startListener != null) {
                            startListener.startFailed(-1, "get config file error");
                        }
                    }
                });
            } else {
                // On the normal path, loading waits for the config request to succeed.
                CrazyCacheConfig.getInstance().requestConfig(sspPlacementId, new ConfigUpdateListener() {
                    @Override
                    public void onUpdateSuccess() {
                        CacheLoader.getInstance().loadInterstitial(sspPlacementId, startListener);
                    }

                    @Override
                    public void onUpdateFailed() {
                        AdCacheManager.getInstance().clearCache(sourceId);
                        if (startListener != null) {
                            startListener.startFailed(-1, "get config file error");
                        }
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * The nativeType parameter shadows the field, so this method uses only the argument and leaves
     * the builder's nativeType untouched. The size comes from nativeSize().
     */
    public TelnonoAdFetcher startNativeAdFetch(final String placementId, final int nativeType, final OnAdCacheStartListener startListener) {
        try {
            AdLogger.info("call method startNativeAdFetch");
            if (shouldRejectFetch(placementId, startListener)) return this;

            final ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(placementId);
            configRequestTempEntity.setNativeType(nativeType);
            configRequestTempEntity.setAdSize(nativeAdSize);
            configRequestTempEntity.setAdType(2);
            configRequestTempEntity.setStartListener(startListener);
            final String sspPlacementId;
            boolean isBranch = RCConfigManager.getInstance().isABTestThirdMediationBranch(placementId);

            if (isBranch) {
                boolean isTelnonoBranch = RCConfigManager.getInstance().isABTestTelnonoBranch(placementId);

                if (isTelnonoBranch) {
                    sspPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(placementId);
                } else {

                    // The entity is stored under the original id before the native mediation fetch
                    // starts, as in the banner path.
                    CrazyCacheConfig.getInstance().setConfigRequestTemp(placementId, configRequestTempEntity);
                    ThirdSpecialMediationManager.getInstance().fetchNativeByMediationBranch(nativeType, nativeAdSize, placementId, startListener);
                    if (RCConfigManager.getInstance().isFetchAll(placementId)) {
                        sspPlacementId = placementId;
                    } else {
                        // Without fetch-all, the method returns after prebid and the registries,
                        // with no config request.
                        BiddingManager.getInstance().requestPrebidAsync(placementId, nativeAdSize);
                        OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.NATIVE, nativeAdSize, placementId);
                        // The listener registry gets a null size here, while the offline manager
                        // receives nativeAdSize.
                        InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.NATIVE, null, placementId);
                        return this;
                    }
                }
            } else {
                sspPlacementId = placementId;
            }

            // Prebid and registration use the resolved id, while offline preparation uses the
            // original id.
            BiddingManager.getInstance().requestPrebidAsync(sspPlacementId, nativeAdSize);
            OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.NATIVE, nativeAdSize, placementId);
            InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.NATIVE, null, sspPlacementId);

            // The entity is re-keyed to the resolved id before it is stored and the config is
            // requested.
            configRequestTempEntity.setPlacementId(sspPlacementId);
            CrazyCacheConfig.getInstance().setConfigRequestTemp(sspPlacementId, configRequestTempEntity);
            CrazyCacheConfig.getInstance().requestConfig(sspPlacementId, new ConfigUpdateListener() {
                @Override
                public void onUpdateSuccess() {
                    // The loader gets the argument nativeType, the native size and the resolved
                    // id.
                    CacheLoader.getInstance().load(nativeType, nativeAdSize, sspPlacementId, startListener);
                }

                @Override
                public void onUpdateFailed() {
                    // Clears the caching mark under the original id that the gate marked.
                    AdCacheManager.getInstance().clearCache(placementId);
                    if (startListener != null) {
                        startListener.startFailed(-1, "get config file error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * 开始请求AdMobi Rewarded Video
     */
    public TelnonoAdFetcher startRewardedVideoAdFetch(final String sourceId, final OnAdCacheStartListener startListener) {
        // The rewarded path sends no prebid request.
        try {
            // Rewarded fetches use ad type 3 and no size, and otherwise follow the same branch
            // resolution as interstitials.
            if (shouldRejectFetch(sourceId, startListener)) return this;


            final ConfigRequestTempEntity configRequestTempEntity = new ConfigRequestTempEntity();
            configRequestTempEntity.setPlacementId(sourceId);
            configRequestTempEntity.setAdType(3);
            configRequestTempEntity.setStartListener(startListener);
            final String sspPlacementId;
            boolean isBranch = RCConfigManager.getInstance().isABTestThirdMediationBranch(sourceId);

            if (isBranch) {
                boolean isTelnonoBranch = RCConfigManager.getInstance().isABTestTelnonoBranch(sourceId);
                if (isTelnonoBranch) {
                    //Telnono ABTest
                    sspPlacementId = RCConfigManager.getInstance().getRealSSPPlacementId(sourceId);
                } else {
                    //ABTest三方
                    CrazyCacheConfig.getInstance().setConfigRequestTemp(sourceId, configRequestTempEntity);
                    // Mediation for rewarded video takes only the source id and listener.
                    ThirdSpecialMediationManager.getInstance().fetchRewardedVideoByMediationBranch(sourceId, startListener);
                    if (RCConfigManager.getInstance().isFetchAll(sourceId)) {
                        sspPlacementId = sourceId;
                    } else {
                        // Without fetch-all, only the offline and listener registries are prepared
                        // before returning. The caching mark stays set.
                        OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.REWARD, null, sourceId);
                        InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.REWARD, null, sourceId);
                        return this;
                    }
                }
            } else {
                sspPlacementId = sourceId;
            }

            // Offline preparation uses the source id, while the listener registry uses the
            // resolved id.
            OfflineAdManager.getInstance().prepare(InterstitialListenerRegistry.AdFormat.REWARD, null, sourceId);
            InterstitialListenerRegistry.getInstance().register(InterstitialListenerRegistry.AdFormat.REWARD, null, sspPlacementId);

            configRequestTempEntity.setPlacementId(sspPlacementId);
            CrazyCacheConfig.getInstance().setConfigRequestTemp(sspPlacementId, configRequestTempEntity);
            // The config is always requested for the resolved id. Unlike interstitials, this path
            // has no stored-config shortcut.
            CrazyCacheConfig.getInstance().requestConfig(sspPlacementId, new ConfigUpdateListener() {
                @Override
                public void onUpdateSuccess() {
                    // The video loader is called with only the resolved id and listener.
                    CacheLoader.getInstance().loadVideo(sspPlacementId, startListener);
                }

                @Override
                public void onUpdateFailed() {
                    // Clears the caching mark under the source id the gate marked, so the rewarded
                    // placement can be fetched again.
                    AdCacheManager.getInstance().clearCache(sourceId);
                    if (startListener != null) {
                        startListener.startFailed(-1, "get config file error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public TelnonoAdFetcher videoPlacement(String videoPlacementId) {
        this.videoPlacementId = videoPlacementId;
        return this;
    }

    public TelnonoAdFetcher videoSize(int videoWidth, int videoHeight) {
        videoAdSize = new AdSize();
        videoAdSize.setWidth(videoWidth);
        videoAdSize.setHeight(videoHeight);
        return this;
    }

}
