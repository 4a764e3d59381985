/*
 * Keeps the SDK's AccessToken and copies its token string into the base field, so code that only
 * knows BaseToken can still read it; parse needs a non-null argument.
 */
package com.ralrilor.authorize.core.result;

import com.facebook.AccessToken;

/**
 * A Facebook access token.
 */
public class FaceBookToken extends BaseToken {
    private AccessToken accessTokenBean;

    public static FaceBookToken parse(AccessToken accessToken) {
        FaceBookToken token = new FaceBookToken();
        token.accessTokenBean = accessToken;
        token.setAccessToken(accessToken.getToken());
        return token;
    }

    public AccessToken getAccessTokenBean() {
        return accessTokenBean;
    }
}
