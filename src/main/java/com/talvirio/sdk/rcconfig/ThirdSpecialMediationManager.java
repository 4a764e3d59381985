/*
 * Decides per placement whether the Remote Config A/B flags route it to the third-party mediation
 * branch, and answers every fetch and show on that branch with an immediate error callback.
 * Callers check isThirdSpecialMediationBranch first, then call a fetch or show method. The four
 * fetch methods share one private failure path, and the two show methods send the same message
 * through their own listener types. hasAvailableAd takes its answer from the helper singleton's
 * lookup.
 */
package com.talvirio.sdk.rcconfig;

import com.talvirio.sdk.export.entity.AdSize;
import com.talvirio.sdk.export.listener.OnAdCacheStartListener;
import com.talvirio.sdk.export.listener.OnInterstitialShowListener;
import com.talvirio.sdk.export.listener.OnRewardedVideoShowListener;

/**
 * The Remote Config A/B branch that serves a placement through a third-party mediation SDK (its
 * source is not "Telnono"). No third-party mediation SDK is linked into this build, so such a
 * fetch fails and nothing is ever available from this branch.
 */
public class ThirdSpecialMediationManager {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance once it has been published.
     */
    private static volatile ThirdSpecialMediationManager instance;

    public static ThirdSpecialMediationManager getInstance() {
        if (instance == null) {
            synchronized (ThirdSpecialMediationManager.class) {
                if (instance == null) {
                    instance = new ThirdSpecialMediationManager();
                }
            }
        }
        return instance;
    }

    public boolean isThirdSpecialMediationBranch(String placementId) {
        RCConfigManager rc = RCConfigManager.getInstance();
        // True only when the placement is in the third-mediation test and not in the Telnono test;
        // with both flags set, the Telnono branch wins and this returns false.
        return rc.isABTestThirdMediationBranch(placementId) && !rc.isABTestTelnonoBranch(placementId);
    }

    /**
     * Reports failure with code -1. A null listener is allowed, and the call then does nothing.
     */
    private void unavailable(OnAdCacheStartListener listener) {
        if (listener != null) {
            listener.startFailed(-1, "third-party mediation not available");
        }
    }

    public void fetchBannerByMediationBranch(AdSize adSize, String placementId, int nativeType, OnAdCacheStartListener listener) {
        unavailable(listener);
    }

    public void fetchNativeByMediationBranch(int nativeType, AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        unavailable(listener);
    }

    public void fetchInterstitialByMediationBranch(String placementId, OnAdCacheStartListener listener) {
        unavailable(listener);
    }

    public void fetchRewardedVideoByMediationBranch(String placementId, OnAdCacheStartListener listener) {
        unavailable(listener);
    }

    public boolean hasAvailableAd(String placementId) {
        // Availability rests only on the helper returning a non-null ad for the placement id.
        return ThirdSpecialMediationManagerHelper.getInstance().getAvailableThirdAd(placementId) != null;
    }

    public void showInterstitial(String placementId, OnInterstitialShowListener listener) {
        if (listener != null) {
            listener.onInterstitialError(-1, "third-party mediation not available");
        }
    }

    public void showRewardedVideoAd(String placementId, OnRewardedVideoShowListener listener) {
        if (listener != null) {
            listener.onRewardedVideoError(-1, "third-party mediation not available");
        }
    }
}
