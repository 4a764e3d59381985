// Stand-in for the AppLovin MAX SDK (not served here): the callback the adapter implements.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd maxAd);
}
