/*
 * Holds a signed-in user's identity, tokens and profile as one mutable record. It can be built in
 * one step through the full constructor, or empty and then filled through setters. Gson reads the
 * JSON keys "uid", "avatar" and "nickName" into uid, userProfile and accountName, and reads every
 * other field under its own name. No method checks or derives a value; each getter and setter only
 * reads or writes its field.
 */
package com.quavolin.selfie.camera.beauty.common.bean.login;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BloomUserBean2 {

    /**
     * Copies each argument as given, nulls included; the gender argument replaces the UNKNOWN
     * default even when it is none of the GENDER codes.
     */
    public BloomUserBean2(String uid, String openId, String accessToken, String refreshToken,
            String userProfile, String accountName, long birthday, int gender,
            long tokenRefreshTime) {
        this.uid = uid;
        this.openId = openId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.userProfile = userProfile;
        this.accountName = accountName;
        this.birthday = birthday;
        this.gender = gender;
        this.tokenRefreshTime = tokenRefreshTime;
    }

    /**
     * Source retention means the annotation is gone after compiling, and nothing binds the gender
     * field to these codes, so gender stays a plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GENDER {

        int MAN = 1;
        int WOMAN = 0;
        /**
         * UNKNOWN is 2 because 0 already means WOMAN, which is also the value an uninitialised int
         * would take.
         */
        int UNKNOWN = 2;

    }

    @SerializedName("uid")
    public String uid;
    public String openId;

    // 用户获取授权时获取到的accessToken
    public String accessToken;

    public String refreshToken;

    /**
     * The JSON key is "avatar", so the field can be renamed safely but the annotation value cannot
     * change without breaking parsing.
     */
    @SerializedName("avatar")
    public String userProfile;

    @SerializedName("nickName")
    public String accountName;

    public long birthday;
    /**
     * When Gson builds the object through the no-argument constructor the initializer runs, so
     * JSON without a gender key leaves 2, not 0.
     */
    public int gender = GENDER.UNKNOWN;

    /**
     * No setter here updates this when a token changes, so callers must set it themselves after a
     * refresh.
     */
    public long tokenRefreshTime;

    /**
     * Leaves every String null, birthday and tokenRefreshTime 0 and gender 2.
     */
    public BloomUserBean2() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountName() {
        return accountName;
    }


    public long getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenRefreshTime() {
        return tokenRefreshTime;
    }

    public String getUid() {
        return uid;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }


    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenRefreshTime(long tokenRefreshTime) {
        this.tokenRefreshTime = tokenRefreshTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

}
