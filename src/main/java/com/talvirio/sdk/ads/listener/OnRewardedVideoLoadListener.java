/*
 * Rewarded video load outcome: the loaded RewardedVideoAd, or an error code and message.
 */
package com.talvirio.sdk.ads.listener;

import com.talvirio.sdk.ads.entity.RewardedVideoAd;

public interface OnRewardedVideoLoadListener {
    void onLoadFailed(int errorCode, String errorMessage);
    void onLoadSuccess(RewardedVideoAd rewardedVideoAd);
}
