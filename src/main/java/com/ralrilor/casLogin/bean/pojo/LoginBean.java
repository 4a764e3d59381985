/*
 * Gson fills the fields through the SerializedName keys, so the Java names can differ from the
 * JSON ones. The class has only getters and toString, and no logic.
 */
package com.ralrilor.casLogin.bean.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The login server's answer to login/third and oauth/token: a business code and the token set.
 */
public class LoginBean {
    /**
     * When the answer has no code, this field stays at 0.
     */
    @SerializedName("code")
    private int code;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("openid")
    private String openid;
    @SerializedName("scope")
    private String scope;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private String expiresIn;

    public int getCode() {
        return code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenid() {
        return openid;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    @Override
    public String toString() {
        // Only code and openid are printed, so the tokens stay out of the string.
        return "LoginBean{code=" + code + ", openid=" + openid + "}";
    }
}
