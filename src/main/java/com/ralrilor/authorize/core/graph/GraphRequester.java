package com.ralrilor.authorize.core.graph;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

/**
 * Asks the Graph API for the signed-in user's id, name and picture.
 */
public final class GraphRequester {
    private GraphRequester() {
    }

    public static void requestUserInfo(AccessToken accessToken, GraphRequest.Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        new GraphRequest(accessToken, "me", parameters, HttpMethod.GET, callback).executeAsync();
    }
}
