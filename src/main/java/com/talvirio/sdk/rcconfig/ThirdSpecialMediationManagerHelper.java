package com.talvirio.sdk.rcconfig;

import com.talvirio.sdk.ads.entity.NoxAd;

/** The third-party mediation branch's loaded ads; none in this build (no such SDK is linked). */
public class ThirdSpecialMediationManagerHelper {
    private static volatile ThirdSpecialMediationManagerHelper instance;

    public static ThirdSpecialMediationManagerHelper getInstance() {
        if (instance == null) {
            synchronized (ThirdSpecialMediationManagerHelper.class) {
                if (instance == null) {
                    instance = new ThirdSpecialMediationManagerHelper();
                }
            }
        }
        return instance;
    }

    public NoxAd getAvailableThirdAd(String placementId) {
        return null;
    }
}
