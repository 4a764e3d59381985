/*
 * Reports ad impression and click actions for a placement. reportAction finds the current ad for
 * the placement according to its type, fires that ad's third-party tracker URLs for the event,
 * fills in the impression and bid request ids, and hands the finished entity to the
 * ActionLogContext registered in ContextProxy. Tracker URLs and the entity both go out through
 * that same context, so when it is not registered nothing is sent. One shared instance is used
 * through getInstance. setBaseContext must be called before any build or report call, because
 * every entity reads its token, appkey and device data from that context.
 */
package com.talvirio.sdk.log;

import android.text.TextUtils;

import com.talvirio.sdk.ads.configration.AdPlacementManager;
import com.talvirio.sdk.ads.entity.BannerAd;
import com.talvirio.sdk.ads.entity.InterstitialAd;
import com.talvirio.sdk.ads.entity.NativeAd;
import com.talvirio.sdk.ads.entity.NoxAd;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.entity.VideoAd;
import com.talvirio.sdk.ads.entity.VideoAdEntity;
import com.talvirio.sdk.common.context.BaseContext;
import com.talvirio.sdk.common.util.LogUtils;
import com.talvirio.sdk.core.proxy.ContextProxy;
import com.talvirio.sdk.entity.PlacementEntity;
import com.talvirio.sdk.entity.SDKActionLogRequestEntity;
import com.talvirio.sdk.utils.AppInfoUtils;
import com.talvirio.sdk.utils.DeviceUtils;
import com.talvirio.sdk.utils.UserFeatureHolder;

import java.util.ArrayList;
import java.util.List;

public class ActionLogHelper {

    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static ActionLogHelper mInstance = null;
    /**
     * Set only through setBaseContext; while it is null, buildBaseEntity throws
     * NullPointerException.
     */
    private BaseContext baseContext;

    public static ActionLogHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ActionLogHelper();
        }
        return mInstance;
    }

    /**
     * Event 2001 picks the banner's impression tracker list and 2002 its click tracker list; any
     * other event returns without sending.
     */
    private void trackBanner(int event, BannerAd bannerAd) {
        ArrayList<String> trackers = null;
        switch (event) {
            case 2001:
                trackers = bannerAd.getImptrackers();
                break;

            case 2002:
                trackers = bannerAd.getClickTrackings();
                break;
            default:
                return;
        }
        sendTrackers(trackers);
    }

    /**
     * The video source is checked before the native source, so an interstitial with both uses the
     * video trackers; with neither, nothing is sent.
     */
    private void trackInterstitial(int event, InterstitialAd interstitialAd) {
        ArrayList<String> trackers = null;
        switch (event) {
            case 2001:
                if (interstitialAd.getVideoSource() != null) {
                    trackers = interstitialAd.getVideoSource().getImptrackers();
                } else if (interstitialAd.getNativeSource() != null) {
                    trackers = interstitialAd.getNativeSource().getImptrackers();
                } else {
                    return;
                }
                break;
            case 2002:
                if (interstitialAd.getVideoSource() != null) {
                    trackers = interstitialAd.getVideoSource().getClickTrackings();
                } else if (interstitialAd.getNativeSource() != null) {
                    trackers = interstitialAd.getNativeSource().getClicktrackers();
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        sendTrackers(trackers);
    }

    /**
     * The list is logged before it is sent; a null or empty list is then dropped by sendTrackers.
     */
    private void trackNative(int event, NativeAd nativeAd) {
        ArrayList<String> trackers = null;
        switch (event) {
            case 2001:
                LogUtils.warn("ActionLog", "native impression:" + nativeAd.getImptrackers());
                trackers = nativeAd.getImptrackers();
                break;
            case 2002:
                LogUtils.warn("ActionLog", "native click:" + nativeAd.getClicktrackers());
                trackers = nativeAd.getClicktrackers();
                break;
            default:
                return;
        }
        sendTrackers(trackers);
    }

    /**
     * For 2001 a null impression point only gates the send, and the list actually sent is
     * getImptrackers. For 2002 a null or empty click list returns early.
     */
    private void trackVideoEntity(int event, VideoAdEntity videoAdEntity) {
        ArrayList<String> trackers = null;
        switch (event) {
            case 2001:
                LogUtils.warn("ActionLog", "RTB impression:" + videoAdEntity.getImpressionPoint());
                if (videoAdEntity.getImpressionPoint() == null) {
                    return;
                }
                trackers = videoAdEntity.getImptrackers();
                break;

            case 2002:
                LogUtils.warn("ActionLog", "RTB click:" + videoAdEntity.getClickTracking());
                if (videoAdEntity.getClickTrackings() == null
                        || videoAdEntity.getClickTrackings().size() == 0) {
                    return;
                }
                trackers = videoAdEntity.getClickTrackings();
                break;
            default:
                return;
        }
        sendTrackers(trackers);
    }

    /**
     * Fills the fields shared by every action log: token and appkey from baseContext's app info, a
     * fixed platform and SDK version string, and device, user and app info read from the Android
     * context again on each call.
     */
    private SDKActionLogRequestEntity buildBaseEntity() {
        SDKActionLogRequestEntity entity = new SDKActionLogRequestEntity();
        entity.setToken(baseContext.getAppInfo().getToken());
        entity.setAppkey(baseContext.getAppInfo().getAppkey());
        entity.setPlatform("android");
        entity.setVer("4.2.3.0_anr");
        entity.setDevice(DeviceUtils.getDeviceEntity(baseContext.getContext()));
        entity.setUserInfo(UserFeatureHolder.getUserFeature(baseContext.getContext()));
        entity.setAppInfo(AppInfoUtils.getAppInfo(baseContext.getContext()));
        return entity;
    }

    /**
     * Returns the base entity plus the rewarded ad's placement, impression and bid request ids, or
     * null when the ad is null. Unlike reportAction, it fires no trackers and sends nothing,
     * leaving that to the caller.
     */
    public SDKActionLogRequestEntity buildRewardedVideoEntity(RewardedVideoAd rewardedVideoAd) {
        if (rewardedVideoAd == null) {
            return null;
        }
        SDKActionLogRequestEntity sdkActionLogRequestEntity = buildBaseEntity();
        sdkActionLogRequestEntity.setPlacementId(rewardedVideoAd.getPlacementId());
        sdkActionLogRequestEntity.setImpid(rewardedVideoAd.getImpId());
        sdkActionLogRequestEntity.setBidRequestId(rewardedVideoAd.getBidRequestId());
        return sdkActionLogRequestEntity;
    }

    /**
     * Same as buildRewardedVideoEntity, but reads the ids from a VideoAd.
     */
    public SDKActionLogRequestEntity buildVideoEntity(VideoAd videoAd) {
        if (videoAd == null) {
            return null;
        }
        SDKActionLogRequestEntity sdkActionLogRequestEntity = buildBaseEntity();
        sdkActionLogRequestEntity.setPlacementId(videoAd.getPlacementId());
        sdkActionLogRequestEntity.setImpid(videoAd.getImpId());
        sdkActionLogRequestEntity.setBidRequestId(videoAd.getBidRequestId());
        return sdkActionLogRequestEntity;
    }

    public void reportAction(int event, NoxAd ad) {
        // This is built before the argument checks, so baseContext must already be set even when
        // ad is null or has no placement id.
        SDKActionLogRequestEntity sdkActionLogRequestEntity = buildBaseEntity();

        if (sdkActionLogRequestEntity == null || ad == null
                || TextUtils.isEmpty(ad.getPlacementId())) {
            return;
        }


        String placementId = ad.getPlacementId();
        sdkActionLogRequestEntity.setPlacementId(placementId);
        // An unknown placement id ends the call here, with no trackers and no report.
        PlacementEntity placementEntity = AdPlacementManager.getInstance()
                .getPlacement(placementId);
        if (placementEntity == null) return;
        int placementType = placementEntity.getAdType();

        // Types 1 and 3 look up the current ad by placement id, while types 2, 5 and 4 look it up
        // by ad.getAdId(). A type with no branch still sends the entity, carrying only the base
        // fields and placementId.
        if (placementType == 1) {
            VideoAd videoAd = AdPlacementManager.getInstance()
                    .getCurrentVideoPlacementSource(placementId);
            if (videoAd == null) {
                return;
            }
            // Without an entity there are no trackers to fire, and the whole report is dropped,
            // not just the trackers.
            if (videoAd.getEntity() != null) {
                trackVideoEntity(event, videoAd.getEntity());
                sdkActionLogRequestEntity.setImpid(videoAd.getImpId());
                sdkActionLogRequestEntity.setBidRequestId(videoAd.getBidRequestId());
            }else{
                return;
            }
        } else if (placementType == 3) {
            RewardedVideoAd rewardedVideoAd = AdPlacementManager.getInstance()
                    .getCurrentRewardVideoPlacementSource(placementId);
            if (rewardedVideoAd == null) {
                return;
            }
            if(rewardedVideoAd.getEntity() != null) {
                trackVideoEntity(event, rewardedVideoAd.getEntity());
                sdkActionLogRequestEntity.setImpid(rewardedVideoAd.getImpId());
                sdkActionLogRequestEntity.setBidRequestId(rewardedVideoAd.getBidRequestId());
            }else{
                return;
            }
        } else if (placementType == 2) {
            NativeAd nativeAd = AdPlacementManager.getInstance()
                    .getCurrentNativePlacementSource(ad.getAdId());
            if (nativeAd == null) {
                return;
            }
            // Trackers are fired before the ids are copied, and they go out even if the context
            // lookup below finds nothing.
            trackNative(event, nativeAd);
            sdkActionLogRequestEntity.setImpid(nativeAd.getImpId());
            sdkActionLogRequestEntity.setBidRequestId(nativeAd.getBidRequestId());
        } else if (placementType == 5) {
            InterstitialAd interstitialAd = AdPlacementManager.getInstance()
                    .getCurrentInterstitialPlacementSource(ad.getAdId());
            if (interstitialAd == null) {
                return;
            }
            trackInterstitial(event, interstitialAd);
            sdkActionLogRequestEntity.setImpid(interstitialAd.getImpId());
            sdkActionLogRequestEntity.setBidRequestId(interstitialAd.getBidRequestId());
        } else if (placementType == 4) {
            BannerAd bannerAd = AdPlacementManager.getInstance()
                    .getCurrentImpressionBannerAd(ad.getAdId());
            if (bannerAd == null) {
                return;
            }
            trackBanner(event, bannerAd);
            sdkActionLogRequestEntity.setImpid(bannerAd.getImpId());
            sdkActionLogRequestEntity.setBidRequestId(bannerAd.getBidRequestId());
        }
        LogUtils.warn("ActionLog", "reportExternalAction  call");
        // Looked up on each call rather than cached. When nothing is registered under this key the
        // entity is dropped, and sendTrackers will have sent nothing either.
        ActionLogContext actionLogContext = (ActionLogContext) ContextProxy
                .getNoxContext("aiad_action_log_context");

        if (actionLogContext != null) {
            actionLogContext.actionLog(event, sdkActionLogRequestEntity);

        }
    }

    public void setBaseContext(BaseContext baseContext) {
        this.baseContext = baseContext;
    }

    /**
     * Sends each URL in the list as its own actionLog call, in list order, once per occurrence
     * even when URLs repeat. A null or empty list, or a missing context, sends nothing.
     */
    public void sendTrackers(List<String> trackers) {
        ActionLogContext actionLogContext = (ActionLogContext) ContextProxy
                .getNoxContext("aiad_action_log_context");
        if (trackers != null && !trackers.isEmpty()){
            for (String url : trackers) {
                if (actionLogContext != null) {
                    actionLogContext.actionLog(url);
                }
            }
        }
    }
}
