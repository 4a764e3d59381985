/*
 * Tracks one cached media asset by its URL, with its size, failure count, last cache date,
 * completion flag and a set of preloaded offer strings, and renders that state as JSON in two
 * shapes. toJson builds a compact object that leaves out the URL and the offer set, while
 * serialize writes every field under different key names.
 */
package com.draratix.android.ad.config;

import android.annotation.TargetApi;

import com.draratix.android.data.JsonProvider;
import com.draratix.android.sdk.preload.Serializable;

import java.util.HashSet;
import java.util.Set;

import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public final class CachedAsset implements JsonProvider, Serializable {

    public long assetSize;
    public int cachingFailures;

    public String lastCacheDate;
    public boolean assetComplete;

    public String assetUrl;

    public Set<String> preloadedOffers;

    @Override
    public Object toJson(Continuation<? super JSONObject> continuation) throws org.json.JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips a key whose value is null, so a missing lastCacheDate drops
        // last_cache_date; the boxed size and failure count are never null and always appear.
        json.putOpt("last_cache_date", this.lastCacheDate).put("asset_complete", this.assetComplete).putOpt("asset_size", Long.valueOf(this.assetSize)).putOpt("asset_caching_failures", Integer.valueOf(this.cachingFailures));


        return json;
    }

    public CachedAsset(String assetUrlValue) {
        super();
        this.assetUrl = assetUrlValue;
        // Starts empty; the 3 is only an initial capacity, not a limit.
        this.preloadedOffers = new HashSet<>(3);
    }

    @Override
    @TargetApi(19)
    public JSONObject serialize() {
        JSONObject output = new JSONObject();
        output.put("Length", assetSize);
        output.put("media_download_failures", cachingFailures);
        output.put("LastCacheDate", lastCacheDate);
        output.put("CacheComplete", assetComplete);
        output.put("mediaAssetURL", assetUrl);
        output.put("PreloadedOffers", JSONObject.wrap(preloadedOffers));

        return output;
    }


}
