/*
 * Rewarded video contract for a network adapter: availability by ad source id, load through
 * OnRewardedVideoLoadListener, and show reporting playback, including reward amount and item,
 * through OnAdapterVideoShowListener.
 */
package com.talvirio.sdk.ads.mediation.base;

import android.content.Context;
import com.talvirio.sdk.ads.entity.RewardedVideoAd;
import com.talvirio.sdk.ads.listener.OnRewardedVideoLoadListener;
import com.talvirio.sdk.ads.mediation.OnAdapterVideoShowListener;
import com.talvirio.sdk.entity.AdUnitEntity;

public interface MediationRewardedVideoAd {
    boolean isRewardedVideoAvailable(String adSourceId);
    void loadRewardedVideo(Context context, String placementId, String sourceId, String adId, AdUnitEntity adSource, OnRewardedVideoLoadListener loadListener);
    void showRewardedVideo(Context context, RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener videoShowListener);
}
