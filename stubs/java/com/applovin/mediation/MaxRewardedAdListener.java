// Stand-in for the AppLovin MAX SDK (not served here): the callback the adapter implements.
package com.applovin.mediation;

public interface MaxRewardedAdListener {
    void onAdClicked(MaxAd ad);
    void onAdDisplayFailed(MaxAd ad, MaxError error);
    void onAdDisplayed(MaxAd ad);
    void onAdHidden(MaxAd ad);
    void onAdLoadFailed(String adUnitId, MaxError error);
    void onAdLoaded(MaxAd ad);
    void onRewardedVideoCompleted(MaxAd ad);
    void onRewardedVideoStarted(MaxAd ad);
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
