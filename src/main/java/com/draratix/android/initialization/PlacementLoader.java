package com.draratix.android.initialization;

import com.draratix.android.data.JsonProvider;

import kotlin.coroutines.Continuation;

/**
 * Both calls suspend and complete with a LoadResult: Success carries placement JSON, CoreLoaded
 * carries the core script location.
 */
public interface PlacementLoader {

    /**
     * Fetch placement information  for the given placement name.
     *
     * @param placementName The name of the placement to be fetched
     */
    Object fetchPlacement(String placementName, Continuation<? super LoadResult> continuation);

    /**
     * Prepares the core JS file.
     *
     * @param initializationDelegator The initialization delegator.
     * @param jsonProvider Provides the parameters of the request.
     */
    Object prepareCore(InitializationDelegator initializationDelegator, JsonProvider jsonProvider, Continuation<? super LoadResult> continuation);
}
