/*
 * Plain holder with no logic. TokenInterceptor keeps one in LoginStore.user, sends its refresh
 * token to LoginApi, and overwrites its openid, access token and refresh token with the refreshed
 * values.
 */
package com.ralrilor.casLogin.bean;

/**
 * One row of the login library's user table: the token set of an openid and whether it is current.
 */
public class User {
    private String openid;
    private String accessToken;
    private String refreshToken;
    private String tokenType;
    private String scope;
    /**
     * Kept as the text it was given; nothing here parses it into a number.
     */
    private String expiresIn;
    /**
     * Stays false until setCurrent is called.
     */
    private boolean current;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
