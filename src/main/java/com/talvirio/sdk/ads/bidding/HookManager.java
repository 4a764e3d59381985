/*
 * Static logging entry points that take AppLovin MAX adapter types and write their details through
 * AdLogger, plus one query that reports whether third-party banner auto-refresh should be blocked.
 * Every method catches any exception and prints its stack trace, so a null argument or a logging
 * failure never reaches the caller.
 */
package com.talvirio.sdk.ads.bidding;

import com.talvirio.sdk.Telnono;
import com.talvirio.sdk.log.AdLogger;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HookManager {

    private static final String TAG = "HookManager";

    private static Map<String, LinkedList<String>> sourceTempMap = new HashMap<>();

    /**
     * Deprecated; a null parameters object throws inside the try block and the exception is only
     * printed.
     */
    @Deprecated
    public static void hookAdapterInterstitialLoad(String placementId,
        MaxAdapterResponseParameters maxAdapterResponseParameters) {

        try {
            AdLogger.log(TAG, "hookAdapterInterstitialLoad class:" + placementId +
                ",parameters third pid:" + maxAdapterResponseParameters.getThirdPartyAdPlacementId() +
                ",response:" + maxAdapterResponseParameters.getServerParameters());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs the error's code and message; a null error throws inside the try block and is only
     * printed.
     */
    public static void hookLoadFailed(String placementId, MaxError error) {
        try {
            AdLogger.log(TAG, "hookInterstitialLoadFailed pid:" + placementId + ",code:" + error.getCode() +
                ",message:" + error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls toString on the format, so a null maxAdFormat ends in the catch block instead of the
     * log.
     */
    public static void hookLoadMethod(String className, MaxAdFormat maxAdFormat) {
        try {
            AdLogger.log(TAG, "hookLoadMethod pid:" + className + ",maxAdFormat:" + maxAdFormat.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hookLoadSuccess(MaxAd maxAd) {
        try {
            AdLogger.log(TAG, "hookLoadSuccess maxAd:" + maxAd.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hookThirdLoadMethod(String pid, MaxAd maxAd) {
        try {
            AdLogger.log(TAG, "hookThirdLoadMethod pid:" + pid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the inverse of the global third-party banner auto-refresh option, so turning
     * auto-refresh off gives true. If reading the options throws, the method returns false and
     * refresh stays allowed.
     */
    public static boolean isNeedForbiddenBannerRefresh(){
        try {
            boolean result = !(Telnono.getInstance().getTelnonoOptions().isThirdBannerAutoRefresh());
            AdLogger.log(TAG, "isNeedForbiddenBannerRefresh :" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
