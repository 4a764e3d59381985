// Stand-in for the AppLovin MAX SDK (not served here): the callback the adapter implements.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdClicked(MaxAd ad);
    void onAdDisplayFailed(MaxAd ad, MaxError error);
    void onAdDisplayed(MaxAd ad);
    void onAdHidden(MaxAd ad);
    void onAdLoadFailed(String adUnitId, MaxError error);
    void onAdLoaded(MaxAd ad);
}
