/*
 * Plain holder with no logic. TokenInterceptor.obtainToken treats a code of 0 with a non-empty
 * access token as a good refresh, and rebuildRequest copies the access token, openid and refresh
 * token into the retried request.
 */
package com.ralrilor.casLogin.bean.pojo;

/**
 * A refreshed token set as the interceptors pass it on; code 10404 marks a rejected refresh token.
 */
public class NoxToken {
    /**
     * Stays 0 when it is never set, as in the copy that obtainToken builds from the cached user.
     */
    private int code;
    /**
     * The field names follow the snake_case keys as they stand, where LoginBean maps those keys
     * through annotations.
     */
    private String access_token;
    private String openid;
    private String refresh_token;
    private String scope;
    private String token_type;
    private String expires_in;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }
}
