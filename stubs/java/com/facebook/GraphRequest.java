// Stand-in for the Facebook SDK's GraphRequest (Facebook sign-in): a "me" request answers the
// signed-in account's id and name at once; no Graph server is called.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public void executeAsync() {
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.getUserId());
            me.put("name", accessToken.getUserId());
            me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(new GraphResponse(me));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
