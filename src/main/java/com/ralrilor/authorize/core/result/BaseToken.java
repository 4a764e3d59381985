/*
 * Mutable holder for token fields that are filled through setters; the access token is the only
 * field with a getter, so it is the only one other code can read back.
 */
package com.ralrilor.authorize.core.result;

/**
 * A provider's token after sign-in.
 */
public class BaseToken {
    private String accessToken;
    /**
     * Stored as given; nothing here converts or checks it.
     */
    private int expiresIn;
    private String tokenType;
    private String idToken;
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
