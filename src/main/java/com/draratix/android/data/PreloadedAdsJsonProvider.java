/*
 * Reports the ads held by an MRAID controller as JSON. Each value in the controller's preloadedAds
 * map becomes an object with an ad id, the seconds left before expiry and a placement id, and
 * these objects are gathered under preloaded_mraid_ads.
 */
package com.draratix.android.data;

import com.draratix.android.ad.config.PreloadedMraidOffer;
import com.draratix.android.sdk.preload.MraidController;
import com.draratix.android.sdk.preload.PreloadedAd;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PreloadedAdsJsonProvider implements JsonProvider {
    public final MraidController mraidController;

    public PreloadedAdsJsonProvider(MraidController mraidController) {
        Intrinsics.checkNotNullParameter(mraidController, "mraidController");
        this.mraidController = mraidController;
    }

    @Override 
    public Object toJson(Continuation<? super JSONObject> continuation) throws org.json.JSONException {
        JSONObject json = new JSONObject();
        JSONArray adsArray = new JSONArray();
        // With no preloaded ads the result is an empty object, with no preloaded_mraid_ads key at
        // all, not an empty array.
        if (!this.mraidController.preloadedAds.isEmpty()) {
            for (PreloadedAd preloadedAd : this.mraidController.preloadedAds.values()) {
                JSONObject adJson = new JSONObject();
                PreloadedMraidOffer mraidOffer = preloadedAd.mraidOffer;
                // A missing offer yields null, and JSONObject.put removes the key for a null
                // value, so that entry has no ad_id.
                adJson.put("ad_id", mraidOffer == null ? null : mraidOffer.ad.getId());
                // Milliseconds become whole seconds, truncated toward zero: 90,500 ms left gives
                // 90, and an ad that expired 1,500 ms ago gives -1.
                adJson.put("time_to_expiration", (int) ((preloadedAd.expirationTime - System.currentTimeMillis()) / ((long) 1000)));
                adJson.put("placement_id", preloadedAd.placementId);
                adsArray.put(adJson);
            }
            json.put("preloaded_mraid_ads", adsArray);
        }
        return json;
    }
}
