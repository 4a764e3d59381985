/*
 * Serves preload parameters backed by a cache controller. It keeps the controller given at
 * construction and returns it as the preload manager. Both JSON methods go to the
 * PreloadedAdParameters default implementations, with this object passed as the receiver.
 */
package com.draratix.android.data;

import com.draratix.android.sdk.preload.CacheController;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class CacheDataProvider implements PreloadedAdParameters {
    public final CacheController cacheController;

    public CacheDataProvider(CacheController cacheController) {
        Intrinsics.checkNotNullParameter(cacheController, "cacheController");
        this.cacheController = cacheController;
    }

    @Override 
    public CacheController getPreloadManager() {
        return this.cacheController;
    }

    @Override
    public Object getPlacementJson(String placementName, Continuation<? super JSONObject> continuation) {
        // The default's return value is passed straight back, which for a suspending call may be a
        // suspension marker rather than the JSON itself.
        return PreloadedAdParameters.DefaultImpls.getPlacementJson(this, placementName, continuation);
    }

    @Override
    public Object toJson(Continuation<? super JSONObject> continuation) {
        return PreloadedAdParameters.DefaultImpls.toJson(this, continuation);
    }
}
