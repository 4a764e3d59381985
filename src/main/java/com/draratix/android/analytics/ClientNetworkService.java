/*
 * Declares the client's network calls for tracking, reporting and fetching ads as Kotlin suspend
 * functions: each takes a Continuation last and returns Object, either its result or a suspension
 * marker. Only fetchOfferCatalog yields a value, a ClientResult; the rest complete with Unit.
 */
package com.draratix.android.analytics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.json.JSONObject;

public interface ClientNetworkService {

    Object trackImpression(String urlString, Continuation<? super Unit> continuation);

    Object reportPlayerError(String urlString, Continuation<? super Unit> continuation);

    Object requestPlayerPage(String urlString, Continuation<? super Unit> continuation);

    Object reportLoadFailure(String urlString, Continuation<? super Unit> continuation);

    Object reportAbort(String urlString, Continuation<? super Unit> continuation);

    Object sendAdEvent(String methodName, String eventData, Continuation<? super Unit> continuation);

    Object fetchOfferCatalog(
        String distributorID,
        String userID,
        String identifier,
        String callbackID,
        Continuation<? super ClientResult> continuation
    );

    Object submitRewardToken(String callbackID, String camelCase, String identifier, Continuation<? super Unit> continuation);

    Object sendPayload(String label, JSONObject jsonObject, Continuation<? super Unit> continuation);

}
